/*
 * Declares a book option, defaulting to "off", that enables the newer driver, vehicle and binding
 * services, with static checks that callers use to pick between code paths.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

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
        // On any server that is not the master, this returns true without reading the option, so
        // the stored value only matters on the master.
        if (!SpringBean.get(ServerConfig.class).isServerMaster()) {
            return true;
        }
        return "on".equals(Application.getBean(EnableDriverCarBindSvr.class).getValue(handle));
    }

    /**
     * This is the plain negation of isOn, so it shares the non-master shortcut and is always false
     * there.
     */
    public static boolean isOFF(IHandle handle) {
        return !isOn(handle);
    }
}
