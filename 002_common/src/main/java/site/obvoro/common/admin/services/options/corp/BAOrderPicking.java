/*
 * Switch-style book option enabling material requisition picked by order. The static isOn reads
 * the current corp's value from the Spring bean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class BAOrderPicking extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启领料单按单领料";
    }

    public static boolean isOn(IHandle handle) {
        BAOrderPicking os = Application.getBean(BAOrderPicking.class);
        String value = os.getValue(handle);
        // Only the exact string "on" enables it; unset reads as off.
        return "on".equals(value);
    }
}
