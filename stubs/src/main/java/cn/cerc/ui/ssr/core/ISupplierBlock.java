// Stand-in for the framework's cn.cerc.ui.ssr.core.ISupplierBlock, written from this program's callers.
package cn.cerc.ui.ssr.core;

import cn.cerc.ui.ssr.editor.ISsrBoard;

/** Supplies the template block that a board (form, chunk, grid) renders for one field. */
@FunctionalInterface
public interface ISupplierBlock {

    SsrBlock request(ISsrBoard owner);

}
