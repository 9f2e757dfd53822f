// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock1101, written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.ISupplierBlock;

/** A chunk line with 1 slot(s). */
public class VuiBlock1101 extends VuiAbstractBlock {

    public VuiBlock1101(UIComponent owner) {
        super(owner, 1);
    }

    public VuiBlock1101 slot0(ISupplierBlock supplier) {
        slot(0, supplier);
        return this;
    }
}
