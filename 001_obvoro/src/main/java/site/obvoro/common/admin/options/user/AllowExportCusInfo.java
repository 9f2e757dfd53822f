/*
 * Declares an OptionBoolean-based user option at index 14. The static isOn helper looks up the
 * Spring bean for this class and returns true only when the user's value is exactly "on".
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowExportCusInfo extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许导出客户资料";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowExportCusInfo.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 14;
    }

}
