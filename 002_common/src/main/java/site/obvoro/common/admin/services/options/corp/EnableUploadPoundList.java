/*
 * Loading counterpart of the unloading rule: affiliated drivers must fill in the loading weigh
 * ticket and upload its attachment. Its own getDefault returns "on", so the rule applies unless a
 * company turns it off.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableUploadPoundList implements IBookOption {

    @Override
    public String getTitle() {
        return "挂靠司机必须填写运单装货磅单以及上传装货磅单附件";
    }

    @Override
    public String getDefault() {
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        var bean = Application.getBean(EnableUploadPoundList.class);
        return "on".equals(bean.getValue(handle));
    }

}
