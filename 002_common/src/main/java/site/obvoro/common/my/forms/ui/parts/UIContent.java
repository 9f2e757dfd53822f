package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.ui.core.UIComponent;

/**
 * The content of the document of a page: the forms, grids and texts a form puts on it.
 */
public class UIContent extends UIComponent {

    public UIContent(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        setId("content");
    }
}
