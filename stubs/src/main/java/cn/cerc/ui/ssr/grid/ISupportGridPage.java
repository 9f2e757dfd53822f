// Stand-in for the framework's cn.cerc.ui.ssr.grid.ISupportGridPage, written from this program's callers.
package cn.cerc.ui.ssr.grid;

import cn.cerc.ui.ssr.core.ISupplierBlock;

/** A pager a grid or chunk can use; when it is also an IMutiPage the rows go through it. */
public interface ISupportGridPage extends ISupplierBlock {

}
