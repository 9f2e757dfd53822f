// Stand-in for the framework's cn.cerc.ui.grid.DataGrid, written from this program's callers.
package cn.cerc.ui.grid;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.DataSetSource;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ExpendField;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.grid.lines.MasterGridLine;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.vcl.UIUrl;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * A table of the rows of a data set. Fields created on the grid are its columns (the master
 * line); getLine(n) adds further lines under each row; addLine builds the phone layout, where
 * each record is a list item of phone lines.
 */
public class DataGrid extends UIComponent implements DataSetSource {
    private DataSet dataSet;
    private String primaryKey;
    private IMutiPage pages = new FullMutiPage();
    private final MasterGridLine masterLine;
    private final List<AbstractGridLine> lines = new ArrayList<>();
    private final List<PhoneLine> phoneLines = new ArrayList<>();
    private ExpendField expender;
    private Consumer<AbstractGridLine> beforeOutput;
    private SsrBlock block;

    public DataGrid(UIComponent owner) {
        super(owner);
        setRootLabel("table");
        setCssClass("dbgrid");
        masterLine = new MasterGridLine(this);
        lines.add(masterLine);
    }

    @Override
    public UIComponent addComponent(UIComponent child) {
        if (child instanceof AbstractField field && masterLine != null) {
            if (field instanceof ExpendField item)
                this.expender = item;
            masterLine.addComponent(field);
            return this;
        }
        super.addComponent(child);
        if (child instanceof PhoneLine line && !phoneLines.contains(line))
            phoneLines.add(line);
        return this;
    }

    public DataSet dataSet() {
        return dataSet;
    }

    @Override
    public Optional<DataSet> getDataSet() {
        return Optional.ofNullable(dataSet);
    }

