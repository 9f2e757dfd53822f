/*
 * Switch for automatic closing of purchase orders, read as a boolean through isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAutoFinishDA extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启采购单自动结案";
    }

    /**
     * A null, empty or any non-"on" value keeps automatic closing off.
     */
    public static boolean isOn(IHandle handle) {
        EnableAutoFinishDA option = Application.getBean(EnableAutoFinishDA.class);
        return "on".equals(option.getValue(handle));
    }

}
