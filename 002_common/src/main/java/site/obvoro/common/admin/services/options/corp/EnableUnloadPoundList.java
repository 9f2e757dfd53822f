/*
 * Option requiring affiliated drivers to fill in the waybill unloading weigh ticket and upload its
 * attachment; it declares its own default of "on", so the rule applies unless switched off.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableUnloadPoundList implements IBookOption {

    @Override
    public String getTitle() {
        return "挂靠司机必须填写运单卸货磅单以及上传卸货磅单附件";
    }

    @Override
    public String getDefault() {
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        var bean = Application.getBean(EnableUnloadPoundList.class);
        return "on".equals(bean.getValue(handle));
    }

}
