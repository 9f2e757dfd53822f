/*
 * Declares a boolean book option for the receipt account setting that mirrors the payment account
 * option and provides only a title.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableReceivableAccount extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "收款科目设置";
    }

}
