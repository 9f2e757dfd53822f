/*
 * Declares an on/off setting that blocks returns not backed by a sales order.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class NoAllowSalesBCToAG extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "不允许无销售订单进行退货";
    }

    /**
     * True only for the exact value "on", so a missing value leaves such returns allowed.
     */
    public static boolean isOn(IHandle handle) {
        NoAllowSalesBCToAG self = Application.getBean(NoAllowSalesBCToAG.class);
        return "on".equals(self.getValue(handle));
    }
}
