/*
 * Book option allowing data exchange with an external ERP, read through a static accessor.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class AllowERPSynchro implements IBookOption {

    @Override
    public String getTitle() {
        return "允许系统与ERP系统交换数据，此功能当前暂支持华软ERP系统";
    }

    /**
     * Returns the stored string uninterpreted, so callers decide what counts as enabled.
     */
    public static String value(IHandle handle) {
        return Application.getBean(AllowERPSynchro.class).getValue(handle);
    }
}
