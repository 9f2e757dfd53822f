// Stand-in for the framework's cn.cerc.ui.ssr.chart.VuiAbstractChart, written from this program's callers.
package cn.cerc.ui.ssr.chart;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiBoardSupport;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.source.Binder;
import cn.cerc.ui.ssr.source.VuiDataService;

/**
 * A chart card bound to a data service (binder). Its block is the card: a title and the content
 * that buildContent() puts in builder; by default the data as a plain table.
 */
public abstract class VuiAbstractChart extends VuiControl implements ISupportChart, ISupplierBlock {

    public enum ChartSkin {
        默认, 深色
    }

    protected final SsrBlock block = new SsrBlock();
    protected StringBuilder builder = new StringBuilder();
    protected final Binder<VuiDataService> binder = new Binder<>(this, VuiDataService.class);
    protected String title = "";
    protected int width = 1;
    protected int height = 1;
    protected ChartSkin skin = ChartSkin.默认;
    protected ViewDisplay display_option = ViewDisplay.选择显示;
    protected String dataSet = "";
    private DataSet data;

    public SsrBlock block() {
        return block;
    }

    public String title() {
        return title;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** The address of an image of the site. */
    protected String getImage(String path) {
        return path;
    }

    /** Fills builder with the card content; the default is a table of the bound data. */
    public void buildContent() {
        if (data == null || data.eof()) {
            return;
        }
        builder.append("<table>");
        builder.append("<tr>");
        for (FieldMeta meta : data.fields())
            builder.append("<th>").append(meta.name() == null || meta.name().isEmpty() ? meta.code() : meta.name()).append("</th>");
        builder.append("</tr>");
        for (var row : data) {
            builder.append("<tr>");
            for (FieldMeta meta : data.fields())
                builder.append("<td>").append(VuiBoardSupport.escape(row.getString(meta.code()))).append("</td>");
            builder.append("</tr>");
        }
        builder.append("</table>");
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        builder = new StringBuilder();
        block.option("_class", "");
        block.option("_title", title);
        buildContent();
        block.text("<div role='chart' class='${_class}'><div class='chartTitle'>${_title}</div>" + builder + "</div>");
        block.id(title).display(display_option.ordinal());
        block.strict(false);
        return block;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 5 -> binder.targetId(properties().path("dataSet").asText(dataSet)).init();
            case 600 -> {
                if (msgData instanceof DataSet item && binder.target().filter(t -> t == sender).isPresent()) {
                    data = item;
                    request(null);
                }
            }
            default -> {
            }
        }
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        if (block.text().isEmpty())
            request(null);
        html.print(block.html());
    }
}
