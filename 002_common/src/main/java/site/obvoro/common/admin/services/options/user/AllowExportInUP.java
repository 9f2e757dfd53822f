/*
 * Per-user switch allowing export of data that includes purchase prices.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowExportInUP extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许导出含进货价资料";
    }

    public static boolean isOn(IHandle handle) {
        // True only when the bean's value is exactly "on"; null, "off" or another case such as
        // "ON" gives false.
        return "on".equals(Application.getBean(AllowExportInUP.class).getValue(handle));
    }
    
    @Override
    public int getIndex() {
        return 11;
    }
}
