/*
 * UIFormSearch subclass that only passes its owner to the parent constructor.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.ui.core.UIComponent;

public class UIFormHorizontal extends UIFormSearch {

    public UIFormHorizontal(UIComponent owner) {
        super(owner);
    }
}
