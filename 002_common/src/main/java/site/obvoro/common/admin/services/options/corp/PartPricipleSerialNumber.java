/*
 * Declares an on/off book option for the coding-rule setting and a static check that reads it
 * through the Spring-managed instance.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class PartPricipleSerialNumber extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "开启编码规则长编码，短码使用类别+流水号进行编码";
    }

    /**
     * Only the exact string "on" enables it; empty or any other value returns false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(SpringBean.get(PartPricipleSerialNumber.class).getValue(handle));
    }

}
