package com.evsaro.plugin;

import com.evsaro.plugin.bo.DataFilterPluginBo;

/**
 * Implemented by data-filter plugin jars: execute returns the new value of a crawled field.
 */
public interface DataFilterPlugin {

	String execute(DataFilterPluginBo dataFilterPluginBo);
}
