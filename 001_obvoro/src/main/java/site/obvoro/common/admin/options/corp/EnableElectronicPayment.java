/*
 * Spring-registered book option for electronic payment, default off; callers use the static isOn,
 * which fetches the component bean and treats only the exact stored value "on" as enabled.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableElectronicPayment implements IBookOption {

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableElectronicPayment.class).getValue(handle));
    }

    @Override
    public String getTitle() {
        return "是否开启电子支付";
    }

}
