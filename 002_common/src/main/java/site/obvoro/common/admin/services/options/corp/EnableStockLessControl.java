/*
 * Boolean option that, when on, forbids stock quantities from going negative; getDefault overrides
 * the inherited default to "off".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableStockLessControl extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用商品库存不足控制，不允许库存数量出现负数";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * A null or any value other than exactly "on" reads as disabled.
     */
    public static boolean isOn(IHandle handle) {
        EnableStockLessControl bean = Application.getBean(EnableStockLessControl.class);
        return "on".equals(bean.getValue(handle));
    }

}
