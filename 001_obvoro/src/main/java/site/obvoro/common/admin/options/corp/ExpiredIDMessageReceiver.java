/*
 * Stores the user who receives notices when driver or vehicle documents expire, and the value can
 * be read for any account.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ExpiredIDMessageReceiver implements IBookOption {

    @Override
    public String getTitle() {
        return "司机、车辆证件到期消息接收员";
    }

    /**
     * Uses getOtherValue with the given corpNo rather than the handle's own account, so the
     * receiver can be looked up for an account other than the session's.
     */
    public static String getUserCode(IHandle handle, String corpNo) {
        ExpiredIDMessageReceiver bean = Application.getBean(ExpiredIDMessageReceiver.class);
        return bean.getOtherValue(handle, corpNo);
    }
}