    public DataGrid setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        initPages();
        return this;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public DataGrid setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
        return this;
    }

    public IMutiPage getPages() {
        return pages;
    }

    public DataGrid setPage(IMutiPage pages) {
        this.pages = pages;
        initPages();
        return this;
    }

    // The paging knows the grid's rows as soon as both are given: a pager bar written before the grid reads them.
    private void initPages() {
        if (pages != null && dataSet != null) {
            Object origin = getOrigin();
            pages.init(origin instanceof IHandle item ? item : null, dataSet);
        }
    }

    public MasterGridLine getMasterLine() {
        return masterLine;
    }

    /** Line index of each record: 0 is the master line, further ones are made on first use. */
    public AbstractGridLine getLine(int index) {
        while (lines.size() <= index)
            lines.add(new ChildGridLine(this));
        return lines.get(index);
    }

    public PhoneLine addLine() {
        return new PhoneLine(this);
    }

    public ExpendField getExpender() {
        if (expender == null)
            expender = new ExpendField(this, "更多", "_expend_", 0);
        return expender;
    }

    /** Called with each further line of each record before it is written. */
    public DataGrid setBeforeOutput(Consumer<AbstractGridLine> beforeOutput) {
        this.beforeOutput = beforeOutput;
        return this;
    }

    /** A template written once instead of the columns; its ${dataset.begin} loops over the grid's data set. */
    public DataGrid setBlock(SsrBlock block) {
        this.block = block;
        return this;
    }

    public DataGrid setCSSClass(String cssClass) {
        setCssClass(cssClass);
        return this;
    }

    @Override
    public DataGrid setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public DataGrid setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public DataGrid setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    /** Writes the text of a field for the current record, as a link when it has createUrl. */
    public static void outputFieldText(HtmlWriter html, AbstractField field, DataSet dataSet) {
        if (field instanceof AbstractGridLine.IOutputOfGridLine item) {
            item.outputOfGridLine(html);
            return;
        }
        AbstractField.BuildUrl build = field.getBuildUrl();
        if (build != null && dataSet != null && dataSet.size() > 0) {
            UIUrl url = new UIUrl();
            build.buildUrl(dataSet.current(), url);
            url.setText(field.getText()).output(html);
        } else {
            html.print(field.getText());
        }
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        Object origin = getOrigin();
        IHandle handle = origin instanceof IHandle item ? item : null;
        DataSet ds = dataSet != null ? dataSet : new DataSet();
        pages.init(handle, ds);
        int pageNo = requestPageNo(origin);
        pages.setCurrentPageNo(pageNo);
        if (block != null)
            html.print(block.dataSet(ds).html());
        else if (!phoneLines.isEmpty())
            outputPhone(html, ds, handle, pageNo);
        else
            outputTable(html, ds, handle, pageNo);
        String script = pages.getInitScript();
        if (script != null && !script.isEmpty())
            html.print("<script>%s</script>", script);
    }

    private static int requestPageNo(Object origin) {
        try {
            if (origin == null)
                return 1;
            Object request = origin.getClass().getMethod("getRequest").invoke(origin);
            if (request instanceof HttpServletRequest req) {
                String value = req.getParameter("pageno");
                if (value != null && !value.isEmpty())
                    return Math.max(1, Integer.parseInt(value));
            }
        } catch (ReflectiveOperationException | NumberFormatException e) {
            // first page
        }
        return 1;
    }

    private void outputTable(HtmlWriter html, DataSet ds, IHandle handle, int pageNo) {
        List<RowCell> cells = masterLine.getOutputCells();
        beginOutput(html);
        html.print("<tr>");
        for (RowCell cell : cells) {
            AbstractField field = cell.getFields().isEmpty() ? null : cell.getFields().get(0);
            if (field == null) {
                html.print("<th></th>");
                continue;
            }
            ColumnHead head = field.getField() == null ? null : pages.buildHead(field.getField());
            html.print("<th");
            if (cell.getColSpan() > 1)
                html.print(" colspan=\"%d\"", cell.getColSpan());
            if (cell.getStyle() != null)
                html.print(" style=\"%s\"", cell.getStyle());
            else if (field.getWidth() == 0 || field.isHidden())
                html.print(" style=\"display:none\"");
            if (head != null && head.getOnclick() != null && !head.getOnclick().isEmpty())
                html.print(" onclick=\"%s\"", head.getOnclick());
            html.print(">%s", field.getShortName() == null ? "" : field.getShortName());
            if (head != null && head.getHtml() != null)
                html.print(head.getHtml());
            html.print("</th>");
        }
        html.print("</tr>");
        int recNo = 0;
        for (DataRow row : ds.records()) {
            recNo++;
            ds.setRecNo(recNo);
            HtmlWriter line = new HtmlWriter();
            line.print("<tr id=\"tr%d\">", recNo);
            masterLine.outputCells(line, cells);
            line.print("</tr>");
            for (int i = 1; i < lines.size(); i++) {
                AbstractGridLine child = lines.get(i);
                child.setVisible(true);
                if (beforeOutput != null)
                    beforeOutput.accept(child);
                if (!child.isVisible())
                    continue;
                line.print("<tr id=\"tr%d_%d\">", recNo, i);
                child.outputCells(line, child.getCells());
                line.print("</tr>");
            }
            pages.saveLineContent(recNo, line.toString());
        }
        html.print(pages.getContentByPageNo(handle, pageNo));
        endOutput(html);
    }

    private void outputPhone(HtmlWriter html, DataSet ds, IHandle handle, int pageNo) {
        html.print("<ul");
        if (getId() != null)
            html.print(" id=\"%s\"", getId());
        if (getCssClass() != null)
            html.print(" class=\"%s\"", getCssClass());
        html.print(">");
        int recNo = 0;
        for (DataRow row : ds.records()) {
            recNo++;
            ds.setRecNo(recNo);
            HtmlWriter line = new HtmlWriter();
            line.print("<li>");
            for (PhoneLine item : phoneLines)
                item.output(line);
            line.print("</li>");
            pages.saveLineContent(recNo, line.toString());
        }
        html.print(pages.getContentByPageNo(handle, pageNo));
        html.print("</ul>");
    }

    /** A further line under each record, made by getLine. */
    private static class ChildGridLine extends AbstractGridLine {
        ChildGridLine(UIComponent owner) {
            super(owner);
        }
    }
}
