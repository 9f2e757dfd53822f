/*
 * Per-user option for freely changing purchase unit price and quantity.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
@Description("允许自由变更采购单价和数量（不开启则只允许变小不允许变大）")
public class AllowChangeNumOriUPFree implements IUserOption {

    @Override
    public String getTitle() {
        return "允许自由变更采购单价和数量（不开启则只允许变小不允许变大）";
    }
    
    @Override
    public int getIndex() {
        return 27;
    }
}
