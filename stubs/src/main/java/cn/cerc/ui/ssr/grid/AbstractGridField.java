// Stand-in for the framework's grid columns (cn.cerc.ui.ssr.grid), written from this program's callers.
package cn.cerc.ui.ssr.grid;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiBoardSupport;
import cn.cerc.ui.ssr.core.SummaryTypeEnum;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A grid column showing one field of the current record in a table cell; it can link to a url,
 * show option texts, format numbers and give a total cell.
 */
public abstract class AbstractGridField<T extends AbstractGridField<T>> extends VuiControl implements ISupportGrid {
    protected final SsrBlock head = new SsrBlock();
    protected final SsrBlock body = new SsrBlock();
    protected String title = "";
    protected String field = "";
    protected int width = 4;
    protected AlginEnum align = AlginEnum.left;
    protected Supplier<String> url;
    protected String format = "";
    protected SummaryTypeEnum summaryType = SummaryTypeEnum.无;
    protected int display;
    protected final Map<String, String> options = new LinkedHashMap<>();

    protected AbstractGridField() {
    }

    protected AbstractGridField(String title, String field, int width) {
        this.title = title;
        this.field = field;
        this.width = width;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    @Override
    public SsrBlock block() {
        return body;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public T title(String title) {
        this.title = title;
        return self();
    }

    @Override
    public String field() {
        return field;
    }

    @Override
    public T field(String field) {
        this.field = field;
        return self();
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public T width(int width) {
        this.width = width;
        return self();
    }

    public T align(AlginEnum align) {
        this.align = align;
        return self();
    }

    public T url(Supplier<String> url) {
        this.url = url;
        return self();
    }

    public T display(int display) {
        this.display = display;
        return self();
    }

    public String getFormat() {
        return format;
    }

    public T setFormat(String format) {
        this.format = format;
        return self();
    }

    /** A DecimalFormat pattern for the cell value. */
    public T formatStyle(String format) {
        this.format = format;
        return self();
    }

    public SummaryTypeEnum summaryType() {
        return summaryType;
    }

    public T setSummaryType(SummaryTypeEnum summaryType) {
        this.summaryType = summaryType;
        return self();
    }

    public T toMap(String key, String value) {
        options.put(key, value);
        return self();
    }

    public T toMap(Map<String, String> items) {
        if (items != null)
            options.putAll(items);
        return self();
    }

    public T toList(Enum<?>[] items) {
        for (Enum<?> item : items)
            options.put(String.valueOf(item.ordinal()), item.name());
        return self();
    }

    public T toList(List<String> items) {
        for (int i = 0; i < items.size(); i++)
            options.put(String.valueOf(i), items.get(i));
        return self();
    }

    /** The cell text for the current record. */
    protected String valueText() {
        String value = body.getValue(field).orElse("");
        if (!options.isEmpty())
            return options.getOrDefault(value, VuiBoardSupport.escape(value));
        if (!format.isEmpty() && !value.isEmpty()) {
            try {
                return new DecimalFormat(format).format(Double.parseDouble(value));
            } catch (NumberFormatException e) {
                return VuiBoardSupport.escape(value);
            }
        }
        return VuiBoardSupport.escape(value);
    }

    @Override
    public SsrBlock request(ISsrBoard grid) {
        head.text("<th>${_title}</th>").option("_title", title).option("_width", String.valueOf(width));
        head.id("head." + title).display(display);
        String value = "${callback(_value)}";
        if (url != null) {
            value = "<a href='${callback(url)}'>" + value + "</a>";
            body.onCallback("url", url);
        }
        body.text("<td align='${_align}'>" + value + "</td>").option("_align", align.name());
        body.onCallback("_value", this::valueText);
        body.id("body." + title).fields(field).display(display);
        grid.addBlock(head.id(), head);
        grid.addBlock(body.id(), body);
        return body;
    }

    /** Writes this column's cell of the total line: the summary of the field, or an empty cell. */
    public void outputTotal(HtmlWriter html, DataSet dataSet) {
        if (summaryType == SummaryTypeEnum.无) {
            html.print("<td></td>");
            return;
        }
        var values = dataSet.records().stream().mapToDouble(row -> row.getDouble(field));
        double total = switch (summaryType) {
            case 最大 -> values.max().orElse(0);
            case 最小 -> values.min().orElse(0);
            case 平均 -> values.average().orElse(0);
            case 计数 -> values.count();
            default -> values.sum();
        };
        String text = format.isEmpty() ? String.valueOf(total) : new DecimalFormat(format).format(total);
        html.print("<td align='%s'>%s</td>", align.name(), text);
    }
}
