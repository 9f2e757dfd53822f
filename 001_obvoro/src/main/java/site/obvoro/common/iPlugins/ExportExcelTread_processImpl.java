/*
 * Plugin contract through which a report-specific implementation adjusts an Excel export, given
 * the template id, the input and output data sets, and the export object.
 */
package site.obvoro.common.iPlugins;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.plugins.PluginsImpl;

import site.obvoro.common.admin.other.excel.ExportExcelFile;

public interface ExportExcelTread_processImpl extends PluginsImpl {
    void process_buildExport(IHandle handle, String templateId, DataSet dataIn, DataSet dataOut, ExportExcelFile export) throws DataValidateException;
}
