/*
 * Book option naming the default member code used when entering retail slips.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class BEDefaultVipCard implements IBookOption {

    @Override
    public String getTitle() {
        return "登记零售单时，零售默认会员代码";
    }

}
