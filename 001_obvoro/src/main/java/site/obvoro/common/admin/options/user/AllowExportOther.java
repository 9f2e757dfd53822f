/*
 * Declares an OptionBoolean-based user option at index 13, with a Description annotation that
 * repeats its title. isOn fetches the Spring bean and reports enabled only when the user's stored
 * value is the exact string "on".
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@Description("允许导出其他普通资料")
public class AllowExportOther extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许导出其他普通资料";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowExportOther.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 13;
    }

}
