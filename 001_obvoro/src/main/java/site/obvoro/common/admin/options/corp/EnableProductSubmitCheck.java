/*
 * Book option, default off, for automatic inspection submission of products. It offers two checks:
 * isOn(handle) reads the stored value from the Spring bean, while the no-argument isOn ignores any
 * setting and depends only on whether this server is the master.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@LastModified(name = "王明", date = "2023-10-30")
public class EnableProductSubmitCheck implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启产品自动送检";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableProductSubmitCheck.class).getValue(handle));
    }

    // 仅非主服务器时开启
    public static boolean isOn() {
        return !ServerConfig.isServerMaster();
    }
}
