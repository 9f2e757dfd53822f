/*
 * Declares a boolean account option backed by OptionBoolean and exposes a static isOn check that
 * callers can use without an instance.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableWHManage extends OptionBoolean implements IBookOption {

    // 启用多仓别管理，允许设置多个仓别及使用仓别调拨单

    @Override
    public String getTitle() {
        return "启用多仓别管理，允许设置多个仓别及使用仓别调拨单";
    }

    /**
     * Fetches the singleton and accepts only the exact "on", so a missing value disables the
     * feature.
     */
    public static boolean isOn(IHandle handle) {
        EnableWHManage self = Application.getBean(EnableWHManage.class);
        return "on".equals(self.getValue(handle));
    }

}
