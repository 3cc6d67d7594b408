package app.crawler;

import java.io.IOException;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * <p>
 * Description: 站点的导入导出服务接口
 * </p>
 *
 */
public interface SiteTransferService
{
	/**
	 * 获取站点的数据模型的表名称
	 * @return 站点的数据模型的表名称
	 */
	public abstract String getTableName();

	/**
	 * 应用指定的导入或导出站点过来需要过滤的信息项
	 * @param exportWriter 用于输出站点的XML
	 * @param siteIds 需要导出的站点数组
	 * @param funcFlags 输出字段的选择标记
	 * @param exporting 是否导出站点的标识，true表示导出，false表示导入
	 * @throws IOException
	 * @throws TaskTimeoutException
	 */
	public abstract void applySiteFilters(ExportWriter exportWriter, Long[] siteIds,
		Map<String, Integer> funcFlags, boolean exporting) throws IOException,
		TaskTimeoutException;

	/**
	 * 从XML文本中导入站点信息
	 * @param xmlText 站点XML文档的内容
	 * @param userId 当前的UID
	 * @param idMapping 导入时信息项的ID的映射关系
	 * @throws IOException
	 * @throws DocumentException
	 * @throws TaskTimeoutException
	 */
	public abstract void importSitesFromXml(String xmlText, Long userId,
		Map<String, Map<Long, Long>> idMapping) throws IOException, DocumentException,
		TaskTimeoutException;

	/**
	 * 检查后台任务是否被终止
	 * <br>注意，该API设计给后台导入导出任务使用的，请勿随意调用
	 * @throws TaskTimeoutException
	 */
	public abstract void checkNotAborted() throws TaskTimeoutException;
}
