// Stand-in for the framework's cn.cerc.ui.ssr.core.VuiContainer, written from this program's callers.
package cn.cerc.ui.ssr.core;

import cn.cerc.ui.core.UIComponent;

/** A component that holds other components. */
public class VuiContainer<T extends VuiContainer<T>> extends VuiComponent {

    public VuiContainer() {
        super();
    }

    public VuiContainer(UIComponent owner) {
        super(owner);
    }

}
