/*
 * Boolean user option, built on OptionBoolean, that records whether collection and payment
 * registrations dated on a day other than today are refused; isOn reports it as true or false.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class DisableRegNotTodayAPAR extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "不允许补登记非当天的登记收、付款单据";
    }

    /**
     * True only when the stored value is exactly "on".
     */
    public static boolean isOn(IHandle handle) {
        return "on"
                .equals(Application.getBean(DisableRegNotTodayAPAR.class).getValue(handle));
    }

    /**
     * Fixed index 19; the indexes 4, 5, 19, 21, 24, 29 and 31 used by these options are all
     * distinct.
     */
    @Override
    public int getIndex() {
        return 19;
    }
}
