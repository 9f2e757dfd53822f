/*
 * Switch-style book option for turning return slips into sales-blacklist entries. The static isOn
 * reads the current corp's value through the shared Spring bean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AGAutoAreaBlack extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "将退货单自动设置成销售黑名单（须先启动区域专卖管控）";
    }

    public static boolean isOn(IHandle handle) {
        AGAutoAreaBlack os = Application.getBean(AGAutoAreaBlack.class);
        String value = os.getValue(handle);
        // Only the exact string "on" enables it; null, empty or any other text gives false.
        return "on".equals(value);
    }
}
