/*
 * Reads a queue.xml-style document of push queue definitions into QueueBean objects keyed by queue
 * name. loadFromFile opens a file and passes its stream to parseQueues, which parses with dom4j,
 * walks the children of the queue-entries element and converts the optional numeric settings. Each
 * bean is built by createQueueBean, which also turns the rate text into a count and a wait
 * interval through normalizeRate. The methods are protected for use by subclasses.
 */
package app.crawler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * GAE属性: Push Queue
 * queue.xml 队列配置解析器
 */
public abstract class QueueConfigParser {
	
	/**
	 * A relative path resolves against the process working directory.
	 */
	protected Map<String, QueueBean> loadFromFile(String xmlfilename) {
		File xmlFile = new File(xmlfilename);
		InputStream in = null;
		try {
			in = new FileInputStream(xmlFile);
		}catch(FileNotFoundException e) {
			ErrorHelper.throwChecked(e);
		}
		return parseQueues(in);
	}
	
	protected Map<String, QueueBean> parseQueues(InputStream in) {
		// 读取到Dom结构
		Document doc = null;
		try {
			SAXReader reader = new SAXReader();
			// 禁止加载外部实体与外部DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = reader.read(in);
		} catch (DocumentException e) {
			// Parse errors are rethrown unchecked carrying only the message text, not the original
			// exception.
			throw new RuntimeException(e.getMessage());
		} catch (SAXException e) {
			throw new RuntimeException(e.getMessage());
		}
		Element projects = (Element) doc.selectSingleNode("//queue-entries");
		// A queue-entries element with no content yields null, not an empty map.
		if (!projects.hasContent())
			return null;
		Map<String, QueueBean> map = new HashMap<String, QueueBean>();
        Iterator<?> projectList = projects.elementIterator();
        // Every child element is treated as a queue, whatever its tag name.
        while (projectList.hasNext()) {
            Element queue = (Element) projectList.next();
            Element eleName = queue.element("name");
            String name = eleName != null ? (String)eleName.getData() : null;
            // A missing or blank name stops the whole parse; duplicate names are allowed and the
            // later queue replaces the earlier one at the map put.
            if(name == null || "".equals(name.trim())) {
            	throw new SiteImportException("Queue name can't null.");
            }
            Element eleRate = queue.element("rate");
            // A missing rate stays null here and normalizeRate later defaults it to "1/m".
            String rate = eleRate != null ? (String)eleRate.getData() : null;
            Element eleBucketSize = queue.element("bucket-size");
            Element eleMaxConcurrent = queue.element("max-concurrent-requests");
            String strBucketSize = eleBucketSize != null ? (String)eleBucketSize.getData() : null;
        	String strMaxConcurrent = eleMaxConcurrent != null ? (String)eleMaxConcurrent.getData() : null;
        	String strMinBackoffSeconds = null;       	         	
            String strMaxBackoffSeconds = null;
            String strMaxDoublings = null;
            // retry
            boolean isRetry = false;
            Element retrys = queue.element("retry-parameters");
            if(retrys != null) { // 未配置该节点时为空
            	// Set as soon as the element exists, even if none of its children are given.
            	isRetry = true;
            	Element eleMinBackoff = retrys.element("min-backoff-seconds");
            	Element eleMaxBackoff = retrys.element("max-backoff-seconds");
            	Element eleMaxDoublings = retrys.element("max-doublings");
            	strMinBackoffSeconds = eleMinBackoff != null ? (String)eleMinBackoff.getData() : null;
            	strMaxBackoffSeconds = eleMaxBackoff != null ? (String)eleMaxBackoff.getData() : null;
            	strMaxDoublings = eleMaxDoublings != null ? (String)eleMaxDoublings.getData() : null;
            }
        	// Integer.valueOf throws NumberFormatException on non-numeric or space-padded text,
        	// ending the parse.
        	Integer bucketSize = strBucketSize != null ? Integer.valueOf(strBucketSize) : null;
        	Integer maxConcurrent = strMaxConcurrent != null ? Integer.valueOf(strMaxConcurrent) : null;
        	Integer maxBackoffSeconds = strMaxBackoffSeconds != null ? Integer.valueOf(strMaxBackoffSeconds) : null;
        	Integer maxDoublings = strMaxDoublings != null ? Integer.valueOf(strMaxDoublings) : null;
        	Integer minBackoffSeconds = strMinBackoffSeconds != null ? Integer.valueOf(strMinBackoffSeconds) : null;
        	// Every queue read from XML is marked default and not database-backed.
        	QueueBean queueBean = createQueueBean(name, rate, bucketSize, maxConcurrent, maxBackoffSeconds, 
        			maxDoublings, minBackoffSeconds, true, false, isRetry);
            map.put(name, queueBean);
        }
        return map;
	}
	
	protected QueueBean createQueueBean(String name, String rate, Integer bucketSize, Integer maxConcurrent, Integer maxBackoffSeconds, 
			Integer maxDoublings, Integer minBackoffSeconds, boolean isDefault, boolean isDB, boolean isRetry) {
		QueueBean queueBean = new QueueBean(name);
		queueBean.setRate(rate);
		// Must run after setRate, since it reads the rate and may replace a null one.
		normalizeRate(queueBean);
		queueBean.setBucketSize(bucketSize);
    	queueBean.setMaxConcurrent(maxConcurrent);
    	queueBean.setMaxBackoffSeconds(maxBackoffSeconds);
    	queueBean.setMaxDoublings(maxDoublings);
    	queueBean.setMinBackoffSeconds(minBackoffSeconds);
    	queueBean.setDefault(isDefault);
    	queueBean.setDb(isDB);
    	queueBean.setRetry(isRetry);
    	return queueBean;
	}
	
	// 将rate换算为“每sec秒执行num次”，例如：
	// 1/s =>1 task per second, 1-per-sec
	// 12/m => 12 tasks per minute, approx 1 task every 5 seconds
	private void normalizeRate(QueueBean queueBean) {
		if (queueBean.getRate() == null) {
			queueBean.setRate("1/m");
		}
		// The rate must look like "num/unit"; an unknown unit keeps sec at 1, so it behaves like
		// seconds.
		String temps[] = queueBean.getRate().split("/");
		int num = Integer.parseInt(temps[0]);
		int sec = 1;
		String unit = temps[1];
		if ("s".equals(unit)) {
			sec = 1;
		} else if ("m".equals(unit)) {
			sec = 60;
		} else if ("h".equals(unit)) {
			sec = 3600;
		}
		// Integer division picks the form. "12/m": 60/12=5, so wait 5 s, count 1. "1/s": wait 1,
		// count 1. "5/s": 1/5=0, so count 5/1=5, wait 1. "90/m": 60/90=0, so count 90/60=1,
		// dropping the fraction. "7/m": wait 60/7=8. A count of 0 throws ArithmeticException.
		if (sec / num >= 1) {
			sec = sec / num;
			num = 1;
		} else {
			num = num / sec;
			sec = 1;
		}
		// The run count goes into maxRetry and the interval into waitSeconds.
		queueBean.setMaxRetry(num);
		queueBean.setWaitSeconds(sec);
	}
}
