/*
 * Book option that makes the waybill code table mandatory when on; isOn resolves the Spring bean
 * and compares its value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableArrangeCarCodeTable implements IBookOption {

    @Override
    public String getTitle() {
        return "运单码表必须填写";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableArrangeCarCodeTable.class);
        // The match is case-sensitive, so "ON" counts as off.
        return "on".equals(option.getValue(handle));
    }
}
