/*
 * Declares a boolean user option, built on OptionBoolean, at index 11. isOn asks the Spring bean
 * for the user's value and treats anything other than exactly "on" as disabled.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowExportInUP extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许导出含进货价资料";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowExportInUP.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 11;
    }
}
