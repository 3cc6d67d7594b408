/*
 * Serves plugin configurations by delegating to the business's plugin-config service. query
 * renders the full list as JSON, and update rebuilds a table row from the view object.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_PluginConfigTable;

import java.util.Date;

public final class PluginConfigImpl implements PluginConfigApi {

	private final CrawlerBusiness2 business;

	public PluginConfigImpl(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public String query() {
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		// Dates are written with the configured pattern, and Text columns go through their own
		// converter.
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(business.getConfig().getDatePattern()));
		gsonBuilder.registerTypeAdapter(Text.class, new TextToValueConverter());
		// Null fields are still written, so each JSON object keeps all of its keys.
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(business.getPluginConfigService().listPluginConfigs(), gsonBuilder);
	}

	@Override
	public Long create(PluginInfo2 pluginConfigVo) {
		return business.getPluginConfigService().saveConfig(pluginConfigVo);
	}

	/**
	 * Only the name, URL and properties change.
	 */
	@Override
	public Long update(PluginInfo2 pluginConfigVo) {
		// A null or empty properties string becomes a null Text rather than an empty one.
		Text properties = (pluginConfigVo.getProperties() == null || "".equals(pluginConfigVo.getProperties())) ? null
				: new Text(pluginConfigVo.getProperties());
		// Only the record id, name, URL and properties are filled in; the four other constructor
		// arguments are null.
		Crawler_PluginConfigTable pluginConfigTable = new Crawler_PluginConfigTable(pluginConfigVo.getRecordId(),
				pluginConfigVo.getName(), pluginConfigVo.getPluginUrl(), null, null, properties, null, null);
		return business.getPluginConfigService().update(pluginConfigTable);
	}

	@Override
	public Boolean remove(Long id) {
		return business.getPluginConfigService().deletePluginConfig(id);
	}

	@Override
	public Boolean isNameExist(Long id, String name) {
		return business.getPluginConfigService().isNameTaken(id, name);
	}
}
