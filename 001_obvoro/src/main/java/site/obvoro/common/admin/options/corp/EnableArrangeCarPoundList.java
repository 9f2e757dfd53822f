/*
 * Book option that makes the waybill weighbridge slip mandatory when on; isOn resolves the bean
 * and checks the handle's value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableArrangeCarPoundList implements IBookOption {

    @Override
    public String getTitle() {
        return "运单磅单必须填写";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableArrangeCarPoundList.class);
        // Only the exact text "on" is true.
        return "on".equals(option.getValue(handle));
    }
}
