/*
 * Hooks an Excel importer implements: a step before the import, an execute step that takes a
 * DataRow and returns an ImportResult, an after step given the table list, the import file entity
 * and a ResultMessage, and an id.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.ui.page.ResultMessage;

import site.obvoro.common.core.entity.ImportFileEntity;
import site.obvoro.common.core.excel.ImportResult;

/**
 * Excel 导入接口
 *
 */
public interface IimportExcel {

    void importBefore(IHandle handle) throws Exception;

    ImportResult importExecute(IHandle handle, DataRow head);

    void importAfter(IHandle handle, DataSet tableList, ImportFileEntity imports, ResultMessage msg) throws Exception;

    String getId();

}
