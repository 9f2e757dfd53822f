/*
 * Declares a boolean book option that automatically puts return documents on the sales blacklist,
 * with a static check for whether it is switched on.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AGAutoAreaBlack extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "将退货单自动设置成销售黑名单（须先启动区域专卖管控）";
    }

    /**
     * Gets the singleton bean and compares its value with the literal "on". Because the constant
     * is on the left, a null value gives false instead of an exception.
     */
    public static boolean isOn(IHandle handle) {
        AGAutoAreaBlack option  = Application.getBean(AGAutoAreaBlack.class);
        return "on".equals(option.getValue(handle));
    }
}
