/*
 * Supplies the display caption for a form: the form's own non-empty name wins, otherwise the menu
 * name cached under formId is used, and either value passes through Lang.as.
 */
package site.obvoro.common.my.forms.ui.custom;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.MenuList;
import site.obvoro.common.my.forms.ui.page.IFormInfo;

@Component
public class FormInfoDefault implements IFormInfo {

    /**
     * Injected menu cache that is consulted only when the form carries no name of its own.
     */
    @Autowired
    private MenuList menuList;

    @Override
    public String getFormCaption(IForm form, String formId, String defaultValue) {
        // 若自带有菜单名称，则不取 menu 表
        if (!Utils.isEmpty(form.getName())) {
            return Lang.as(form.getName());
        }

        // 从 menu 表缓存中读取
        return Lang.as(menuList.getName(formId));
    }

}
