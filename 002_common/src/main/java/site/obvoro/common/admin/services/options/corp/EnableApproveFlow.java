/*
 * Switch for document approval workflow management, exposed through the static isOn check.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableApproveFlow extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用单据审核流程管理";
    }

    /**
     * "on".equals tolerates a null value and returns false for it rather than throwing.
     */
    public static boolean isOn(IHandle handle) {
        EnableApproveFlow option = Application.getBean(EnableApproveFlow.class);
        return "on".equals(option.getValue(handle));
    }

}
