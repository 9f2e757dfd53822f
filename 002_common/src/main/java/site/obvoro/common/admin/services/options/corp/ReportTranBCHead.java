/*
 * Declares a book option holding the sales order header note, with a static reader through the
 * class's bean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 销售订单页头备注
 */
@Component
public class ReportTranBCHead implements IBookOption {

    @Override
    public String getTitle() {
        return "销售订单页头备注";
    }

    /**
     * Returns the stored text unvalidated; an unset option yields whatever getValue gives.
     */
    public static String value(IHandle handle) {
        return Application.getBean(ReportTranBCHead.class).getValue(handle);
    }
}
