/*
 * Page type that adds nothing to JspPageLike and just hands the form to its constructor.
 */
package site.obvoro.common.my.forms.ui.page;

import cn.cerc.mis.core.IForm;

public class UIPageLike extends JspPageLike {

    public UIPageLike(IForm form) {
        super(form);
    }

}
