package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * @作用描述 通过邮箱导出excel
 */
public interface IExportExcelByEmail extends IPlugins {

}
