/*
 * Extends a URL class loader so plugin jars are added at most once per jar file name, and fetches
 * jars from remote addresses through the crawler's proxy. loadRemotePlugin downloads a jar only
 * when the file service reports its name missing and stores it under a plugin path. It then
 * registers the application's own file URL for that jar through addURL. downloadBytes reads the
 * whole response into memory and unpacks it as gzip when Content-Encoding mentions gzip.
 */
package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class PluginClassLoader extends URLClassLoader {

    /**
     * Keyed by the text after the last slash of a URL's path, so two URLs ending in the same jar
     * name count as one.
     */
    private Set<String> loadedJarNames = new HashSet<String>();

    public PluginClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    @Override
    public void addURL(URL url) {

        // For a path of /a/b/x.jar the key is x.jar; a later URL with the same key is ignored
        // without notice.
        String jar = url.getFile().substring(url.getFile().lastIndexOf('/') + 1);
        if (!loadedJarNames.contains(jar)) {
            loadedJarNames.add(jar);
            super.addURL(url);
        }
    }

    public void addURLs(List<URL> urls) {
        for (URL url : urls) {
            addURL(url);
        }
    }

    public void loadRemotePlugin(CrawlerBusiness2 crawlerBussiness,String jarUrl){

        try {

            final URL url = new URL(jarUrl);
            FileService fileService = crawlerBussiness.getFileService();

            String filename = url.getFile().substring(url.getFile().lastIndexOf('/') + 1);
            String filepath = "/plugin/"+filename;

            if(!fileService.exists(filename)){
                final byte[] jarByte = downloadBytes(crawlerBussiness.getProxy(),url);
                fileService.saveFile(StorageConfig.getBucketName(), StorageConfig.getBucketName(), filepath, jarByte);
            }

            String newJarUrl = crawlerBussiness.getAppUrl() + '/' + "file/" + "plugin/" + filename;

            addURL(new URL(newJarUrl));
        } catch (IOException e) {
            // I/O failures are logged rather than thrown, so the caller gets no sign that the
            // plugin was not added.
            ErrorHelper.logChecked(e);
        }
    }

    private static final byte[] downloadBytes(Proxy proxy, URL url) throws IOException {

        final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(proxy);

        try {
            InputStream inputStream = urlConnection.getInputStream();
            final String encoding = urlConnection.getContentEncoding();

            final byte[] rawBytes;
            try {
                rawBytes = readAllBytes(inputStream);
            } finally {
                inputStream.close();
            }
            // The raw body is buffered first so that a failed gzip check can start again from the
            // same bytes.
            inputStream = new ByteArrayInputStream(rawBytes);

            try {

                if (encoding != null && encoding.indexOf("gzip") != -1) {
                    inputStream = new GZIPInputStream(inputStream);
                }

            } catch (Exception e) {
                //异常时按照无gzip压缩处理
                LoggerFacade.warn(e.getMessage());
                inputStream = new ByteArrayInputStream(rawBytes);
            }

            return readAllBytes(inputStream);
        } finally {
            urlConnection.disconnect();
        }
    }

    private static final byte[] readAllBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int buffer = 2048;
        byte[] data = new byte[buffer];

        int len;

        // Copies in 2048-byte chunks until end of stream; an empty stream gives an empty array.
        while ((len = inputStream.read(data, 0, buffer)) != -1) {
            baos.write(data, 0, len);
        }
        baos.flush();

        return baos.toByteArray();
    }

}
