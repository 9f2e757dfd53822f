/*
 * Gives a form caption: the form's own name when it is not empty, otherwise the name MenuList
 * returns for formId, in both cases passed through Lang.as.
 */
package site.obvoro.common.ui.custom;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IForm;

import org.springframework.stereotype.Component;

import site.obvoro.common.cache.MenuList;
import site.obvoro.common.ui.page.IFormInfo;

@Component
public class FormInfoDefault implements IFormInfo {
    @Override
    public String getFormCaption(IForm form, String formId, String defaultValue) {
        String caption = "";
        if (!Utils.isEmpty(form.getName())) {
            caption = Lang.as(form.getName());
        } else {
            caption = Lang.as(MenuList.getName(formId));
        }
        return caption;
    }
}
