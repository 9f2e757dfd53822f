/*
 * Finance option that allows vouchers to be entered against every accounting subject, read as a
 * boolean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableControlAccEntry extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "允许所有会计科目录入凭证";
    }

    /**
     * Obtains the bean through SpringBean.get rather than Application.getBean, unlike the other
     * options here, then compares the value with "on".
     */
    public static boolean isOn(IHandle handle) {
        EnableControlAccEntry option = SpringBean.get(EnableControlAccEntry.class);
        return "on".equals(option.getValue(handle));
    }

}
