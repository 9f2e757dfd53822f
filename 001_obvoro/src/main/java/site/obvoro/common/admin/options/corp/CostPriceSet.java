/*
 * Finance on/off option that chooses whether the cost unit price uses the moving weighted price.
 * isOn is true only when the stored value is exactly "on", so null or any other text counts as
 * off.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class CostPriceSet extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "成本单价取移动加权价（如打上勾取加权价，如不打上勾取进货价）";
    }

    public static boolean isOn(IHandle handle) {
        CostPriceSet xx = Application.getBean(CostPriceSet.class);
        return "on".equals(xx.getValue(handle));
    }
}
