/*
 * Switch for order pass-through: templates let company A take an order and company B ship it. isOn
 * reads the setting.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableBusinessTemplate extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用抛单业务功能，配置抛单模版实现A接单B发货的功能";
    }

    /**
     * Fetches the bean on each call and accepts only the exact value "on".
     */
    public static boolean isOn(IHandle handle) {
        EnableBusinessTemplate option = Application.getBean(EnableBusinessTemplate.class);
        return "on".equals(option.getValue(handle));
    }

}
