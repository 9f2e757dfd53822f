/*
 * Declares a book option that decides whether load and unload points are generated automatically
 * from the shipping and receiving places.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableLoadUnloadPoint implements IBookOption {
    @Override
    public String getTitle() {
        return "是否根据发收地自动生成装卸货点";
    }

    /**
     * Reads the handle's value through the context bean, and only "on" enables the option.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableLoadUnloadPoint.class).getValue(handle));
    }
}
