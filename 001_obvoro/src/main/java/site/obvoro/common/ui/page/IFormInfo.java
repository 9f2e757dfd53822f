/*
 * Declares one method that returns a form's caption from CSS class and text.
 */
package site.obvoro.common.ui.page;

import cn.cerc.mis.core.IForm;

public interface IFormInfo {

    public String getFormCaption(IForm form, String cssClass, String caption);

}
