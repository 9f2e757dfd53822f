/*
 * Declares a book option holding the shop name printed on receipts, with a static reader through
 * the class's bean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 小票打印报表店家名称
 */
@Component
public class ReportTranBETitle implements IBookOption {

    @Override
    public String getTitle() {
        return "小票打印报表店家名称";
    }

    /**
     * Returns the stored name text unchanged; an unset option yields whatever getValue gives.
     */
    public static String value(IHandle handle) {
        return Application.getBean(ReportTranBETitle.class).getValue(handle);
    }
}
