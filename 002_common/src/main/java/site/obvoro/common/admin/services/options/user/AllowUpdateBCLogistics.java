/*
 * Per-user switch allowing the receiving address of a sales order to be edited by hand.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
@Description("允许手工修改销售单收货地址")
public class AllowUpdateBCLogistics implements IUserOption {

    @Override
    public String getTitle() {
        return "允许手工修改销售单收货地址";
    }
    
    public static boolean isOn(IHandle handle) {
        // True only for the exact value "on"; null gives false.
        return "on".equals(Application.getBean(AllowUpdateBCLogistics.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 22;
    }
}
