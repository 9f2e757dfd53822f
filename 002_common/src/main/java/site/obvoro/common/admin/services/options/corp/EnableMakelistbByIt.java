/*
 * Declares a book option that toggles importing BOMs into purchase plans by order sequence and
 * issuing materials by order sequence, with one static isOn giving callers the flag.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@LastModified(name = "赵华", date = "2023-11-29")
public class EnableMakelistbByIt implements IBookOption {
    @Override
    public String getTitle() {
        return "是否启用采购计划导入BOM按订单序导入以及领料时按订单序领料";
    }

    /**
     * Only the literal value "on" returns true.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableMakelistbByIt.class).getValue(handle));
    }
}
