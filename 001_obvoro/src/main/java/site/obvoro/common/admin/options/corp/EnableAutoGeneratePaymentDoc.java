/*
 * Boolean finance option for automatically generating payment documents; isOn fetches the Spring
 * component and checks its value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAutoGeneratePaymentDoc extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否自动生成付款单";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoGeneratePaymentDoc.class);
        // A null value or any other stored text reads as off.
        return "on".equals(option.getValue(handle));
    }
}
