/*
 * Defines a finance book option that chooses whether receivable and payable statements are
 * generated per detail line, and a static isOn check against the handle's value.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableDetailCreateCRCP extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "按明细生成应收应付对账单";
    }

    /**
     * Fetches the bean from the application context on each call and compares its value to "on",
     * so null or "off" give false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableDetailCreateCRCP.class).getValue(handle));
    }

}
