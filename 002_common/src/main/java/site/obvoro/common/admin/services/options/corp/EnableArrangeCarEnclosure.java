/*
 * Rule that waybill attachments must be uploaded, checked through isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableArrangeCarEnclosure implements IBookOption {

    @Override
    public String getTitle() {
        return "运单附件必须上传";
    }

    /**
     * Returns true only for the exact string "on", so case variants such as "ON" count as off.
     */
    public static boolean isOn(IHandle handle) {
        EnableArrangeCarEnclosure option = Application.getBean(EnableArrangeCarEnclosure.class);
        return "on".equals(option.getValue(handle));
    }
}
