/*
 * Boolean option enabling synchronization from an external ERP into this system; isOn reads it
 * with the caller's handle and only "on" enables it.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableSyncERP extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用华软ERP同步到本系统";
    }

    public static boolean isOn(IHandle handle) {
        EnableSyncERP bean = Application.getBean(EnableSyncERP.class);
        return "on".equals(bean.getValue(handle));
    }

}
