/*
 * User option for the user's default department; its static value helper fetches the bean through
 * SpringBean.get rather than Application.getBean.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class LineDepartment implements IUserOption {

    @Override
    public String getTitle() {
        return "默认部门";
    }

    public static String value(IHandle handle) {
        return SpringBean.get(LineDepartment.class).getValue(handle);
    }
}
