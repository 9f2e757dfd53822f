/*
 * Declares a switch that, per its title, moves document dates older than half a year back into
 * that window, and lets callers check it for any account.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableUpdateMRPDate implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启单据时间超过半年自动修改至半年内";
    }

    /**
     * Checks the caller's own account by passing the handle's corp number to the two-argument
     * form.
     */
    public static boolean isOn(IHandle handle) {
        return isOn(handle, handle.getCorpNo());
    }

    /**
     * Reads the value stored for corpNo through getOtherValue, so one session can test another
     * account; only "on" counts.
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        EnableUpdateMRPDate self = Application.getContext().getBean(EnableUpdateMRPDate.class);
        return "on".equals(self.getOtherValue(handle, corpNo));
    }

}
