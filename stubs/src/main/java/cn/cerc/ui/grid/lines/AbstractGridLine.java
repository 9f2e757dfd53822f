// Stand-in for the framework's cn.cerc.ui.grid.lines.AbstractGridLine, written from this program's callers.
package cn.cerc.ui.grid.lines;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.RowCell;

import java.util.ArrayList;
import java.util.List;

/** One line of each grid record; the fields created on it each get a cell. */
public abstract class AbstractGridLine extends UIComponent {
    /** A field that writes its own content into a grid cell. */
    public interface IOutputOfGridLine {
        void outputOfGridLine(HtmlWriter html);
    }

    protected final List<RowCell> cells = new ArrayList<>();

    public AbstractGridLine(UIComponent owner) {
        super(owner);
    }

    @Override
    public UIComponent addComponent(UIComponent child) {
        super.addComponent(child);
        if (child instanceof AbstractField field && findCell(field) == null) {
            RowCell cell = new RowCell();
            cell.getFields().add(field);
            cells.add(cell);
        }
        return this;
    }

    private RowCell findCell(AbstractField field) {
        for (RowCell cell : cells) {
            if (cell.getFields().contains(field))
                return cell;
        }
        return null;
    }

    public List<RowCell> getCells() {
        return cells;
    }

    /** The cell at index, counted from 0. */
    public RowCell getCell(int index) {
        return cells.get(index);
    }

    public List<AbstractField> getFields() {
        List<AbstractField> items = new ArrayList<>();
        for (RowCell cell : cells)
            items.addAll(cell.getFields());
        return items;
    }

    public DataGrid getGrid() {
        UIComponent owner = getOwner();
        return owner instanceof DataGrid grid ? grid : findOwner(DataGrid.class);
    }

    /** The grid's data set, positioned on the record being written. */
    public DataSet dataSet() {
        DataGrid grid = getGrid();
        return grid == null ? null : grid.dataSet();
    }

    /** Writes the cells of this line for the current record as table cells. */
    public void outputCells(HtmlWriter html, List<RowCell> items) {
        for (RowCell cell : items) {
            AbstractField first = cell.getFields().isEmpty() ? null : cell.getFields().get(0);
            html.print("<td");
            if (cell.getColSpan() > 1)
                html.print(" colspan=\"%d\"", cell.getColSpan());
            if (cell.getStyle() != null)
                html.print(" style=\"%s\"", cell.getStyle());
            else if (first != null && (first.getWidth() == 0 || first.isHidden()))
                html.print(" style=\"display:none\"");
            String align = cell.getAlign() != null ? cell.getAlign() : first == null ? null : first.getAlign();
            if (align != null)
                html.print(" align=\"%s\"", align);
            String role = cell.getRole() != null ? cell.getRole() : first == null ? null : first.getField();
            if (role != null)
                html.print(" role=\"%s\"", role);
            html.print(">");
            for (AbstractField field : cell.getFields())
                DataGrid.outputFieldText(html, field, dataSet());
            html.print("</td>");
        }
    }
}
