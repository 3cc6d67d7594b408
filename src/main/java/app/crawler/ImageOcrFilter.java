/*
 * Feeds a crawled field that holds an image URL through an OCR service and passes the field on
 * down the filter chain. recognizeImage downloads the image, with retries, encodes it as Base64
 * and sends it as the "image" parameter to the endpoint named on the rule. It then stores the
 * service's response as the field's new value. filter is the untyped entry point that the chain
 * calls.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片ocr过滤器. <br/>
 */
public final class ImageOcrFilter extends AbstractFilter implements Filter3 {

	/**
	 * 最大重试次数
	 */
	private static final int MAX_RETRY_TIMES = 3;

	/**
	 * Name of the request parameter that carries the Base64 image to the OCR endpoint.
	 */
	private static final String IMAGE_PARAM = "image";

	private CrawlerBusiness2 spiderBusiness;

	public ImageOcrFilter(CrawlerBusiness2 spiderBusiness) {
		this.spiderBusiness = spiderBusiness;
	}

	/**
	 * Runs OCR only when both the rule's value (the image URL) and its custom filter endpoint are
	 * non-empty. A failed download or OCR call leaves the value unchanged, and the chain is
	 * continued in every case when a chain is given.
	 */
	public final void recognizeImage(CrawlRule bean,
			List<CrawlRule> labelList, List<List<CrawlRule>> list,
			Map<String, String> vMap, FilterChain2<CrawlRule> chain) {

		String ocrInter = bean.getCustomFilterInter();
		if (bean.getValue() != null && !"".equals(bean.getValue())
				&& ocrInter != null && !"".equals(ocrInter)) {
			String[] strImage = downloadImageBase64(spiderBusiness.getProxy(),
					bean.getValue(), 0);
			// 下载成功
			if (strImage != null) {
				// The value is a one-element array because request parameters map names to String
				// arrays.
				Map<String, String[]> parameters = new HashMap<String, String[]>();
				parameters.put(IMAGE_PARAM, strImage);
				try {
					//创建默认请求配置
					HttpRequestConfig requestBo = new HttpRequestConfig(CrawlConfig.getInstance());
					requestBo.setUrl(ocrInter);
					requestBo.setParameters(parameters);
					requestBo.setRedirects(spiderBusiness.getMaxRedirects());
					requestBo.setReadTimeout(spiderBusiness.getReadTimeout());
					requestBo.setProxy(spiderBusiness.getProxy());
					HttpResult urlFetchResponse = spiderBusiness.getHttpClient().findNext(requestBo);
					String result = urlFetchResponse.getContent();
					bean.setValue(result);
				} catch (Exception e) {
					ErrorHelper.logChecked(e);
				}
			}
			if (chain != null) {
				chain.doFilter(bean, labelList, list, vMap);
			}
		} else {
			if (chain != null) {
				chain.doFilter(bean, labelList, list, vMap);
			}
		}
	}

	/**
	 * 下载图片 <br/>
	 */
	private String[] downloadImageBase64(Proxy proxy, String urlString,
			int retryTimes) {
		boolean isRetry = false;
		String[] strImage = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			
            urlConnection = (HttpURLConnection)url.openConnection(proxy);
            
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
			InputStream in = urlConnection.getInputStream();
            byte[] imageInByte = readAllBytes(in);
			in.close();
			strImage = new String[1];
			strImage[0] = new String(Base64Encoder.encode(imageInByte));
		} catch (IOException e) {
			if (retryTimes < MAX_RETRY_TIMES) {
				isRetry = true;
			}
		} finally {
            // Disconnecting in finally frees the connection on success and failure alike, before
            // any retry opens a new one.
            if(urlConnection != null) {
            	urlConnection.disconnect();
            }
		}
		if (!isRetry) {
			return strImage;
		} else {
			retryTimes++;
			return downloadImageBase64(proxy, urlString, retryTimes);
		}
	}
	
	/**
	 * Reads the stream to its end in 1024-byte chunks and returns all bytes. The input stream is
	 * not closed here, so the caller closes it.
	 */
	private static byte[] readAllBytes(InputStream inStream) throws IOException {
        // 创建一个字节输出缓冲
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        
        byte[] buffer = new byte[1024]; // 每次读取的缓冲区，read返回-1说明已经结束
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            // 根据读取的长度写进去
            outstream.write(buffer, 0, len);
        }
        // 把流关闭
        outstream.close();
        
        return outstream.toByteArray();
    }

	@Override
	public void filter(Object bean, List labelList, List list, Map vMap,
			FilterChain2 chain) {
		// The cast requires the chain to pass a CrawlRule, otherwise a ClassCastException is
		// thrown.
		recognizeImage((CrawlRule) bean, labelList, list, vMap, chain);
	}
}
