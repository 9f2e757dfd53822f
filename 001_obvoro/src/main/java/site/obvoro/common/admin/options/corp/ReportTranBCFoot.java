/*
 * Book option holding the footer remark printed on sales orders.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ReportTranBCFoot implements IBookOption {

    @Override
    public String getTitle() {
        return "销售订单页尾备注";
    }

    /**
     * Returns the stored remark unchanged, with no default applied here.
     */
    public static String value(IHandle handle) {
        return Application.getBean(ReportTranBCFoot.class).getValue(handle);
    }
}
