/*
 * General-ledger switch registered as a FinanceIBookOption rather than a plain IBookOption, read
 * as a boolean through isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAccBook extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否启用会计总帐";
    }

    /**
     * Looks up the bean on each call; a null or non-"on" value gives false.
     */
    public static boolean isOn(IHandle handle) {
        EnableAccBook option = Application.getBean(EnableAccBook.class);
        return "on".equals(option.getValue(handle));
    }
}
