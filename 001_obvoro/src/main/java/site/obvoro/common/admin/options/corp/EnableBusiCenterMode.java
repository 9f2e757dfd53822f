/*
 * Off-by-default book option for business-center mode, with isOn, its negation isOFF, and a button
 * check built on them.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.GroupToken;
import site.obvoro.common.core.other.IBookOption;

@Component
@LastModified(name = "王小明", date = "2023-12-15")
public class EnableBusiCenterMode implements IBookOption {

    @Override
    public String getTitle() {
        return "是否启用业务中心模式";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableBusiCenterMode.class);
        return "on".equals(option.getValue(handle));
    }

    public static boolean isOFF(IHandle handle) {
        return !isOn(handle);
    }

    /**
     * Returns false only when the mode is on and the company is a child corp; with the mode off,
     * or on for a non-child company, it returns true.
     */
    public static boolean enableButton(IHandle handle) {
        if (isOn(handle)) {
            // The token is built only inside the on branch, so with the mode off the group is
            // never consulted.
            GroupToken groupToken = new GroupToken(handle);
            if (groupToken.isChildCorp()) {
                return false;
            }
        }
        return true;
    }
}
