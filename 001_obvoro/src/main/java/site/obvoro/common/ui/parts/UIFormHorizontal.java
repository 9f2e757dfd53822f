/*
 * Behaves exactly as UIFormSearch; the owner goes straight to its constructor.
 */
package site.obvoro.common.ui.parts;

import cn.cerc.ui.core.UIComponent;

public class UIFormHorizontal extends UIFormSearch {

    public UIFormHorizontal(UIComponent owner) {
        super(owner);
    }
}
