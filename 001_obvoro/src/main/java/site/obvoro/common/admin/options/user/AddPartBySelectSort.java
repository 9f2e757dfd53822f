/*
 * Declares a per-user on/off option that defaults to "off". isOn resolves the Spring bean, reads
 * the user's value through IUserOption and counts only the exact string "on" as enabled.
 */
package site.obvoro.common.admin.options.user;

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
        return "on".equals(Application.getBean(AddPartBySelectSort.class).getValue(handle));
    }
}
