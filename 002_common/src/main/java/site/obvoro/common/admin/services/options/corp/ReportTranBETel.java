/*
 * Declares a book option holding the shop phone printed on receipts, with a static reader through
 * the class's bean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 小票打印报表店家电话
 */
@Component
public class ReportTranBETel implements IBookOption {

    @Override
    public String getTitle() {
        return "小票打印报表店家电话";
    }

    /**
     * Returns the stored phone text unchanged; no format check is applied.
     */
    public static String value(IHandle handle) {
        return Application.getBean(ReportTranBETel.class).getValue(handle);
    }
}
