/*
 * Book option holding the header text used on reports.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ReportHead implements IBookOption {
    @Override
    public String getTitle() {
        return "报表表头设置";
    }

    public static String getString(IHandle handle) {
        // Fetches the bean through the application context rather than Application.getBean; the
        // value is returned unchanged.
        var option = Application.getContext().getBean(ReportHead.class);
        return option.getValue(handle);
    }
}
