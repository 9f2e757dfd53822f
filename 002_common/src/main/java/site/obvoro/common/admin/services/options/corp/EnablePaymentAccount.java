/*
 * Declares a boolean book option for the payment account setting, and it supplies only a title
 * with no static isOn accessor.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnablePaymentAccount extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "付款科目设置";
    }
}
