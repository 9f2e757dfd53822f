/*
 * Looks up a SelectPage bean by page code, gives it the owner form's session, and records that
 * same code as its action.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;

public class SelectPageFactory {

    public static SelectPage get(AbstractForm owner, String pageCode) {
        SelectPage bean = Application.getBean(pageCode, SelectPage.class);
        bean.setSession(owner.getSession());
        bean.setAction(pageCode);
        return bean;
    }
}
