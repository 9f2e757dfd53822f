/*
 * Declares the option that allows data exchange with an external ERP system. A static accessor
 * returns its raw value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class AllowERPSynchro implements IBookOption {
    @Override
    public String getTitle() {
        return "允许系统与ERP系统交换数据，此功能当前暂支持华软ERP系统";
    }

    /**
     * Returns the stored string without interpreting it, so callers decide which values mean
     * enabled.
     */
    public static String value(IHandle handle) {
        AllowERPSynchro option = Application.getBean(AllowERPSynchro.class);
        return option.getValue(handle);
    }
}
