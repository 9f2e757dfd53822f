/*
 * Declares a boolean book option stating that every waybill needs its receipt collected,
 * registered as a Spring component with a static isOn check.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableIsReceiptAll extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "所有运单均需要收单";
    }

    /**
     * The check tolerates null, and any value other than exactly "on" counts as off.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableIsReceiptAll.class).getValue(handle));
    }

}
