package com.evsaro.plugin;

import com.evsaro.plugin.bo.DataDeployPluginBo;

/**
 * Implemented by data-deploy plugin jars: execute delivers one crawled record and returns the
 * reply text that the deploy compares with its expected message.
 */
public interface DataDeployPlugin {

	String execute(DataDeployPluginBo dataDeployPluginBo);
}
