/*
 * Lists, saves, deletes and checks the names of HTTP interfaces for the API.
 */
package app.crawler;

public interface HttpInterApi {
	String getAll();
	boolean delete(Long id);
	Long save(UrlEntry httpInterVo);
	boolean isNameExist(Long id, String name);
}
