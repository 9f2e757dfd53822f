// Stand-in for the framework's cn.cerc.ui.ssr.core.VuiControl, written from this program's callers.
package cn.cerc.ui.ssr.core;

import cn.cerc.ui.core.UIComponent;

/** A visual leaf component. */
public class VuiControl extends VuiComponent {

    public VuiControl() {
        super();
    }

    public VuiControl(UIComponent owner) {
        super(owner);
    }

}
