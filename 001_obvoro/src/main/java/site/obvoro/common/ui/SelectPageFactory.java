/*
 * Looks up a SelectPage bean by the given page code, and sets that code as the bean's action
 * before returning it.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;

public class SelectPageFactory {

    public static SelectPage get(AbstractForm owner, String pageCode) {
        SelectPage bean = Application.getBean(pageCode, SelectPage.class);
        bean.setAction(pageCode);
        return bean;
    }

}
