/*
 * Book option deciding whether loading and unloading points are generated automatically from
 * origin and destination; isOn fetches the bean and checks for the exact stored value "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableLoadUnloadPoint implements IBookOption {

    @Override
    public String getTitle() {
        return "是否根据发收地自动生成装卸货点";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableLoadUnloadPoint.class).getValue(handle));
    }
}
