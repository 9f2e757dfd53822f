/*
 * Boolean account option built on OptionBoolean, with a static isOn that reads the value through
 * the given handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableWorkToBA extends OptionBoolean implements IBookOption {

    // 是否启用按派工数量计算领料数量

    @Override
    public String getTitle() {
        return "是否启用按派工数量计算领料数量";
    }

    /**
     * Looks up the bean on each call; only "on" enables the option, and any other or missing value
     * disables it.
     */
    public static boolean isOn(IHandle handle) {
        EnableWorkToBA self = Application.getBean(EnableWorkToBA.class);
        return "on".equals(self.getValue(handle));
    }

}
