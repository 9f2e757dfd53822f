/*
 * User option for the department that work reports go to by default, returned as a plain string by
 * a static value helper.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class OPDefaultTakeDept implements IUserOption {

    @Override
    public String getTitle() {
        return "报工默认转至部门";
    }

    public static String value(IHandle handle) {
        return Application.getBean(OPDefaultTakeDept.class).getValue(handle);
    }
}
