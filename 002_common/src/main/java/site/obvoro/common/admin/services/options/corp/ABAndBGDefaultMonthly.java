/*
 * Spring-registered book option whose title and description both say purchases record no cash
 * payment and finance enters a payment slip later.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@Description(value = "进货时不登记现金付款金额，进货后由财务做付款单登记")
public class ABAndBGDefaultMonthly implements IBookOption {

    @Override
    public String getTitle() {
        return "进货时不登记现金付款金额，进货后由财务做付款单登记";
    }
}
