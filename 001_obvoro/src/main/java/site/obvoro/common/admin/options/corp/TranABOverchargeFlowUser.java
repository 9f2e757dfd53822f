/*
 * Book option naming the account that approves purchase receipts over the overcharge ratio; the
 * static value reads it for a handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class TranABOverchargeFlowUser implements IBookOption {

    @Override
    public String getTitle() {
        return "进货入库商品超过超收比例审核人员账号";
    }

    /**
     * Returns the raw stored account text; nothing here checks that the account exists.
     */
    public static String value(IHandle handle) {
        TranABOverchargeFlowUser result = Application.getBean(TranABOverchargeFlowUser.class);
        return result.getValue(handle);
    }
}
