/*
 * Finance-side boolean option deciding whether stock cost is computed per warehouse; it implements
 * FinanceIBookOption rather than IBookOption, and isOn compares the session value with "on".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

/**
 * 是否根据仓别计算成本
 */
@Component
@Description("是否按仓别计算成本")
public class EnableStockCostCWCode extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否按仓别计算成本";
    }

    public static boolean isOn(IHandle sess) {
        EnableStockCostCWCode bean = Application.getBean(EnableStockCostCWCode.class);
        return "on".equals(bean.getValue(sess));
    }

}
