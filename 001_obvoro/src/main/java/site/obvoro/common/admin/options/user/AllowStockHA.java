/*
 * Declares a user option at index 9 with no default override and no isOn helper, so callers read
 * it through getValue.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class AllowStockHA implements IUserOption {

    @Override
    public String getTitle() {
        return "允许进行库存盘点";
    }

    @Override
    public int getIndex() {
        return 9;
    }
}
