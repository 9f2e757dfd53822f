/*
 * Book option for the default warehouse code, with default 仓库. getString fetches the bean through
 * the application context and returns the value stored for the handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DefaultCWCode implements IBookOption {

    @Override
    public String getTitle() {
        return "默认仓别代码";
    }

    @Override
    public String getDefault() {
        return "仓库";
    }

    public static String getString(IHandle handle) {
        DefaultCWCode xx = Application.getContext().getBean(DefaultCWCode.class);
        return xx.getValue(handle);
    }
}
