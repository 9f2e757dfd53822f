/*
 * Declares an on/off book option for per-warehouse safety stock, with a static check that reads
 * its value through this class's bean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class SafetyStockSynPartStock extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用分仓别进行安全库存设置(其会自动同步到商品基本资料档)";
    }

    /**
     * Only the exact string "on" enables it; empty or any other stored text returns false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(SafetyStockSynPartStock.class).getValue(handle));
    }

}
