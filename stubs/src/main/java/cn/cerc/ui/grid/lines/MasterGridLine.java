// Stand-in for the framework's cn.cerc.ui.grid.lines.MasterGridLine, written from this program's callers.
package cn.cerc.ui.grid.lines;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.IColumnsManager;
import cn.cerc.ui.grid.RowCell;

import java.util.List;

/** The first line of each grid record: the fields created on the grid, one column each. */
public class MasterGridLine extends AbstractGridLine {
    private IColumnsManager manager;

    public MasterGridLine(UIComponent owner) {
        super(owner);
    }

    public IColumnsManager getManager() {
        return manager;
    }

    public MasterGridLine setManager(IColumnsManager manager) {
        this.manager = manager;
        return this;
    }

    /** The cells in the order they are written, as the columns manager arranges them. */
    public List<RowCell> getOutputCells() {
        return manager == null ? cells : manager.Reindex(cells);
    }
}
