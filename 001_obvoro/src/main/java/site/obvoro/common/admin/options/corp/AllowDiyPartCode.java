/*
 * A boolean option that turns off automatic product numbering so product codes are entered by
 * hand. It has a static on/off check.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowDiyPartCode extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "关闭商品自动编号，改为手动录入商品编号";
    }

    /**
     * True only when the stored value equals "on" exactly. Any other value leaves automatic
     * numbering in force.
     */
    public static boolean isOn(IHandle handle) {
        AllowDiyPartCode option = Application.getBean(AllowDiyPartCode.class);
        return "on".equals(option.getValue(handle));
    }
}
