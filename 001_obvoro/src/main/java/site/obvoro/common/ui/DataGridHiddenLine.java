/*
 * Writes one extra table row with id hiddenLine, shaped like the grid's master line. Each output
 * cell becomes one td whose attributes come from the cell or fall back to its first field. The
 * content is rendered against the current record of the grid's data set. The grid must be supplied
 * through dataGrid before output; otherwise only a log line is written.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.RowCell;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.grid.lines.MasterGridLine;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataGridHiddenLine extends UIComponent {
    private final static Logger log = LoggerFactory.getLogger(DataGridHiddenLine.class);

    private DataGrid grid;

    public DataGridHiddenLine(UIComponent owner) {
        super(owner);
    }

    public DataGridHiddenLine dataGrid(DataGrid grid) {
        this.grid = grid;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (this.grid == null) {
            log.info("grid is null!");
            return;
        }
        html.print("<tr id='hiddenLine'>");
        MasterGridLine masterLine = this.grid.getMasterLine();
        for (RowCell cell : masterLine.getOutputCells()) {
            // Each cell must hold at least one field, and only the first one is rendered.
            AbstractField field = cell.getFields().get(0);
            html.print("<td");
            if (field.isShowEllipsis()) {
                html.print(" title=\"%s\" role=\"showEllipsis\"", field.getText());
            }
            if (cell.getColSpan() > 1) {
                html.print(" colspan=\"%d\"", cell.getColSpan());
            }
            // A cell style takes precedence; a zero-width field without a cell style is hidden
            // with display:none.
            if (cell.getStyle() != null) {
                html.print(" style=\"%s\"", cell.getStyle());
            } else if (field.getWidth() == 0) {
                html.print(" style=\"%s\"", "display:none");
            }
            if (cell.getAlign() != null) {
                html.print(" align=\"%s\"", cell.getAlign());
            } else if (field.getAlign() != null) {
                html.print(" align=\"%s\"", field.getAlign());
            }
            if (cell.getRole() != null) {
                html.print(" role=\"%s\"", cell.getRole());
            } else if (field.getField() != null) {
                html.print(" role=\"%s\"", field.getField());
            }
            html.print(">");
            html.println("<span>");
            // Content precedence: the field's own grid-line output, then a link built from
            // BuildUrl, then plain text.
            if (field instanceof AbstractGridLine.IOutputOfGridLine) {
                ((AbstractGridLine.IOutputOfGridLine) field).outputOfGridLine(html);
            } else {
                AbstractField.BuildUrl build = field.getBuildUrl();
                if (build != null) {
                    UIUrl url = new UIUrl(null);
                    // The link uses the data set's current record, and orElseThrow throws when the
                    // grid has no data set.
                    build.buildUrl(this.grid.getDataSet().orElseThrow().current(),
                            url);
                    url.setText(field.getText()).output(html);
                } else {
                    html.print(field.getText());
                }
            }
            html.println("</span>");
            html.println("</td>");
        }
        html.println("</tr>");
    }
}
