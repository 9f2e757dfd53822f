/*
 * Option naming the approver account for received goods beyond the over-receipt ratio; the static
 * value helper fetches the bean and returns getValue unchanged, possibly empty.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class TranABOverchargeFlowUser implements IBookOption {

    @Override
    public String getTitle() {
        return "进货入库商品超过超收比例审核人员账号";
    }

    public static String value(IHandle handle) {
        return Application.getBean(TranABOverchargeFlowUser.class).getValue(handle);
    }
}
