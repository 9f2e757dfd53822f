/*
 * Declares a book option that switches electronic payment on or off, registered as a Spring
 * component with a default of "off".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableElectronicPayment implements IBookOption {

    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * The comparison is exact and case-sensitive, and null or any text other than "on" gives
     * false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableElectronicPayment.class).getValue(handle));
    }

    @Override
    public String getTitle() {

        return "是否开启电子支付";
    }
}
