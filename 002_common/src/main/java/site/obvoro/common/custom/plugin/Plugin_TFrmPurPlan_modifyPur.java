package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.grid.DataGrid;

import java.util.ArrayList;

import site.obvoro.common.my.forms.ui.parts.UIFooter;

public interface Plugin_TFrmPurPlan_modifyPur extends Plugin {

    /**
     * 自定义尾部
     * 
     * @param handle
     * @param uiController 尾部对象
     * @param dataOut 采购单据
     */
    void modifyPur_attachFooter(IHandle handle, UIFooter uiController, DataSet dataOut);

    /**
     * 自定义表格字段
     * 
     * @param dataGrid
     * @param isPhone
     * @param fields
     */
    default void modifyPur_attachGrid(DataGrid dataGrid, boolean isPhone, ArrayList<AbstractField> fields) {
    };
}
