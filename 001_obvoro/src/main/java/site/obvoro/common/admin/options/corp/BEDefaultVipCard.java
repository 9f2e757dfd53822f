/*
 * Declares a title-only book option that holds the default member code used when retail slips are
 * entered.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class BEDefaultVipCard implements IBookOption {

    @Override
    public String getTitle() {
        return "登记零售单时，零售默认会员代码";
    }
}
