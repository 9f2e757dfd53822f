/*
 * Book option for the default process code used in BOMs of the manufacturing edition; getSetup
 * returns the current book's stored code.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DefaultProcCode implements IBookOption {

    @Override
    public String getTitle() {
        return "BOM默认制程代码（仅用于制造业版）";
    }

    public static String getSetup(IHandle i) {
        return Application.getBean(DefaultProcCode.class).getValue(i);
    }

}
