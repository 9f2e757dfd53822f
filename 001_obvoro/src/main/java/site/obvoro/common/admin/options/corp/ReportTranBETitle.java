/*
 * Book option holding the shop name printed on receipts.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ReportTranBETitle implements IBookOption {
    @Override
    public String getTitle() {
        return "小票打印报表店家名称";
    }

    /**
     * Returns the stored name unchanged, with no default applied here.
     */
    public static String value(IHandle handle) {
        return Application.getBean(ReportTranBETitle.class).getValue(handle);
    }
}
