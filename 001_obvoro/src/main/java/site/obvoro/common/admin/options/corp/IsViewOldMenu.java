/*
 * Declares an on/off setting for showing the old-style menu links marked with a lightning icon;
 * the Description annotation repeats the title.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@Description("是否显示旧版菜单链接（带闪电标识）")
public class IsViewOldMenu extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "是否显示旧版菜单链接（带闪电标识）";
    }

    /**
     * Only the exact string "on" shows the links; the bean is fetched from the application on
     * every call.
     */
    public static boolean isOn(IHandle handle) {
        IsViewOldMenu self = Application.getBean(IsViewOldMenu.class);
        return "on".equals(self.getValue(handle));
    }
}
