package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.ui.page.ResultMessage;

import site.obvoro.common.admin.entity.ImportFileEntity;

/**
 * 导入
 */
public interface IimportExcel {
    /**
     * 导入前置处理
     */
    void importBefore(IHandle handle) throws Exception;

    /**
     * 导入excel行
     */
    ImportResult importExecute(IHandle handle, DataRow row);

    /**
     * 导入后续处理
     */
    void importAfter(IHandle handle, DataSet rejectRows, ImportFileEntity fileEntity, ResultMessage message) throws Exception;

    /**
     * impExcel唯一id
     */
    String getId();
}
