/*
 * Boolean per-user option that controls whether sales gross profit is shown; its title says it
 * also needs purchase-price permission.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowViewProfit extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许查看销售毛利（前提必须拥有进货价权限）";
    }

    /**
     * True only when the current user's stored value is exactly "on".
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowViewProfit.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 7;
    }

}
