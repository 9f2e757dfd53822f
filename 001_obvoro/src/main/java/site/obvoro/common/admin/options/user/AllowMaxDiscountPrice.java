/*
 * Declares a numeric user option at index 18 whose default is "-1"; its title says -1 means the
 * discount amount is not limited.
 */
package site.obvoro.common.admin.options.user;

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
        return "-1";
    }
}
