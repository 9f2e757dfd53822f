/*
 * Option that decides whether cloud-warehouse in/out documents automatically create other in/out
 * documents.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableAQBQCreateAOBO implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启云仓出入库单自动生成其它出入库单";
    }

    /**
     * The class has no getDefault override, and only an exact "on" value returns true.
     */
    public static boolean isOn(IHandle handle) {
        EnableAQBQCreateAOBO option = Application.getBean(EnableAQBQCreateAOBO.class);
        return "on".equals(option.getValue(handle));
    }

}
