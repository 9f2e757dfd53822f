/*
 * Boolean book option that turns off automatic approval when stock is converted to purchases, so
 * isOn returning true means auto-approval is closed.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class StockToPurFinal extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "关闭库存转采购自动审核";
    }

    /**
     * True only when the stored value equals "on"; null counts as off.
     */
    public static boolean isOn(IHandle handle) {
        StockToPurFinal isUse = Application.getBean(StockToPurFinal.class);
        return "on".equals(isUse.getValue(handle));
    }
}
