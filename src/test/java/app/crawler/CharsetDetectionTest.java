package app.crawler;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CharsetDetectionTest {
    private static final String PAGE = "<html><head><title>新闻中心</title></head><body><h1>今日要闻</h1>"
            + "<p>北京时间昨日，国务院召开常务会议，部署进一步推动经济发展的若干措施。</p></body></html>";

    // Calls the detector as HttpRequester.detectEncoding does (HttpRequester waits for the crawl part's HTTP sender).
    private static String detect(byte[] page) {
        CharsetDetector2 detector = new CharsetDetector2(0);
        String[] reported = new String[1];
        detector.setObserver(charset -> reported[0] = charset);
        for (int i = 0; i < page.length; i += 128) {
            byte[] buf = Arrays.copyOfRange(page, i, Math.min(page.length, i + 128));
            if (!detector.isAscii(buf, buf.length)) {
                detector.feed(buf, buf.length, false);
                break;
            }
        }
        detector.dataEnd();
        return reported[0] != null ? reported[0] : detector.getProbableCharsets()[0];
    }

    @Test
    public void decodesGbkAndUtf8PagesWithoutCharsetHeader() throws Exception {
        for (String charset : new String[] {"GBK", "UTF-8"}) {
            byte[] page = PAGE.getBytes(charset);
            assertEquals(charset, PAGE, new String(page, detect(page)));
        }
    }
}
