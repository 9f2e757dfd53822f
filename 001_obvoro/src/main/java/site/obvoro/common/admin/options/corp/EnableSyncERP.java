/*
 * Declares an on/off account setting that enables syncing from an external ERP system into this
 * one.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableSyncERP extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用华软ERP同步到本系统";
    }

    /**
     * Reads the setting through the Spring bean; any value other than "on", including none, means
     * disabled.
     */
    public static boolean isOn(IHandle handle) {
        EnableSyncERP self = Application.getBean(EnableSyncERP.class);
        return "on".equals(self.getValue(handle));
    }

}
