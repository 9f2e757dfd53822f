// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiChunk, written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.SsrTemplate;
import cn.cerc.ui.ssr.core.VuiBoardSupport;
import cn.cerc.ui.ssr.core.VuiContainer;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.grid.ISupportGridPage;

/**
 * A list of cards, one per record of its DataSet; each card is made of the VuiBlock lines added
 * to the chunk, written for that record.
 */
public class VuiChunk extends VuiContainer<VuiChunk> implements ISsrBoard {
    private final SsrTemplate template = new SsrTemplate();
    private DataSet dataSet = new DataSet();
    private boolean strict = true;
    private ISupportGridPage page;

    public VuiChunk(UIComponent owner) {
        super(owner);
    }

    public DataSet dataSet() {
        return dataSet;
    }

    public VuiChunk dataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public boolean strict() {
        return strict;
    }

    public VuiChunk strict(boolean strict) {
        this.strict = strict;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends SsrBlockStyleDefault> T defaultStyle() {
        return (T) new SsrBlockStyleDefault();
    }

    public VuiChunk setPage(ISupportGridPage page) {
        this.page = page;
        return this;
    }

    public SsrTemplate template() {
        return template;
    }

    @Override
    public SsrBlock addBlock(String id, SsrBlock block) {
        return template.put(id, block);
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible() || dataSet == null)
            return;
        html.println("<div role='chunk'>");
        int recNo = dataSet.recNo();
        VuiBoardSupport.writeRows(this, page, dataSet, html, i -> {
            dataSet.setRecNo(i);
            HtmlWriter line = new HtmlWriter();
            line.print("<div role='card'>");
            outputChildren(line);
            line.println("</div>");
            return line.toString();
        });
        if (recNo <= dataSet.size())
            dataSet.setRecNo(recNo);
        html.println("</div>");
    }
}
