/*
 * Book option holding the footer remark printed on sales statements.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ReportCheckARFoot implements IBookOption {
    @Override
    public String getTitle() {
        return "销售对账页尾备注";
    }

    /**
     * Returns the stored remark unchanged, with no default or trimming applied here.
     */
    public static String value(IHandle handle) {
        return Application.getBean(ReportCheckARFoot.class).getValue(handle);
    }
}
