/*
 * Book option for the default warehouse code. Both the title and the default text come from
 * Lang.as, and getString reads the current book's value through SpringBean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DefaultCWCode implements IBookOption {

    @Override
    public String getTitle() {
        return Lang.as("默认仓别代码");
    }

    @Override
    public String getDefault() {
        return Lang.as("仓库");
    }

    public static String getString(IHandle i) {
        return SpringBean.get(DefaultCWCode.class).getValue(i);
    }
}
