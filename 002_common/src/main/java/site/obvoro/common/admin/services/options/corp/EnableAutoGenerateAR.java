/*
 * Finance option that decides whether receivable statements are generated automatically, exposed
 * through isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAutoGenerateAR extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否自动生成应收对账单";
    }

    /**
     * Only an exact "on" match enables the option; the comparison is written so that a null value
     * cannot throw.
     */
    public static boolean isOn(IHandle handle) {
        EnableAutoGenerateAR option = Application.getBean(EnableAutoGenerateAR.class);
        return "on".equals(option.getValue(handle));
    }

}
