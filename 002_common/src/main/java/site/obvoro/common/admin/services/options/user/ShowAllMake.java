/*
 * Boolean user option allowing work on production plans created by other production managers; isOn
 * is true only for exactly "on".
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class ShowAllMake extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许操作其他生产管理员建立的生产计划";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(ShowAllMake.class)
                .getValue(handle));
    }

    /**
     * Fixed index 24, distinct from the other option indexes here.
     */
    @Override
    public int getIndex() {
        return 24;
    }
}
