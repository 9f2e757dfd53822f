/*
 * Book option that controls whether cloud-warehouse in/out documents automatically create other
 * in/out documents; isOn reads it from the Spring bean.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableAQBQCreateAOBO implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启云仓出入库单自动生成其它出入库单";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAQBQCreateAOBO.class);
        // A null value or any other text gives false.
        return "on".equals(option.getValue(handle));
    }
}
