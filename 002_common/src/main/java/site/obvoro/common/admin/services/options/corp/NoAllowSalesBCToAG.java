/*
 * Boolean option that, when on, rejects sales returns made without a sales order; isOn treats only
 * the exact value "on" as enabled.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class NoAllowSalesBCToAG extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "不允许无销售订单进行退货";
    }

    public static boolean isOn(IHandle handle) {
        NoAllowSalesBCToAG bean = Application.getBean(NoAllowSalesBCToAG.class);
        return "on".equals(bean.getValue(handle));
    }

}
