// Stand-in for the framework's cn.cerc.ui.ssr.grid.ISupportGrid, written from this program's callers.
package cn.cerc.ui.ssr.grid;

import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;

/** A grid column: request() adds its "head.title" and "body.title" blocks to the grid. */
public interface ISupportGrid extends ISupplierBlock {

    SsrBlock block();

    String title();

    ISupportGrid title(String title);

    String field();

    ISupportGrid field(String field);

    int width();

    ISupportGrid width(int width);

}
