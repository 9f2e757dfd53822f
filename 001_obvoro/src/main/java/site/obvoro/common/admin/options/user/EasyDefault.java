/*
 * Per-user option holding the default upstream supplier for online ordering.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class EasyDefault implements IUserOption {

    @Override
    public String getTitle() {
        return "在线订货默认上游供应商";
    }

    /**
     * Returns the current user's stored value as-is, through the bean from Application.getBean.
     */
    public static String value(IHandle handle) {
        return Application.getBean(EasyDefault.class).getValue(handle);
    }
}
