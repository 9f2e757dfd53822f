/*
 * User option for the default production step, with a localised title and static helpers for the
 * current user or an explicit userCode.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class PieceDefaultStepCode implements IUserOption {

    @Override
    public String getTitle() {
        return Lang.as("默认生产工序");
    }

    public static String value(IHandle handle) {
        return SpringBean.get(PieceDefaultStepCode.class).getValue(handle);
    }

    /**
     * Reads the option for the given userCode instead of the handle's user.
     */
    public static String value(IHandle handle, String userCode) {
        return SpringBean.get(PieceDefaultStepCode.class).getValue(handle, userCode);
    }
}
