/*
 * Carries out plugin administration by delegating to the PluginService and PluginManager held by
 * the shared crawler business object. initPluginManager and installPlugin take the servlet context
 * from the current request's session in RequestContext, so they need a request bound there.
 * installPlugin scans each folder under /plugin/, reads its config.xml, and installs the folders
 * whose plugin name was requested, passing along the folder's file bytes and metadata. The two
 * list methods turn service results into JSON.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_PluginTable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class PluginActions implements PluginAdmin {

    /**
     * This is the single source of the config, services and plugin manager that every method here
     * uses.
     */
    private CrawlerBusiness2 crawlerBusiness;

    public PluginActions(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    @Override
    public boolean isPluginInstalled(Long id) {
        PluginService pluginService = this.crawlerBusiness
                .getPluginService();
        return pluginService.isPluginInstalled(id);
    }

    @Override
    public void initPluginManager() {
        // getSession() creates a session if the request has none, so this call does not fail for
        // lack of one.
        ServletContext servletContext = RequestContext.getInstance()
                .getRequest().getSession().getServletContext();
        PluginManager pluginManager = this.crawlerBusiness
                .getPluginManager();
        pluginManager.initialize(servletContext);
    }

    @Override
    public String listPluginTablesJson() {
        PluginService pluginService = this.crawlerBusiness
                .getPluginService();
        List<Crawler_PluginTable> result = pluginService.listPluginTables();
        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        // Dates are formatted with the configured date pattern and Text values go through
        // TextToValueConverter. serializeNulls keeps null fields as explicit JSON nulls.
        gsonBuilder
                .registerTypeAdapter(Date.class, new DateAdapter(this.crawlerBusiness.getConfig().getDatePattern()));
        gsonBuilder.registerTypeAdapter(Text.class, new TextToValueConverter());
        gsonBuilder.serializeNulls();
        String json = JsonModel.toJson(result, gsonBuilder);
        return json;
    }

    @Override
    public boolean installPlugin(String[] plugins) {
        ServletContext servletContext = RequestContext.getInstance()
                .getRequest().getSession().getServletContext();
        PluginManager pluginManager = this.crawlerBusiness
                .getPluginManager();

        boolean installed = false;
        // The servlet context lists only the direct children of /plugin/, and subfolders end with
        // "/". Plain files are skipped by the check below.
        Set<String> paths = servletContext.getResourcePaths("/plugin/");
        if (paths != null && !paths.isEmpty()) {

            for (String path : paths) {
                if (path.endsWith("/")) {
                    InputStream inputStream = null;
                    try {
                        inputStream = servletContext
                                .getResourceAsStream(path + "config.xml");
                        // A folder without config.xml is skipped. The finally block then finds
                        // nothing to close.
                        if (inputStream == null) {
                            continue;
                        }

                        SAXReader reader = new SAXReader();
                        // External entities resolve to empty input instead of being loaded
                        reader.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                return new InputSource(new StringReader(""));
                            }
                        });
                        Document doc = reader.read(inputStream);
                        // Takes the first plugin element anywhere in the document.
                        Element plugin = (Element) doc
                                .selectSingleNode("//plugin");
                        // An empty plugin element is skipped before any name matching.
                        if (!plugin.hasContent()) {
                            continue;
                        }

                        Element eleName = plugin.element("name");
                        String name = eleName != null ? (String) eleName
                                .getData() : null;

                        boolean isFound = false;
                        // The name must equal a requested entry exactly, with case counted. A
                        // missing or empty name never matches.
                        for (String pluginName : plugins) {
                            if (name != null && !"".equals(name)
                                    && name.equals(pluginName)) {
                                isFound = true;
                                break;
                            }
                        }

                        if (!isFound) {
                            continue;
                        }

                        Element eleFile = plugin.element("file");
                        String fileName = eleFile != null ? (String) eleFile
                                .getData() : null;

                        Element eleType = plugin.element("type");
                        String type = eleType != null ? (String) eleType
                                .getData() : null;

                        Element eleLabel = plugin.element("label");
                        String label = eleLabel != null ? (String) eleLabel
                                .getData() : null;

                        Element eleOrder = plugin.element("order");
                        String orderString = eleOrder != null ? (String) eleOrder
                                .getData() : null;
                        // Defaults to 100 when order is absent or empty. "<order>5</order>" gives
                        // 5. Non-numeric text throws NumberFormatException, which none of the
                        // catch clauses below list.
                        Integer order = 100;
                        if (orderString != null && !"".equals(orderString)) {
                            order = Integer.valueOf(orderString);
                        }

                        List<String> list = new ArrayList<String>();
                        // Each child element's text becomes one platform, whatever its tag name. A
                        // missing platforms element gives an empty array.
                        Element elePlatforms = plugin.element("platforms");
                        Iterator<?> platformsIterator = elePlatforms != null ? elePlatforms
                                .elementIterator() : Collections.emptyList().iterator();
                        String platform;
                        while (platformsIterator.hasNext()) {
                            Element elePlatform = (Element) platformsIterator
                                    .next();
                            platform = (String) elePlatform.getData();
                            list.add(platform);
                        }
                        String[] platforms = new String[0];
                        platforms = list.toArray(platforms);

                        // The file is resolved inside the plugin folder. If it is absent, nothing
                        // is installed for this folder and installed keeps its value.
                        InputStream ios = servletContext
                                .getResourceAsStream(path + fileName);
                        if (ios != null) {
                            byte[] data;
                            try {
                                data = StreamUtil.readBytes(ios);
                            } finally {
                                ios.close();
                            }
                            // Drops the leading slash from the folder path. For example, path
                            // "/plugin/foo/" with file "foo.js" gives "plugin/foo/foo.js".
                            fileName = path.substring(1) + fileName;
                            pluginManager.installPlugin(servletContext, path,
                                    fileName, data, true, name, type,
                                    platforms, label, order);
                            installed = true;
                        }
                    } catch (FileNotFoundException e) {
                        ErrorHelper.logChecked(e);
                    } catch (DocumentException e) {
                        ErrorHelper.logChecked(e);
                    } catch (IOException e) {
                        ErrorHelper.logChecked(e);
                    } catch (CrawlDataException e) {
                        ErrorHelper.logChecked(e);
                    } finally {
                        // Runs on every path, including the continue statements, so config.xml is
                        // always closed once opened.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                ErrorHelper.logChecked(e);
                            }
                        }
                    }
                }
            }
        }
        return installed;
    }

    @Override
    public String listPluginInfoJson() {
        PluginService pluginService = this.crawlerBusiness
                .getPluginService();
        List<PluginInfo> result = pluginService.listPluginInfos();
        // Uses JsonModel's default settings, without the date and Text adapters registered in
        // listPluginTablesJson.
        return JsonModel.toJson(result);
    }

}
