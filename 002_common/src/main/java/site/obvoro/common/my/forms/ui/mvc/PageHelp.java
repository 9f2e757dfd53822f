package site.obvoro.common.my.forms.ui.mvc;

import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * The help of a page (its code, FormId.method) in the toolbar: the help sheet, linked to the
 * document page of the form.
 */
public class PageHelp {

    private PageHelp() {
    }

    public static UISheetHelp get(UIToolbar toolbar, String pageCode) {
        UISheetHelp sheet = toolbar.getSheetHelp();
        sheet.setId(pageCode.replace('.', '_'));
        return sheet;
    }
}
