/*
 * Declares an OptionBoolean-based user option at index 6, with a Description annotation matching
 * its title. isOn resolves the Spring bean, reads the user's value and returns true only when it
 * equals "on"; any other value, null included, gives false.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@Description("允许增加、修改、删除系统报表格式")
public class AllowReportDesign extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许增加、修改、删除系统报表格式";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowReportDesign.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 6;
    }

}
