/*
 * Book option that requires waybill attachments to be uploaded when on; isOn looks up the bean and
 * reads the handle's value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableArrangeCarEnclosure implements IBookOption {

    @Override
    public String getTitle() {
        return "运单附件必须上传";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableArrangeCarEnclosure.class);
        // A null value or any other text yields false.
        return "on".equals(option.getValue(handle));
    }
}
