/*
 * Expense-claim option, off by default, that decides whether an effective claim automatically
 * produces a payment application; isOn turns the stored string into a boolean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ERFinalAutoGenerateAPCashApply implements IBookOption {

    @Override
    public String getTitle() {
        return "费用报销单生效是否自动生成付款申请单";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        ERFinalAutoGenerateAPCashApply option = Application.getBean(ERFinalAutoGenerateAPCashApply.class);
        // Only the exact string "on" counts as enabled; null or any other value gives false.
        return "on".equals(option.getValue(handle));
    }

}
