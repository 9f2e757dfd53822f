/*
 * Declares one lookup that gives a form's caption for a requested language.
 */
package site.obvoro.common.my.forms.ui.page;

import cn.cerc.mis.core.IForm;

public interface IFormInfo {

    String getFormCaption(IForm form, String lang, String defaultLanguage);

}
