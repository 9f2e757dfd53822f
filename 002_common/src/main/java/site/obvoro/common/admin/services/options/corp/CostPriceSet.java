/*
 * Boolean finance option that chooses the cost unit price: on means the moving weighted average
 * price, off means the purchase price.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class CostPriceSet extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "成本单价取移动加权价（如打上勾取加权价，如不打上勾取进货价）";
    }

    public static boolean isOn(IHandle i) {
        // Only the exact string "on" counts as enabled; null or any other value reads as off.
        return "on".equals(Application.getBean(CostPriceSet.class).getValue(i));
    }
}
