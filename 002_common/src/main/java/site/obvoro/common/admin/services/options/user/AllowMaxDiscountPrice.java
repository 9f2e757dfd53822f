/*
 * Per-user cap on the discount amount a salesperson may give.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class AllowMaxDiscountPrice implements IUserOption {

    @Override
    public String getTitle() {
        return "业务员打折时最大允许优惠金额(为-1默认不管控)";
    }
    
    @Override
    public int getIndex() {
        return 18;
    }
    
    @Override
    public String getDefault() {
        // Default "-1", which the title marks as no control by default.
        return "-1";
    }
}
