// Stand-in for the framework's chunk lines (cn.cerc.ui.ssr.block.VuiBlockNNNN), written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.editor.ISsrBoard;

/**
 * One line of a chunk card with a fixed number of slots; each slot's block is written for the
 * chunk's current record, with ${_ratio} set to the slot's share of the line.
 */
public abstract class VuiAbstractBlock extends VuiControl {
    private final ISupplierBlock[] slots;
    private final SsrBlock[] blocks;
    private int[] ratio;

    protected VuiAbstractBlock(UIComponent owner, int size) {
        super(owner);
        this.slots = new ISupplierBlock[size];
        this.blocks = new SsrBlock[size];
        this.ratio = new int[size];
        java.util.Arrays.fill(ratio, 1);
    }

    protected void slot(int index, ISupplierBlock supplier) {
        slots[index] = supplier;
        blocks[index] = null;
    }

    protected void ratios(int... values) {
        for (int i = 0; i < values.length && i < ratio.length; i++)
            ratio[i] = values[i];
    }

    public SsrBlock block(int index) {
        if (blocks[index] == null && slots[index] != null) {
            blocks[index] = slots[index].request(findOwner(ISsrBoard.class));
        }
        return blocks[index];
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        VuiChunk chunk = findOwner(VuiChunk.class);
        DataSet dataSet = chunk != null ? chunk.dataSet() : null;
        html.print("<div role='block'>");
        for (int i = 0; i < slots.length; i++) {
            SsrBlock block = block(i);
            if (block == null)
                continue;
            if (dataSet != null)
                block.dataSet(dataSet);
            if (chunk != null)
                block.strict(chunk.strict());
            block.option("_ratio", String.valueOf(ratio[i]));
            html.print(block.html());
        }
        html.println("</div>");
    }
}
