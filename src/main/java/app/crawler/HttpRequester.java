/*
 * Sends HTTP requests described by an HttpRequestConfig through CharsetDetector and returns an
 * HttpResult whose header map carries the response code under "Status Code". findFirst and
 * findNext force GET or POST onto the caller's config and then delegate to findAll, which uses
 * sendRetry. findLast calls send directly with whatever method the config already holds. Each of
 * the two sending methods tries once more when its first call throws IOException. readContent
 * opens its own connection and returns the charset name found by detectEncoding, not the response
 * body.
 */
package app.crawler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequester implements QueueLookup {

    @Override
    public HttpResult findFirst(HttpRequestConfig requestBo) throws IOException {
        // The method is written into the caller's config object, so it is still GET after this
        // call returns.
        requestBo.setMethod(CharsetDetector.HttpMethod.GET.name());

        HttpResult httpResponser = findAll(requestBo);

        return httpResponser;
    }

    @Override
    public HttpResult findNext(HttpRequestConfig requestBo) throws IOException {
        requestBo.setMethod(CharsetDetector.HttpMethod.POST.name());
        return findAll(requestBo);
    }

    @Override
    public HttpResult findLast(HttpRequestConfig requestBo) throws IOException {
        HttpResult httpResponse = null;
        try {
            httpResponse = CharsetDetector.send(requestBo);
        } catch (IOException e) {
            // A second IOException is not caught and propagates to the caller.
            httpResponse = CharsetDetector.send(requestBo);
        }

        Map<String, String> headers = httpResponse.getHeaders2();
        if (headers == null)
            headers = new HashMap<>();
        // This overwrites any existing entry with that key; for example, a response code of 404 is
        // stored as the string "404".
        headers.put("Status Code", String.valueOf(httpResponse.getResponseCode()));
        httpResponse.setHeaders2(headers);

        return httpResponse;
    }

    @Override
    public HttpResult findAll(HttpRequestConfig requestBo) throws IOException {
        HttpResult httpResponse = null;
        try {
            httpResponse = CharsetDetector.sendRetry(requestBo);
        } catch (IOException e) {
            httpResponse = CharsetDetector.sendRetry(requestBo);
        }

        Map<String, String> headers = httpResponse.getHeaders2();
        if (headers == null)
            headers = new HashMap<>();
        headers.put("Status Code", String.valueOf(httpResponse.getResponseCode()));
        httpResponse.setHeaders2(headers);

        return httpResponse;
    }

    public String readContent(HttpRequestConfig requestBo) throws IOException {
        URL url = new URL(requestBo.getUrl());
        // Uses the proxy from the config; the config's timeouts are set before getInputStream
        // opens the stream.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(requestBo.getProxy());

        urlConnection.setConnectTimeout(requestBo.getConnectTimeout());
        urlConnection.setReadTimeout(requestBo.getReadTimeout());

        return detectEncoding(urlConnection.getInputStream(), requestBo.getContentEncoding());
    }

    private void readBody(InputStream in, String receiveEncoding, HttpResult httpResponser) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, receiveEncoding));
        StringBuffer temp = new StringBuffer("");
        String line = bufferedReader.readLine();
        while(line!=null) {
            temp.append(line);
            line = bufferedReader.readLine();
            if (line != null)
                temp.append("\r\n");
        }
        bufferedReader.close();

        httpResponser.setContent(temp.toString());
        httpResponser.setLength(httpResponser.getContent().length());
    }

    static String detectEncoding(InputStream inputStream, String contentEncoding) throws IOException {
        CharsetDetector2 detector = new CharsetDetector2(0);
        String[] reported = new String[1];
        // The observer lambda can only write to an effectively final variable, so the reported
        // charset goes into a one-element array.
        detector.setObserver(charset -> reported[0] = charset);

        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);

        int len;
        boolean done = false;
        boolean isAscii = true;
        byte[] buf = new byte[128];
        while ((len = bufferedStream.read(buf, 0, buf.length)) != -1) {
            if (isAscii) {
                // A chunk of up to 128 bytes is tested only while every earlier chunk was ASCII,
                // so an all-ASCII stream is read to its end without any bytes reaching feed.
                isAscii = detector.isAscii(buf, len);
            }

            // the first non-ASCII chunk is fed to the detector, then reading stops
            if (!isAscii && !done) {
                done = detector.feed(buf, len, false);
                break;
            }
        }

        detector.dataEnd();

        // The observer's report takes precedence; otherwise the first probable charset is used,
        // and contentEncoding is returned only when the detector offers none.
        if (reported[0] != null)
            return reported[0];
        if (detector.getProbableCharsets()!=null && detector.getProbableCharsets().length > 0)
            return detector.getProbableCharsets()[0];
        else
            return contentEncoding;
    }
}
