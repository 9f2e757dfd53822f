/*
 * Extension point with two required hooks, each given a DataGrid to add columns to.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.mis.plugins.Plugin;
import cn.cerc.ui.grid.DataGrid;

public interface Plugin_FrmAPCashApply_modify extends Plugin {
    void modify_addIsPhoneColumn(DataGrid gridAll);

    void modify_addColumn(DataGrid data);
}
