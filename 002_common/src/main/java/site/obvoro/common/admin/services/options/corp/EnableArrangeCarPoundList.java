/*
 * Rule that a waybill's weighbridge ticket must be filled in, turned into a boolean by isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableArrangeCarPoundList implements IBookOption {

    @Override
    public String getTitle() {
        return "运单磅单必须填写";
    }

    /**
     * The bean is looked up on each call, and any value other than "on" leaves the rule off.
     */
    public static boolean isOn(IHandle handle) {
        EnableArrangeCarPoundList option = Application.getBean(EnableArrangeCarPoundList.class);
        return "on".equals(option.getValue(handle));
    }

}
