/*
 * Declares a finance option that decides whether a receipt offsets receivables against the summary
 * amount. A static helper reads it through the Spring bean.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Description("收款单冲应收账款是否冲汇总金额")
@Component
public class ARDetailSummary implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "收款单冲应收账款是否冲汇总金额";
    }

    /**
     * Any stored text other than exactly "on" counts as off, including an empty value or "ON".
     */
    public static boolean isOn(IHandle handle) {
        ARDetailSummary option = Application.getBean(ARDetailSummary.class);
        return "on".equals(option.getValue(handle));
    }
}
