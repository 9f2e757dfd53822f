/*
 * Book option naming the final approver account for receipts, which needs multi-level receipt
 * sign-off enabled; the static value exposes it.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
@LastModified(name = "张三", date = "2023-10-28")
public class TranARWorkFlowUser implements IBookOption {

    @Override
    public String getTitle() {
        return "收款单最终审核人员帐号（注：需开启收款单多级签核参数）";
    }

    /**
     * Looks up the Spring bean and returns its stored value without validation.
     */
    public static String value(IHandle handle) {
        TranARWorkFlowUser result = Application.getBean(TranARWorkFlowUser.class);
        return result.getValue(handle);
    }
}
