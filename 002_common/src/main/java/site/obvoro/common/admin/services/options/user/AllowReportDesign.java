/*
 * Per-user switch allowing system report formats to be added, changed or deleted.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
@Description("允许增加、修改、删除系统报表格式")
public class AllowReportDesign extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许增加、修改、删除系统报表格式";
    }

    public static boolean isOn(IHandle handle) {
        // True only for the exact value "on"; a null value gives false instead of an exception.
        return "on".equals(Application.getBean(AllowReportDesign.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 6;
    }
}
