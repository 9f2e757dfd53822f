package site.obvoro.common.admin.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.admin.other.excel.ExportExcelFile;

public interface Plugin_ExportExcelTread_process extends Plugin {
    
    /**
	 * 通用excel导出处理
     * @param handle – 用户凭据
     * @param templateId – 模板id
     * @param dataIn – 参数
     * @param dataOut – 返回数据
     * @param export – export
     * @throws DataValidateException
     */
    void process_buildExport(IHandle handle, String templateId, DataSet dataIn, DataSet dataOut, ExportExcelFile export) throws DataValidateException;
}
