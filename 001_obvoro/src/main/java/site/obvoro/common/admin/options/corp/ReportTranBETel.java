/*
 * Book option holding the shop phone number printed on receipts.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ReportTranBETel implements IBookOption {
    @Override
    public String getTitle() {
        return "小票打印报表店家电话";
    }

    /**
     * Returns the stored phone text unchanged, with no format check.
     */
    public static String value(IHandle handle) {
        return Application.getBean(ReportTranBETel.class).getValue(handle);
    }
}
