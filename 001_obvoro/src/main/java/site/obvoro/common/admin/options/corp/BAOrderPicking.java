/*
 * A boolean option that decides whether material requisitions pick materials order by order. It
 * has a static check.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class BAOrderPicking extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启领料单按单领料";
    }

    /**
     * Only the exact string "on" enables order-based picking. Anything else, including null, gives
     * false.
     */
    public static boolean isOn(IHandle handle) {
        BAOrderPicking option = Application.getBean(BAOrderPicking.class);
        return "on".equals(option.getValue(handle));
    }
}
