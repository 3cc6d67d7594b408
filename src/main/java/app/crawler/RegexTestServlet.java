/*
 * Serves a regex tester: GET and POST both call handleRequest, which takes the pattern from the
 * "regex" parameter when type is "1", or builds one from startString and endString. It then runs
 * findMatches over srcText with DOTALL and writes the result or the exception text as plain text.
 * findMatches has two modes: a pattern shaped like an opening tag, a .* wildcard and the
 * same-named closing tag returns that element's content with nested same-named tags balanced; any
 * other pattern lists every match, numbered from 1.
 */
package app.crawler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 正则表达式测试器
 *  
 */
public class RegexTestServlet extends HttpServlet {

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		handleRequest(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		handleRequest(request, response);
	}

	public void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		try {
			String result = "";
			String srcText = request.getParameter("srcText");
			String type = request.getParameter("type");

			String regex = "";
			// Any other type, including a missing one, uses the start/end mode.
			if ("1".equals(type)) {
				regex = request.getParameter("regex");
			} else {
				String startString = request.getParameter("startString");
				String endString = request.getParameter("endString");
				regex = buildRegex(startString, endString);

			}
			// buildRegex returns null when either side is empty, so this check gives an empty
			// response instead of compiling a null pattern.
			if (srcText != null && !"".equals(srcText.trim()) && regex != null
					&& !"".equals(regex.trim())) {
				result =  findMatches(srcText, regex, Pattern.DOTALL);
			}

			response.setContentType("text/plain; charset=UTF-8");
			response.setHeader("X-Content-Type-Options", "nosniff");
			response.getWriter().print(result);
			response.getWriter().close();
		} catch (Exception e) {
			e.printStackTrace();
			response.setContentType("text/plain");
			response.setHeader("X-Content-Type-Options", "nosniff");
			response.getOutputStream().print(e.toString());
			response.getOutputStream().close();
		}
	}

	/**
	 * 使用正则表达式从网页源代码中找出匹配的字符串
	 * 
	 * @param content
	 *            网页源代码
	 * @param searchRegex
	 *            正则表达式，一般这里是用\(.*\)表达式来提取最终结果
	 * @param options
	 *            匹配选项，如Pattern.DOTALL
	 * @return 找出的匹配结果
	 */
	protected final String findMatches(String content,
			String searchRegex, int options) {

		// 查找有起始标签结束标签的正则,
		Matcher matcher = Pattern.compile(
				"(<([a-zA-Z]+)\\s*.*?>)\\(?\\.\\*\\??\\)?(</\\2>)",
				Pattern.DOTALL).matcher(searchRegex);
		// Detects patterns like "<div class=x>(.*?)</div>": the closing tag must repeat the
		// opening name through backreference \2.
		if (!matcher.find()) {
			String result = "";
			matcher = Pattern.compile(searchRegex, options).matcher(content);
			int i = 1;
			while (matcher.find()) {
				// Two matches A and B give "1：\r\nA\r\n2：\r\nB\r\n".
				result += i + "：\r\n";
				result += matcher.group();
				result += "\r\n";
				i++;
			}
			return result;
		}
		
		// 根据起始标签结束标签的出现次数来决定匹配的最终结果
		// 匹配到的开始标签，结束标签
		String startStr = matcher.group(1), label = matcher.group(2), endStr = matcher
				.group(3);
		String regex = startStr;
		// The opening tag text is itself compiled as a regex, and only its first occurrence in
		// content is used.
		matcher = Pattern.compile(regex, options).matcher(content);
		int beginIndex = 0;
		if (!matcher.find()) {
			return "";
		} else {
			beginIndex = matcher.end();
		}

		// 查找起始标签和结束标签的出现的所有位置
		regex = "(.*?)(<[/]?" + label + ".*?>)";
		matcher = Pattern.compile(regex, options).matcher(content);
		int count = 0, startPosition = beginIndex, endIndex = beginIndex;
		while (matcher.find(startPosition)) {
			startPosition = matcher.end();
			String endLabel = matcher.group(2);
			// 如果是结束标签
			if (endLabel.equals(endStr)) {
				// Content after the opening tag "a<div>b</div>c</div>" gives count 1, then 0, then
				// stops, yielding "a<div>b</div>c".
				if (count == 0) {
					// 记录与起始标签配对的结束标签的开始位置
					endIndex = startPosition - endStr.length();
					break;
				} else {
					count--;
				}
			} else {
				count++;
			}
		}
		
		String result = "";
		// Without a balancing close tag endIndex stays at beginIndex and the result is empty.
		if(endIndex >= beginIndex) {
			result = content.substring(beginIndex, endIndex);
		}
		
		return result;
	}
	
	
	/**
	 * 根据前后两个正则表达式生成用于网页数据提取的正则表达式
	 * @param startString 前面用于截取的正则表达式
	 * @param endString 后面用于截取的正则表达式
	 * @return 用于网页数据提取的正则表达式，任一边为空时返回null
	 */
	private String buildRegex(String startString, String endString) {
		boolean errorFlag = (startString == null || "".equals(startString)) 
				|| (endString == null || "".equals(endString));
		if(errorFlag) {
			// 任一边为空
			return null;
		}
		
		String regex = "(.*)";
		if(startString != null && !"".equals(startString) 
				&& endString != null && !"".equals(endString)) {
			// 两边都有，中间拦截
			// 将捕获括号替换成不捕获括号
			startString=startString.replaceAll("(?<!\\\\)\\((?!\\?)", "(?:");
			// Capturing parentheses in startString become (?: unless escaped or already (?, and
			// the non-greedy middle stops at the first endString, so start "<b>" and end "</b>"
			// give "<b>(.*?)</b>".
			regex = startString + "(.*?)" + endString;
		} else if 
			(startString != null && !"".equals(startString)) {
			// 仅前面有，从前面匹配，一直到网页结束			
			startString=startString.replaceAll("(?<!\\\\)\\((?!\\?)", "(?:");
			regex = startString +"(.*)";
		} else if	
			(endString != null && !"".equals(endString)) {
			// 仅后面有，从开头到后面正则匹配
			
			regex = "(.*?)" + endString;
		}		
		return regex;
	}
	
	
}
