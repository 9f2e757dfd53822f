/*
 * Declares an OptionBoolean-based user option at index 12. isOn resolves the Spring bean, reads
 * the user's value and returns true only for the exact string "on"; a null value gives false.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowExportOutUP extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许导出含销货价资料";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowExportOutUP.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 12;
    }

}
