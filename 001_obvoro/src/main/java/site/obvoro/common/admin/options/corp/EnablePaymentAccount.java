/*
 * Boolean book option titled as the payment account setting; it supplies only a title and no
 * static accessor.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnablePaymentAccount extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "付款科目设置";
    }

}
