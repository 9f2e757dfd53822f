/*
 * Adds no behavior; the constructor only passes the form to JspPageLike.
 */
package site.obvoro.common.ui.page;

import cn.cerc.mis.core.IForm;

public class UIPageLike extends JspPageLike {

    public UIPageLike(IForm form) {
        super(form);
    }

}
