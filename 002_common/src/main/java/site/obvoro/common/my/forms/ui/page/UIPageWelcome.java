package site.obvoro.common.my.forms.ui.page;

import cn.cerc.mis.core.IForm;

/**
 * A page for visitors (welcome, install, data cards): only its document, no header menus or
 * toolbar of a signed-in user.
 */
public class UIPageWelcome extends UIPage {

    public UIPageWelcome(IForm form) {
        super(form);
        setCssClass("welcome");
    }
}
