/*
 * Boolean finance book option for automatically generating collection receipts; isOn fetches the
 * Spring component and tests its value for the handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAutoCollectionDoc extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否自动生成收款单";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoCollectionDoc.class);
        // A null value or any text other than "on" reads as off.
        return "on".equals(option.getValue(handle));
    }
}
