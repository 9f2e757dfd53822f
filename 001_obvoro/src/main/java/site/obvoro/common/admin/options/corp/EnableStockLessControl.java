/*
 * Declares an account switch that, when on, forbids stock quantities from going negative.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableStockLessControl extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用商品库存不足控制，不允许库存数量出现负数";
    }

    /**
     * Overrides the default to "off", so the control stays disabled until an account turns it on.
     */
    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * Fetches the bean and compares with "on"; the check is null-safe because the literal is the
     * receiver.
     */
    public static boolean isOn(IHandle handle) {
        EnableStockLessControl self = Application.getBean(EnableStockLessControl.class);
        return "on".equals(self.getValue(handle));
    }

}
