/*
 * Book option holding the receivable account code.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ReceivableAccountSettings implements IBookOption {
    @Override
    public String getTitle() {
        return "应收科目";
    }

    /**
     * Returns the stored text unchanged, with no check that it names an existing account.
     */
    public static String getAccCode(IHandle handle) {
        return Application.getBean(ReceivableAccountSettings.class).getValue(handle);
    }
}
