/*
 * Per-user switch allowing the operation logs of all staff to be viewed.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowViewAllUserLogs extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许查看所有人员的操作日志(一般开放于老板助理)";
    }

    public static boolean isOn(IHandle handle) {
        // Fetches the Spring bean and compares its value exactly to "on"; null or any other value
        // gives false.
        return "on".equals(Application.getBean(AllowViewAllUserLogs.class).getValue(handle));
    }
    
    @Override
    public int getIndex() {
        return 15;
    }
}
