/*
 * Per-user switch allowing customer data to be exported, checked through isOn.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowExportCusInfo extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许导出客户资料";
    }

    public static boolean isOn(IHandle handle) {
        // Gets the Spring bean and tests its value against "on"; null or any other value means not
        // allowed.
        return "on".equals(Application.getBean(AllowExportCusInfo.class).getValue(handle));
    }
    
    @Override
    public int getIndex() {
        return 14;
    }
}
