/*
 * Finance book option deciding whether receipts offset receivables against the summary amount. The
 * static isOn fetches the Spring bean and reads the current corp's stored value.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
@Description(value = "收款单冲应收账款是否冲汇总金额")
public class ARDetailSummary implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "收款单冲应收账款是否冲汇总金额";
    }

    /**
     * 收款单冲应收账款是否冲汇总金额
     */
    public static boolean isOn(IHandle handle) {
        ARDetailSummary os = Application.getBean(ARDetailSummary.class);
        String value = os.getValue(handle);
        // Literal comparison, so a null or unset value reads as off.
        return "on".equals(value);
    }
}
