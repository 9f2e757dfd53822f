/*
 * Switch-style book option that turns off automatic item numbering. The static isOn reads the
 * current corp's value via the Spring bean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowDiyPartCode extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "关闭商品自动编号，改为手动录入商品编号";
    }

    public static boolean isOn(IHandle handle) {
        AllowDiyPartCode os = Application.getBean(AllowDiyPartCode.class);
        String value = os.getValue(handle);
        // Only "on" counts as enabled; anything else, including null, means automatic numbering
        // stays.
        return "on".equals(value);
    }
}
