// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock1201, written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.ISupplierBlock;

/** A chunk line with 1 slot(s). */
public class VuiBlock1201 extends VuiAbstractBlock {

    public VuiBlock1201(UIComponent owner) {
        super(owner, 1);
    }

    public VuiBlock1201 slot0(ISupplierBlock supplier) {
        slot(0, supplier);
        return this;
    }
}
