/*
 * Declares a book option holding the report header text, read through the Spring-managed instance
 * of this class.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 报表表头设置
 */
@Component
public class ReportHead implements IBookOption {
    @Override
    public String getTitle() {
        return "报表表头设置";
    }

    /**
     * Returns the raw stored header text; callers must cope with an empty value.
     */
    public static String getString(IHandle handle) {
        return SpringBean.get(ReportHead.class).getValue(handle);
    }
}
