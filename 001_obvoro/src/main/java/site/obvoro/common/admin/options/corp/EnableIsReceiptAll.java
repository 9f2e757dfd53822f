/*
 * Boolean book option requiring every waybill to be receipted; isOn looks up the Spring bean and
 * compares its stored value with "on", so a missing value counts as off.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableIsReceiptAll extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "所有运单均需要收单";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableIsReceiptAll.class).getValue(handle));
    }

}
