/*
 * Declares a setting requiring affiliated drivers to fill in the unloading weighbridge slip on a
 * waybill and upload it as an attachment.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableUnloadPoundList implements IBookOption {
    @Override
    public String getTitle() {
        return "挂靠司机必须填写运单卸货磅单以及上传卸货磅单附件";
    }

    /**
     * Defaults to "on", so the requirement applies unless an account turns it off.
     */
    @Override
    public String getDefault() {
        return "on";
    }

    /**
     * True only for the exact value "on".
     */
    public static boolean isOn(IHandle handle) {
        EnableUnloadPoundList self = Application.getBean(EnableUnloadPoundList.class);
        return "on".equals(self.getValue(handle));
    }
}
