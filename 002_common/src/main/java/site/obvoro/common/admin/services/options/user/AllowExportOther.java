/*
 * Per-user switch allowing export of other ordinary data.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
@Description("允许导出其他普通资料")
public class AllowExportOther extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许导出其他普通资料";
    }

    public static boolean isOn(IHandle handle) {
        // True only for the exact string "on"; a null value gives false rather than an exception.
        return "on".equals(Application.getBean(AllowExportOther.class).getValue(handle));
    }
    
    @Override
    public int getIndex() {
        return 13;
    }
}
