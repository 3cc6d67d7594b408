/*
 * Stored HTTP interface rows: rename, save, delete and list them, or fetch one as a string.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_HttpInterTable;
import java.util.List;

public interface HttpInterService {
	boolean renameInterface(Long id,String name);
	Long saveInterface(Crawler_HttpInterTable httpInterTable);
	boolean deleteInterface(Long id);
	List<Crawler_HttpInterTable> listInterfaces();
	String getHttpInter(Long id);
}
