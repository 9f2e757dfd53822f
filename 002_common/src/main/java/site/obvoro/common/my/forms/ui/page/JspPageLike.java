package site.obvoro.common.my.forms.ui.page;

import cn.cerc.mis.core.IForm;

/**
 * A page laid out like the page files of the site (see JspPage).
 */
public class JspPageLike extends JspPage {

    public JspPageLike(IForm form) {
        super(form);
    }
}
