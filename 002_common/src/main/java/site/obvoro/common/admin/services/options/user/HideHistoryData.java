/*
 * Boolean user option that switches on hiding of historical transaction data; HideHistory checks
 * it first.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class HideHistoryData extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "隐藏系统历史交易数据";
    }

    public static boolean isOn(IHandle handle) {
        return isOn(handle, handle.getUserCode());
    }

    /**
     * Reads the value stored for the given userCode, and only exactly "on" returns true; the
     * one-argument isOn delegates here with the handle's own user code.
     */
    public static boolean isOn(IHandle handle, String userCode) {
        return "on".equals(Application.getBean(HideHistoryData.class).getValue(handle, userCode));
    }
}
