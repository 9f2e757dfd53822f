/*
 * Boolean per-user option that lets a user work on production plans created by other production
 * managers.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class ShowAllMake extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许操作其他生产管理员建立的生产计划";
    }

    /**
     * Returns true only when the stored value equals "on" exactly.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(ShowAllMake.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 24;
    }
}
