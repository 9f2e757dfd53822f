/*
 * On/off book option that enables customer credit-limit management and defaults to off. isOn can
 * check the caller's own account set, or another one through getOtherValue. getAttachedValue reads
 * the option's attached value as a second on/off flag.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@LastModified(name = "孙八", date = "2023-10-28")
public class CusCreditLiit extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用客户信用额度管理";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * Delegates with the handle's own corp number, so both overloads share one comparison.
     */
    public static boolean isOn(IHandle handle) {
        return isOn(handle, handle.getCorpNo());
    }

    public static boolean isOn(IHandle handle, String corpNo) {
        CusCreditLiit xx = Application.getBean(CusCreditLiit.class);
        // Calling equals on the literal "on" means a null value counts as off.
        return "on".equals(xx.getOtherValue(handle, corpNo));
    }

    public static boolean getAttachedValue(IHandle handle) {
        CusCreditLiit xx = Application.getBean(CusCreditLiit.class);
        return "on".equals(xx.getAttachValue(handle));
    }
}
