/*
 * Declares a book option holding a receivable account code, with a static reader that returns the
 * stored text unchanged.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ReceivableAccountSettings implements IBookOption {

    @Override
    public String getTitle() {
        return "应收科目";
    }

    public static String getAccCode(IHandle handle) {
        // Returns whatever getValue yields for the handle, with no validation, so callers must
        // cope with an empty value.
        return Application.getBean(ReceivableAccountSettings.class).getValue(handle);
    }
}
