/*
 * Boolean book option that enables document approval flow management; isOn fetches the component
 * and checks its value for the handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableApproveFlow extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用单据审核流程管理";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableApproveFlow.class);
        // Putting the literal first keeps a null value from throwing and treats it as off.
        return "on".equals(option.getValue(handle));
    }
}
