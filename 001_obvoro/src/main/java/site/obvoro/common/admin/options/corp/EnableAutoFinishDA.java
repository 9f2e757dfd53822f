/*
 * Boolean book option for automatically closing purchase orders; isOn resolves the bean and checks
 * its value for the handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAutoFinishDA extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启采购单自动结案";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoFinishDA.class);
        // Because the literal comes first in equals, a null value reads as off.
        return "on".equals(option.getValue(handle));
    }
}
