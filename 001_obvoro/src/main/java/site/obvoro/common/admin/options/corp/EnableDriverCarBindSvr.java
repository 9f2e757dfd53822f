/*
 * Spring-registered book option, default off, that gates the new driver, vehicle and binding
 * services; isOn returns true on any non-master server and otherwise accepts only a stored "on",
 * while isOFF negates it.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableDriverCarBindSvr implements IBookOption {

    @Override
    public String getTitle() {
        return "是否启用新的司机、车辆、绑定服务";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        // Non-master servers never read the stored setting, so there the option cannot be switched
        // off.
        if (!ServerConfig.isServerMaster()) {
            return true;
        }
        return "on".equals(Application.getBean(EnableDriverCarBindSvr.class).getValue(handle));
    }

    public static boolean isOFF(IHandle handle) {
        return !isOn(handle);
    }
}
