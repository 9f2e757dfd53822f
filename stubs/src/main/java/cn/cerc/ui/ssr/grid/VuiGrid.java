// Stand-in for the framework's cn.cerc.ui.ssr.grid.VuiGrid, written from this program's callers.
package cn.cerc.ui.ssr.grid;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.SsrConfig;
import cn.cerc.ui.ssr.core.SsrTemplate;
import cn.cerc.ui.ssr.core.SummaryTypeEnum;
import cn.cerc.ui.ssr.core.VuiBoardSupport;
import cn.cerc.ui.ssr.core.VuiContainer;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.source.Binder;
import cn.cerc.ui.ssr.source.VuiDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of its DataSet: the "head.X" blocks of its columns make the title row, the "body.X"
 * blocks one row per record, and columns with a summary add a total row.
 */
public class VuiGrid extends VuiContainer<VuiGrid> implements ISsrBoard {
    private final SsrTemplate template = new SsrTemplate();
    private final List<ISupplierBlock> columns = new ArrayList<>();
    private final SsrConfig config = new SsrConfig();
    private DataSet dataSet = new DataSet();
    private boolean strict = true;
    private String templateId = "";
    private ISupportGridPage page;
    private final Binder<VuiDataService> source = new Binder<>(this, VuiDataService.class);

    public VuiGrid(UIComponent owner) {
        super(owner);
    }

    public DataSet dataSet() {
        return dataSet;
    }

    public VuiGrid dataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public boolean strict() {
        return strict;
    }

    public VuiGrid strict(boolean strict) {
        this.strict = strict;
        return this;
    }

    public String templateId() {
        return templateId;
    }

    public VuiGrid templateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends SsrGridStyleDefault> T defaultStyle() {
        return (T) new SsrGridStyleDefault();
    }

    public SsrTemplate template() {
        return template;
    }

    public VuiGrid setPage(ISupportGridPage page) {
        this.page = page;
        return this;
    }

    public ISupportGridPage getPage() {
        return page;
    }

    @Override
    public SsrBlock addBlock(String id, SsrBlock block) {
        return template.put(id, block);
    }

    public SsrBlock addBlock(ISupplierBlock supplier) {
        columns.add(supplier);
        SsrBlock block = supplier.request(this);
        if (block != null && !template.contains(block)) {
            String id = block.id() != null ? block.id() : "body." + (template.size() + 1);
            addBlock(id, block);
        }
        return block;
    }

    public VuiGrid loadConfig(IHandle handle) {
        config.load(handle, templateId);
        return this;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 5 -> {
                for (UIComponent child : getComponents()) {
                    if (child instanceof ISupportGrid column && !columns.contains(column))
                        addBlock(column);
                }
                source.targetId(properties().path("dataSet").asText("")).init();
            }
            case 600 -> {
                if (msgData instanceof DataSet data && source.target().filter(t -> t == sender).isPresent())
                    dataSet = data;
            }
            default -> {
            }
        }
    }

    private List<SsrBlock> blocks(String prefix) {
        List<SsrBlock> result = new ArrayList<>();
        for (var item : template.items().entrySet()) {
            if (!item.getKey().startsWith(prefix))
                continue;
            SsrBlock block = item.getValue();
            String name = item.getKey().substring(prefix.length());
            if (config.visible(new SsrBlock().id(name).display(block.display())))
                result.add(block);
        }
        return result;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible() || dataSet == null)
            return;
        if (columns.isEmpty()) {
            // no column was defined (a designed grid left empty): show every field of the data
            for (var meta : dataSet.fields())
                addBlock(new GridStringField(meta.name() == null || meta.name().isEmpty() ? meta.code() : meta.name(), meta.code(), 4));
        }
        List<SsrBlock> heads = blocks("head.");
        List<SsrBlock> bodies = blocks("body.");
        html.println("<table role='grid'>");
        html.print("<tr>");
        for (SsrBlock block : heads)
            html.print(block.dataSet(dataSet).strict(strict).html());
        html.println("</tr>");
        int recNo = dataSet.recNo();
        VuiBoardSupport.writeRows(this, page, dataSet, html, i -> {
            dataSet.setRecNo(i);
            StringBuilder line = new StringBuilder("<tr>");
            for (SsrBlock block : bodies)
                line.append(block.dataSet(dataSet).strict(strict).html());
            return line.append("</tr>\n").toString();
        });
        if (recNo <= dataSet.size())
            dataSet.setRecNo(recNo);
        boolean total = columns.stream()
                .anyMatch(c -> c instanceof AbstractGridField<?> f && f.summaryType() != SummaryTypeEnum.无);
        if (total) {
            html.print("<tr>");
            for (ISupplierBlock column : columns) {
                if (column instanceof AbstractGridField<?> field) {
                    if (bodies.contains(field.block()))
                        field.outputTotal(html, dataSet);
                } else if (column instanceof ISupportGrid grid && bodies.contains(grid.block())) {
                    html.print("<td></td>");
                }
            }
            html.println("</tr>");
        }
        html.println("</table>");
        for (UIComponent child : getComponents()) {
            if (child.isVisible() && !(child instanceof ISupplierBlock))
                child.output(html);
        }
    }
}
