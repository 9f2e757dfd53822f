/*
 * Business-center mode switch, off by default. Its on/off readers feed a rule that enables a
 * button according to the company's role in its group.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.CompanyGroupInfo;
import site.obvoro.common.admin.services.IBookOption;

/**
 * 是否启用业务中心模式
 */
@Component
@LastModified(name = "王明", date = "2023-12-15")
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
        EnableBusiCenterMode option = Application.getBean(EnableBusiCenterMode.class);
        return "on".equals(option.getValue(handle));
    }

    /**
     * Negation of isOn, so every non-"on" value reports off.
     */
    public static boolean isOFF(IHandle handle) {
        return !isOn(handle);
    }

    /**
     * Returns false only when the mode is on and CompanyGroupInfo reports a child company. Because
     * && short-circuits, CompanyGroupInfo is never built when the mode is off.
     */
    public static boolean enableButton(IHandle handle) {
        if (isOn(handle) && new CompanyGroupInfo(handle).isChildCorp()) {
            return false;
        }
        return true;
    }
}
