// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock2101, written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.ISupplierBlock;

/** A chunk line with 2 slot(s). */
public class VuiBlock2101 extends VuiAbstractBlock {

    public VuiBlock2101(UIComponent owner) {
        super(owner, 2);
    }

    public VuiBlock2101 slot0(ISupplierBlock supplier) {
        slot(0, supplier);
        return this;
    }

    public VuiBlock2101 slot1(ISupplierBlock supplier) {
        slot(1, supplier);
        return this;
    }

    public VuiBlock2101 ratio(int r0, int r1) {
        ratios(r0, r1);
        return this;
    }
}
