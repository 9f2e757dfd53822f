/*
 * User option for the process step bound to the current user, with a Lang.as title and a static
 * value helper that uses SpringBean.get.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class MyWorkStepNo implements IUserOption {

    @Override
    public String getTitle() {
        return Lang.as("我绑定的工序");
    }

    public static String value(IHandle handle) {
        return SpringBean.get(MyWorkStepNo.class).getValue(handle);
    }
}
