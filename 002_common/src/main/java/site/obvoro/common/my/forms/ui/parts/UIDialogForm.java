package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.ui.core.UIComponent;

/**
 * The edit form of a dialog page.
 */
public class UIDialogForm extends UIFormEdit {

    public UIDialogForm(UIComponent owner) {
        super(owner);
        setCssClass("dialogForm");
    }
}
