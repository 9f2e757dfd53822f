/*
 * Boolean finance option for automatically generating receivable statements; isOn resolves the
 * bean and checks the handle's value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAutoGenerateAR extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否自动生成应收对账单";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoGenerateAR.class);
        // This is an exact match on "on", so a null value or "ON" gives false.
        return "on".equals(option.getValue(handle));
    }
}
