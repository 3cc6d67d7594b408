package app.crawler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public abstract class HtmlTextExtractor {
	/**
	 * Alternation order matters here: \r\n is tried before \n, so a CRLF pair becomes one break
	 * rather than leaving a stray \r. A lone \r is not replaced.
	 */
	protected static final String LINE_BREAK_REGEX = "\r\n|\n";
	protected static final String LINE_BREAK_NON_CAPTURING_REGEX = "(?:\r\n|\n|\r)";

    /**
     * Prints "2" when the sample regex is recognised by the whole-element pattern used in
     * extractMatch, otherwise "1"; args is unused.
     */
    public static void printSkuMatch(String[] args) {
    	String searchRegex = "<li[^>]*?data-sku=['\"]\\d+['\"][^>]*?>(.*)</li>";
		Pattern pattern = Pattern.compile("^(\\s*<\\s*([a-zA-Z]+).*>\\s*)(\\(?\\.\\*\\)?)\\s*(</\\2>)\\s*$", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(searchRegex);
	    if (!matcher.find()) {
	    	System.out.print("1");
	    } else {
	    	System.out.print("2");
	    }    	
    }
    
	public static final String extractBetween(String html, String startString, String endString) {
		
		// Only both blank returns early; a whitespace-only marker is not empty, so it is still
		// compiled as a pattern below.
		if (StringUtils.isBlank(startString) && StringUtils.isBlank(endString)) {
			return html;
		}
		
		// On no match, or on a pattern error (logged), html is returned unchanged.
		try {
			
			Pattern p;
			Matcher m;
			
			String regex = "(.*)";
			
			if (startString != null && !"".equals(startString) && endString != null && !"".equals(endString)) {
				// Unescaped groups in startString become non-capturing, so group(1) is always the
				// text between the markers; groups in endString are numbered after it and need no
				// rewrite.
				startString = startString.replaceAll("(?<!\\\\)\\(", "(?:");
				
				// Endstring does not necessarily have to match the end of the html snippet,
				//   end stoper only would be OK
				regex = startString + "(.*?)" + endString;
				p = Pattern.compile(regex, Pattern.DOTALL);
				m = p.matcher(html);
				if (m.find()) {
					html = m.group(1);
				}
			} else if (startString != null && !"".equals(startString)) {
				regex = startString;
				p = Pattern.compile(regex, Pattern.DOTALL);
				m = p.matcher(html);
				if (m.find()) {
					int endIndex = m.end();
					html = html.substring(endIndex);
				}
			} else if (endString != null && !"".equals(endString)) {
				regex = endString;
				p = Pattern.compile(regex, Pattern.DOTALL);
				m = p.matcher(html);
				if (m.find()) {
					// End minus match length is the match start. Example: "abcXYZ" with end "XY"
					// gives 5 - 2 = 3, keeping "abc".
					int endIndex = m.end() - m.group().length();
					html = html.substring(0, endIndex);
				}
			}
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
		}
		
		return html;
	}
	
	/**
	 * The end position is -1 when nothing matches from startPosition.
	 */
	protected static final void findEndPosition(CrawlRule parseContext, String searchRegex, int startPosition) {
		int endPosition = -1;
		Pattern pattern = Pattern.compile(searchRegex, Pattern.DOTALL);
    	Matcher matcher = pattern.matcher(parseContext.getContent());
        
        if (matcher.find(startPosition)) {
        	endPosition = matcher.end();
        }
        
        parseContext.setEndPosition(endPosition);
	}
	
	protected static final String extractRestAfter(CrawlRule parseContext, int startPosition, String marker) {
		int endPosition = -1;
   	    // marker is a regex, so the match end (not its pattern length) is where the rest begins.
   	    String regex = marker;
	   	String result = "";
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
    	Matcher matcher = pattern.matcher(parseContext.getContent());
        
        if (matcher.find(startPosition)) {
        	endPosition = matcher.end();
        	result = parseContext.getContent().substring(endPosition);
        }
        
        parseContext.setEndPosition(endPosition);
        return result;
	}
	
	/**
	 * Returns content from startPosition up to the marker, excluding it; when the marker is absent
	 * the result is "" and the end position -1.
	 */
	protected static final String extractUpTo(CrawlRule parseContext, int startPosition, String marker) {
		int endPosition = -1;
   	    String regex = marker;
	   	String result = "";
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
    	Matcher matcher = pattern.matcher(parseContext.getContent());
        
        if (matcher.find(startPosition)) {
        	result = parseContext.getContent().substring(startPosition, matcher.start());
        	// advance endPosition to skip the marker
        	endPosition = matcher.end();
        }
        
        parseContext.setEndPosition(endPosition);
        return result;
	}
	
	/**
	 * End positions stay absolute in the original content even though content is cut down to the
	 * text after the start marker. Returns null with end -1 when a marker or a balanced close is
	 * missing.
	 */
	protected static final String extractElement(CrawlRule parseContext, int startPosition, String startString, String endString) {
		String content = parseContext.getContent();
		int endPosition = -1;
	    // Match the begin marker first
    	String regex = startString;
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);        
        Matcher matcher = pattern.matcher(content);
        
        if (matcher.find(startPosition)) {
	    	endPosition = matcher.end();
	    	content = content.substring(endPosition);
	    	// content now begins just after the start marker, so offsets restart at 0.
	    	startPosition = 0;
	    	
        	// First check if the 2 strings form an html element?
	    	// Append the end string right after the start string and check if
	    	// they still match a single html element
	    	String searchString = startString + endString;
        	// Detects a pair like "<ul class=x>" + "</ul>", whose closing tag names the same
        	// element.
        	String tempRegex = "^\\s*<\\s*([a-zA-Z]+).*>\\s*(<\\s*/\\s*\\1\\s*>)\\s*$";
		    pattern = Pattern.compile(tempRegex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		    matcher = pattern.matcher(searchString);
		    
		    if (!matcher.find()) {		    	
		    	// Single occurence of the end pattern
		    	regex = "(?=" + endString + ")";
		        pattern = Pattern.compile(regex, Pattern.DOTALL);
		        matcher = pattern.matcher(content);
		        if (matcher.find(startPosition)) {
		        	int _endPosition = matcher.end();
		        	content = content.substring(startPosition, _endPosition);
		        	// Relative to absolute. Example: start marker at 10 with length 4 gives 14;
		        	// end marker at 6 in the rest gives 20, which points at the end marker, not
		        	// past it.
		        	endPosition += _endPosition;
		        } else {
		        	endPosition = -1;
		        	content = null;
		        }
	    	    
		    	parseContext.setEndPosition(endPosition);
	    		return content;
		    	
		    } else {
		    		    	
		    	String label = matcher.group(1);
		    	// Matches opening or closing tags of that name; (?<!/) skips self-closing tags, and
		    	// a "/" right after "<" means a closing tag.
		    	regex = "(<\\s*[/]?\\s*" + label + "[^>]*?(?<!/)>)";
		        pattern = Pattern.compile(regex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		        matcher = pattern.matcher(content);
		        		        
		        // Look for the real end.
		        // E.g. <ul>...<ul>inner</ul>...</ul>, not the first </ul>
		        int count = 0;	    	
		        // count tracks nested opening tags; only a close at depth 0 ends the element.
		        while (matcher.find(startPosition)) {
		        	int newp = matcher.end();
		        	startPosition = newp;
		        	String endLabel = matcher.group();
		        	
		        	if (endLabel.matches("(?s)<\\s*/.*")) {
		        		if (count == 0) {
				        	endPosition += newp;
				        	parseContext.setEndPosition(endPosition);
			        		// The returned text excludes the closing tag, while the end position
			        		// points past it.
			        		content = content.substring(0, newp - endLabel.length());
		        			return content;
		        		} else {
		        			count--;
		        		}
		        	} else {
		        		count++;
		        	}
		        }
		    }
		    
        	endPosition = -1;
	    	parseContext.setEndPosition(endPosition);
		    return null;
		    
        } else {
        	parseContext.setEndPosition(endPosition);
        	return null;
        }  
	}
	
	protected static final String extractMatch(CrawlRule parseContext, String searchRegex, int startPosition) {
		int endPosition = -1;
		// Reset first so every failure path leaves -1.
		parseContext.setEndPosition(endPosition);
        Pattern pattern;
        Matcher matcher;
        
        // First check if the user wants to select an entire element
        // $1: start tag
        // $2: tag name (div, ul, li, a...)
        // $3: inner matching (null is OK)
        // $4: end tag
    	String tempRegex = "^(\\s*<\\s*([a-zA-Z]+).*>\\s*)(\\(?\\.\\*\\)?)\\s*(</\\2>)\\s*$";
        pattern = Pattern.compile(tempRegex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(searchRegex);
        
        if (!matcher.find()) {
	        // Not an html element: extract normally
    		String result = "";
	        pattern = Pattern.compile(searchRegex, Pattern.DOTALL);
	        matcher = pattern.matcher(parseContext.getContent());
	        
	        boolean s = false; 
	         
	        try {
	        	s = matcher.find(startPosition);
	        } catch (Exception e) {
	        	ErrorHelper.throwChecked(e);
	        }
	        
	        if (s) {
	        	// With capturing groups only the first group is returned, otherwise the whole
	        	// match; no match returns "" and leaves -1.
	        	if (matcher.groupCount() > 0) {
	        		result = matcher.group(1);
	        	}
	        	else {
	        		result = matcher.group();
	        	}
	        	
	        	endPosition = matcher.end();
	        	parseContext.setEndPosition(endPosition);
	        }
	        
	        return result;
        } else {
        
        	String startStr = matcher.group(1);
        	String label = matcher.group(2);	
        	String endStr = matcher.group(4);
	        
        	// Extract html element,
        	//  $3 will be considered as innerHTML don't treat it as a sub-regex
	    	String regex = startStr;
	        pattern = Pattern.compile(regex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	        matcher = pattern.matcher(parseContext.getContent());
	        
	        if (matcher.find(startPosition)) {
	        	int groupCount = matcher.groupCount();
	        	// A capturing group in the start tag short-circuits: group(1) is returned without
	        	// looking for the closing tag.
	        	if (groupCount > 0) {
        			endPosition = matcher.end();
    	        	parseContext.setEndPosition(endPosition);	        		
	        		return matcher.group(1);
	        	} else {
		        	int startIndex = matcher.start();
		        	int endIndex = matcher.end();
		        	startPosition = endIndex;
	        		
	        		// Find the real end tag, matching the start tag
			    	// Note that the regex has 1 explicit capturing group
			    	// Make sure to lookup end tag exactly as begin tag '/div', '/a', '/ul'
			    	regex = "(<\\s*[/]?\\s*" + label + "[^>]*?(?<!/)>)";
			        pattern = Pattern.compile(regex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			        matcher = pattern.matcher(parseContext.getContent());
			        
					// Look for the real end.
			        // E.g. <ul>...<ul>inner</ul>...</ul>, not the first </ul>
			        int count = 0;
					while (matcher.find(startPosition)) {
						endPosition = matcher.end();
	        			// The end position follows every tag visited, so when no balanced close
	        			// exists it stays at the last tag and "" is returned.
	        			parseContext.setEndPosition(endPosition);

				    	startPosition = endPosition;
				    	
				    	int groupCount2 = matcher.groupCount();
				    	String endLabel = matcher.group(groupCount2);
			        	
			        	// Only a tag equal to endStr, ignoring case, counts as a close; any other
			        	// matched tag counts as an open.
			        	if (endLabel.equalsIgnoreCase(endStr)) {	        		
			        		if (count == 0) {
				        		String content = parseContext.getContent();
				    	        // The tag regex has one group, so groupCount2 is 1 and the result
				    	        // spans from the start tag through the closing tag.
				    	        if (groupCount2 == 1) { // bounds matching
				    	        	content = content.substring(startIndex, endPosition);
				    	        } else { 				// complete element matching
				    	        	content = content.substring(endIndex, endPosition - endStr.length());
				    	        }
				    	        return content;
			        		} else {
			        			count--;
			        		}
			        	} else {
			        		count++;
			        	}	        	
					}
				}
	        }
        }
        
        return "";
	}
	
	private static String quoteLineBreaks(String text) {
		// Note: Pattern.LITERAL flag only applies to this Pattern and not to the Patterns that are matched again in each segment
		//	Quoting each segment separately works fine
		//	Regex: \Qseg1\E $1 \Qseg2\E $2 ... \Qsegn\E $n
		text = text.replaceAll(LINE_BREAK_REGEX, "\\\\E" + LINE_BREAK_NON_CAPTURING_REGEX  + "\\\\Q");
		return text;
	}
	
	/**
	 * Returns null when both strings are null or empty. With only a start, group 1 greedily takes
	 * all that follows; with only an end, it lazily stops at the end string.
	 */
	protected static String buildQuotedRegex(String startString, String endString) {
		String regex = null;
		if (startString != null && !"".equals(startString) && endString != null && !"".equals(endString)) {
			startString = "\\Q" + quoteLineBreaks(startString) + "\\E";
			endString = "\\Q" + quoteLineBreaks(endString) + "\\E";
			regex = startString + "(.*?)" + endString;
		} else if (startString != null && !"".equals(startString)) {			
			startString = "\\Q" + quoteLineBreaks(startString) + "\\E";
			regex = startString + "(.*)";		
		} else if (endString != null && !"".equals(endString)) {
			endString = "\\Q" + quoteLineBreaks(endString) + "\\E";
			regex = "(.*?)" + endString;
		}
		return regex;
	}
	
	/**
	 * Same shape and null result as buildQuotedRegex; the break group is substituted after
	 * escaping, so it stays an active regex.
	 */
	protected static String buildLineTolerantRegex(String startString, String endString) {
		String regex = null;
		if (startString != null && !"".equals(startString) && endString != null && !"".equals(endString)) {			
			// convert text to regex by escaping all regex chars
			startString = TextEscaper.escapeRegex(startString).replaceAll(LINE_BREAK_REGEX, LINE_BREAK_NON_CAPTURING_REGEX);
			// Endstring does not necessarily have to match the end of the html snippet,
			//   end stoper only would be OK
			endString = TextEscaper.escapeRegex(endString).replaceAll(LINE_BREAK_REGEX, LINE_BREAK_NON_CAPTURING_REGEX);
			regex = startString + "(.*?)" + endString;
		} else if (startString != null && !"".equals(startString)) {
			startString = TextEscaper.escapeRegex(startString).replaceAll(LINE_BREAK_REGEX, LINE_BREAK_NON_CAPTURING_REGEX);
			regex = startString + "(.*)";		
		} else if (endString != null && !"".equals(endString)) {
			endString = TextEscaper.escapeRegex(endString).replaceAll(LINE_BREAK_REGEX, LINE_BREAK_NON_CAPTURING_REGEX);
			regex = "(.*?)" + endString;
		}
		return regex;
	}
}
