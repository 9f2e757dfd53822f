/*
 * Declares an OptionBoolean-based user option at index 15. isOn looks up the Spring bean for this
 * class and returns true only when the user's value is exactly "on", so null or any other text
 * means off.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowViewAllUserLogs extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许查看所有人员的操作日志(一般开放于老板助理)";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowViewAllUserLogs.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 15;
    }

}
