/*
 * Declares an on/off setting for computing cost per warehouse; it implements FinanceIBookOption
 * instead of IBookOption, which sets it apart from the other switches here.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@Description("是否按仓别计算成本")
public class EnableStockCostCWCode extends OptionBoolean implements FinanceIBookOption {
    @Override
    public String getTitle() {
        return "是否按仓别计算成本";
    }

    /**
     * True only when the stored value is exactly "on".
     */
    public static boolean isOn(IHandle handle) {
        EnableStockCostCWCode self = Application.getBean(EnableStockCostCWCode.class);
        return "on".equals(self.getValue(handle));
    }
}
