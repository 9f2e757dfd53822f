/*
 * Spring-registered boolean book option whose title enables per-warehouse safety stock, synced to
 * the product master record.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class SafetyStockSynPartStock extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "启用分仓别进行安全库存设置(其会自动同步到商品基本资料档)";
    }

    /**
     * True only when the stored value is exactly on; null or any other text gives false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(SafetyStockSynPartStock.class).getValue(handle));
    }
}
