/*
 * Book option for the account code of direct production expenses. getAccCode fetches the Spring
 * bean and returns the stored value for the handle, with no fallback when it is unset.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class CostDefaultMakeAcc implements IBookOption {

    @Override
    public String getTitle() {
        return "生产成本-直接费用科目代码";
    }

    public static String getAccCode(IHandle handle) {
        CostDefaultMakeAcc xx = Application.getBean(CostDefaultMakeAcc.class);
        return xx.getValue(handle);
    }
}
