/*
 * Serves one Chinese HTML page from a loopback HttpServer, encoded per request in the charset
 * named by the path. It then checks that the default HttpRequester decodes both the GBK and the
 * UTF-8 bytes back to the identical text, even though the response's Content-Type names no
 * charset.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

public class CharsetDetectionTest {
    private static final String PAGE = "<html><head><title>新闻中心</title></head><body><h1>今日要闻</h1>"
            + "<p>北京时间昨日，国务院召开常务会议，部署进一步推动经济发展的若干措施。</p></body></html>";

    /** Pages served on 127.0.0.1 as text/html with no charset, fetched by the default fetcher. */
    @Test
    public void decodesGbkAndUtf8PagesWithoutCharsetHeader() throws Exception {
        // Port 0 lets the system choose a free port; the chosen one is read back through
        // getAddress when each URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path minus its leading slash is the charset name, so /GBK answers GBK bytes and
            // /UTF-8 answers UTF-8 bytes of the same page.
            byte[] body = PAGE.getBytes(exchange.getRequestURI().getPath().substring(1));
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            for (String charset : new String[] {"GBK", "UTF-8"}) {
                HttpRequestConfig request = new HttpRequestConfig(null);
                request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + charset);
                HttpResult page = new HttpRequester().findFirst(request);
                // The charset doubles as the assertion message, so a failure says which encoding
                // came back wrong.
                assertEquals(charset, PAGE, page.getContent());
            }
        } finally {
            server.stop(0);
        }
    }
}
