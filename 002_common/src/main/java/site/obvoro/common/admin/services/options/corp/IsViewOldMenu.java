/*
 * Boolean option controlling whether legacy menu links, marked with a lightning icon, are shown;
 * the description and title share their text, and isOn reports true only for "on".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
@Description("是否显示旧版菜单链接（带闪电标识）")
public class IsViewOldMenu extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否显示旧版菜单链接（带闪电标识）";
    }

    public static boolean isOn(IHandle sess) {
        IsViewOldMenu bean = Application.getBean(IsViewOldMenu.class);
        return "on".equals(bean.getValue(sess));
    }

}
