/*
 * Per-user option allowing stock counts; it adds no isOn helper, only a title and an index.
 */
package site.obvoro.common.admin.services.options.user;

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
