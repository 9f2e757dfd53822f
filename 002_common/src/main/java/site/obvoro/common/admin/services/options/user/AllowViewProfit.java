/*
 * Per-user switch allowing sales gross profit to be viewed, read through isOn.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowViewProfit extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许查看销售毛利（前提必须拥有进货价权限）";
    }

    public static boolean isOn(IHandle handle) {
        // Fetches the Spring bean and compares its value exactly to "on"; null or any other string
        // gives false.
        return "on".equals(Application.getBean(AllowViewProfit.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 7;
    }

}
