/*
 * Per-user switch allowing export of data that includes sales prices.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowExportOutUP extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许导出含销货价资料";
    }

    public static boolean isOn(IHandle handle) {
        // Fetches the Spring bean and compares its value exactly to "on"; null or any other string
        // gives false.
        return "on".equals(Application.getBean(AllowExportOutUP.class).getValue(handle));
    }
    
    @Override
    public int getIndex() {
        return 12;
    }
}
