/*
 * Off-by-default book option that decides whether an expense reimbursement taking effect also
 * generates a payment request; isOn reads it through the Spring bean.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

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
        var option = Application.getBean(ERFinalAutoGenerateAPCashApply.class);
        // Only the exact text "on" counts, and because the literal is the receiver, a null value
        // reads as off instead of throwing.
        return "on".equals(option.getValue(handle));
    }
}
