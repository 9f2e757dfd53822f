/*
 * Declares a boolean option that allows package quantities to be entered while entering documents,
 * checked through a static isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnablePackageNumInput extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用包装单位录单,即在录单时可以录入包装的数量";
    }

    public static boolean isOn(IHandle handle) {
        // Any value other than exactly "on", null included, reads as disabled.
        return "on".equals(Application.getBean(EnablePackageNumInput.class).getValue(handle));
    }

}
