/*
 * Boolean book option for entering quantities in packaging units when recording documents; isOn
 * looks up the bean and treats only the stored value "on" as enabled.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnablePackageNumInput extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用包装单位录单,即在录单时可以录入包装的数量";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnablePackageNumInput.class).getValue(handle));
    }

}
