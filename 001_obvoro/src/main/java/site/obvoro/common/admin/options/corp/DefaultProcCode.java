/*
 * Book option for the default process code in BOMs, used by the manufacturing edition. getSetup
 * returns the stored value for the handle with no fallback.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DefaultProcCode implements IBookOption {

    @Override
    public String getTitle() {
        return "BOM默认制程代码（仅用于制造业版）";
    }

    public static String getSetup(IHandle handle) {
        DefaultProcCode xx = Application.getBean(DefaultProcCode.class);
        return xx.getValue(handle);
    }
}
