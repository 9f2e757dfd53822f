// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock3101, written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.ISupplierBlock;

/** A chunk line with 3 slot(s). */
public class VuiBlock3101 extends VuiAbstractBlock {

    public VuiBlock3101(UIComponent owner) {
        super(owner, 3);
    }

    public VuiBlock3101 slot0(ISupplierBlock supplier) {
        slot(0, supplier);
        return this;
    }

    public VuiBlock3101 slot1(ISupplierBlock supplier) {
        slot(1, supplier);
        return this;
    }

    public VuiBlock3101 slot2(ISupplierBlock supplier) {
        slot(2, supplier);
        return this;
    }

    public VuiBlock3101 ratio(int r0, int r1, int r2) {
        ratios(r0, r1, r2);
        return this;
    }
}
