/*
 * Boolean book option titled as the receivable account setting; it carries a title only.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableReceivableAccount extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "收款科目设置";
    }

}
