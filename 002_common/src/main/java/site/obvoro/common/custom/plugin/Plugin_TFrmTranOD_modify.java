/*
 * Hooks for customising the customer-order page: phone columns, grid columns, the print button,
 * links, body fields, the operation column and the footer. The first three hooks must be
 * implemented; the rest have empty defaults.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.page.ExportFile;

import java.util.List;

import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;

public interface Plugin_TFrmTranOD_modify extends Plugin {
    void modify_phone_attachColumn(DataGrid dataGrid, List<StringField> columns);

    /**
     * isPreType carries a UserPriceControlEnum value, so an implementation can choose which
     * columns to add from it.
     */
    void modify_addGridColumn(DataGrid dataGrid, UserPriceControlEnum isPreType);

    /**
     * 增加“打印订货单”按钮
     * 
     * @param sheetUrl
     * @param dsHead
     * @param exportFile
     */
    void modify_attachPrintReport(UISheetUrl sheetUrl, DataRow dsHead, ExportFile exportFile);

    /**
     * This hook and the ones after it are optional; their empty defaults leave the page unchanged.
     */
    default void modify_attachUrl(UISheetUrl sheetUrl, DataSet dataOut) {
    };

    default void modify_addBodyField(DataGrid dataGrid, DataSet dataOut, List<AbstractField> fieldList) {
    };

    /**
     * 插件——客户订单明细的操作栏
     */
      default void modify_addOperaField(DataGrid dataGrid) {}

    /**
     * 插件——客户订单的尾部表格
     */
    default void modify_attachFooter(IHandle handle , UIFooter uiController) {}

}
