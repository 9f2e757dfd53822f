package site.obvoro.common.my.forms.ui.page;

import cn.cerc.mis.core.IForm;

/**
 * A page shown as a dialog (a selection, an app store ...): no header menus of its own; the
 * advertisement area is set up by installAdvertisement.
 */
public class JspPageDialog extends JspPage {
    private boolean advertisement;

    public JspPageDialog(IForm form) {
        super(form);
    }

    public JspPageDialog(IForm form, String jspFile) {
        super(form, jspFile);
    }

    /** Shows the advertisement area of the dialog. */
    public void installAdvertisement() {
        this.advertisement = true;
        this.put("advertisement", true);
    }

    public boolean isAdvertisement() {
        return advertisement;
    }
}
