/*
 * User option holding the default upstream supplier for online ordering, exposed through a static
 * value helper that reads it for the handle's user.
 */
package site.obvoro.common.admin.services.options.user;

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

    public static String value(IHandle handle) {
        return Application.getBean(EasyDefault.class).getValue(handle);
    }
}
