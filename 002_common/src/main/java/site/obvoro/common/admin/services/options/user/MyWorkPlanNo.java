/*
 * User option for the dispatch order number bound to a user; the title is passed through Lang.as,
 * and the beans are fetched through SpringBean.get.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class MyWorkPlanNo implements IUserOption {

    @Override
    public String getTitle() {
        return Lang.as("我绑定的派工单号");
    }

    public static String value(IHandle handle) {
        return SpringBean.get(MyWorkPlanNo.class).getValue(handle);
    }

    /**
     * Overload that reads another user's bound dispatch order by explicit userCode.
     */
    public static String value(IHandle handle, String userCode) {
        return SpringBean.get(MyWorkPlanNo.class).getValue(handle, userCode);
    }
}
