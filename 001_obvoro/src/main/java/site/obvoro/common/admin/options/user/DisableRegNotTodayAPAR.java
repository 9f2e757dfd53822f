/*
 * Boolean per-user option that, when on, forbids back-registering receipt and payment documents
 * not dated today.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class DisableRegNotTodayAPAR extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "不允许补登记非当天的登记收、付款单据";
    }

    /**
     * Compares the stored value with "on" exactly, so any other value, including case variants,
     * reads as off.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(DisableRegNotTodayAPAR.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 19;
    }
}
