/*
 * Finance option that decides whether payable statements are generated automatically, exposed
 * through isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAutoGenerateAP extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否自动生成应付对账单";
    }

    /**
     * Fetches the bean and treats only the exact value "on" as enabled; any other string,
     * including null, means off.
     */
    public static boolean isOn(IHandle handle) {
        EnableAutoGenerateAP option = Application.getBean(EnableAutoGenerateAP.class);
        return "on".equals(option.getValue(handle));
    }

}
