/*
 * Option, on by default, that lets route planning generate waypoints automatically; isOn reports
 * the setting.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableAutoRouteBody implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启线路规划自动生成途经点";
    }

    /**
     * Returns "on", the opposite of the "off" defaults in EnableBusiCenterMode and
     * EnableAutoActiveCusLine.
     */
    @Override
    public String getDefault() {
        return "on";
    }

    /**
     * Requires an exact match on "on"; any other value is treated as disabled.
     */
    public static boolean isOn(IHandle handle) {
        EnableAutoRouteBody option = Application.getBean(EnableAutoRouteBody.class);
        return "on".equals(option.getValue(handle));
    }
}
