/*
 * Off-by-default book option that lets route quotation change orders take effect automatically,
 * with isOn and its negation isOFF as static checks.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

/**
 * 允许线路报价变更单自动生效
 */
@Component
@LastModified(main = "李大伟", name = "王小明", date = "2024-03-29")
public class EnableAutoActiveCusLine implements IBookOption {

    @Override
    public String getTitle() {
        return "允许自动生效线路报价变更单";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoActiveCusLine.class);
        return "on".equals(option.getValue(handle));
    }

    /**
     * This is only the negation of isOn, so a null or unexpected value counts as off and makes
     * this return true.
     */
    public static boolean isOFF(IHandle handle) {
        return !isOn(handle);
    }
}
