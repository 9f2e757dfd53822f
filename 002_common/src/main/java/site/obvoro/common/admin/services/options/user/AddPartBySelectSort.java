/*
 * Per-user switch, off by default, for adding parts to a document in the order they were checked.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class AddPartBySelectSort implements IUserOption {

    @Override
    public String getTitle() {
        return "按商品勾选顺序加入单据";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        // Exact match on "on"; any other value, including "off" or null, yields false.
        return "on".equals(Application.getBean(AddPartBySelectSort.class).getValue(handle));
    }
}
