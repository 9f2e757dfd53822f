/*
 * One optional hook, given a handle, a DataGrid and a phone flag; its default body does nothing.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.ui.grid.DataGrid;

/**
 * 客制化插件，按需重写 {@link #partAnalysis_dataGrid }
 */
public interface Plugin_FrmECNChange_partAnalysis extends Plugin {

   default void partAnalysis_dataGrid(IHandle handle , DataGrid dataGrid, boolean isPhone) {};
}
