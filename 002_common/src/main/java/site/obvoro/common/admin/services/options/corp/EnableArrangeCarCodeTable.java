/*
 * Rule that a waybill's code table must be filled in; isOn reports whether the requirement
 * applies.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableArrangeCarCodeTable implements IBookOption {

    @Override
    public String getTitle() {
        return "运单码表必须填写";
    }

    /**
     * Without a getDefault override, only an explicit "on" value enforces the rule.
     */
    public static boolean isOn(IHandle handle) {
        EnableArrangeCarCodeTable option = Application.getBean(EnableArrangeCarCodeTable.class);
        return "on".equals(option.getValue(handle));
    }
}
