// Stand-in for the framework's cn.cerc.ui.grid.IColumnsManager, written from this program's callers.
package cn.cerc.ui.grid;

import java.util.List;

/** Reorders and hides the columns of a grid's master line before it is written. */
public interface IColumnsManager {

    List<RowCell> Reindex(List<RowCell> cells);
}
