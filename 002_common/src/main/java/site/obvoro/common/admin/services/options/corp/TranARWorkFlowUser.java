/*
 * Option naming the final approver account for receipts; the title says this needs multi-level
 * receipt sign-off enabled.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@LastModified(name = "王五", date = "2023-10-28")
public class TranARWorkFlowUser implements IBookOption {

    @Override
    public String getTitle() {
        return "收款单最终审核人员帐号（注：需开启收款单多级签核参数）";
    }

    /**
     * The helper fetches the bean and returns getValue with no fallback, so an unset option
     * reaches callers empty.
     */
    public static String value(IHandle handle) {
        return Application.getBean(TranARWorkFlowUser.class).getValue(handle);
    }
}
