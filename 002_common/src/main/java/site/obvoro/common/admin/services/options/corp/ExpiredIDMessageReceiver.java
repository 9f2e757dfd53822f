/*
 * Names the user who receives messages about expiring driver and vehicle certificates; getUserCode
 * reads the value for the given corpNo through getOtherValue, not for the handle's own company.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ExpiredIDMessageReceiver implements IBookOption {

    @Override
    public String getTitle() {
        return "司机、车辆证件到期消息接收员";
    }

    public static String getUserCode(IHandle handle, String corpNo) {
        ExpiredIDMessageReceiver bean = Application.getBean(ExpiredIDMessageReceiver.class);
        return bean.getOtherValue(handle, corpNo);
    }

}
