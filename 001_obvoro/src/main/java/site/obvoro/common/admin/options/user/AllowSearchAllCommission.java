/*
 * Declares an OptionBoolean-based user option at index 26. The static isOn looks up this class's
 * Spring bean and reports true only when the user's value equals "on"; null or other text gives
 * false.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowSearchAllCommission extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "是否允许查看他人销售提成";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowSearchAllCommission.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 26;
    }

}
