/*
 * Book option, on by default, for generating waypoints automatically during route planning; isOn
 * resolves the bean and checks the value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableAutoRouteBody implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启线路规划自动生成途经点";
    }

    @Override
    public String getDefault() {
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoRouteBody.class);
        // A null value or any text other than "on" counts as off.
        return "on".equals(option.getValue(handle));
    }
}
