/*
 * Finance option that decides whether payment documents are generated automatically, queried
 * through isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAutoGeneratePaymentDoc extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否自动生成付款单";
    }

    /**
     * Resolves the registered bean each time and returns true only when its value equals "on".
     */
    public static boolean isOn(IHandle handle) {
        EnableAutoGeneratePaymentDoc option = Application.getBean(EnableAutoGeneratePaymentDoc.class);
        return "on".equals(option.getValue(handle));
    }

}
