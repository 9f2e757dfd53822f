/*
 * Master switch for hiding historical transaction data, readable for the session user or for any
 * named user.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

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
     * Reads the given user's stored value rather than the session user's, and returns true only
     * for exactly "on".
     */
    public static boolean isOn(IHandle handle, String userCode) {
        return "on".equals(Application.getBean(HideHistoryData.class).getValue(handle, userCode));
    }
}
