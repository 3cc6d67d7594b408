/*
 * Checks that XPathUtil.evaluateXPath answers text() and @href steps and a union of two paths on a
 * small HTML string.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class XPathUtilTest {
    private static final String PAGE = "<html><body><div id='list'><a href='/a' class='x'>First</a>"
            + "<a href='/b'>Second</a></div></body></html>";

    @Test
    public void evaluatesAttributeAndTextSteps() {
        // firstValue gives the text of the only a element with class x.
        assertEquals("First", XPathUtil.evaluateXPath(PAGE, "//div[@id='list']/a[@class='x']/text()").firstValue());
        assertEquals(Arrays.asList("/a", "/b"), XPathUtil.evaluateXPath(PAGE, "//div[@id='list']/a/@href").allValues());
        // The | union gives the first link's href and then the second link's text.
        assertEquals(Arrays.asList("/a", "Second"),
                XPathUtil.evaluateXPath(PAGE, "//a[@class='x']/@href|//a[@href='/b']/text()").allValues());
    }
}
