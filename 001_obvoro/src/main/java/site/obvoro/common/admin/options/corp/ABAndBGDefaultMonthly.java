/*
 * Declares a Spring-managed book option that carries only a title: purchases do not record a cash
 * payment amount, and finance records payment afterwards with a payment slip.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Description("进货时不登记现金付款金额，进货后由财务做付款单登记")
@Component
public class ABAndBGDefaultMonthly implements IBookOption {

    @Override
    public String getTitle() {
        return "进货时不登记现金付款金额，进货后由财务做付款单登记";
    }
}
