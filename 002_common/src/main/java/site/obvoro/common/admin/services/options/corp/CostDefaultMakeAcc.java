/*
 * Book option holding the account code for direct production expenses. getAccCode returns the
 * current book's stored value, and no fallback is applied here.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class CostDefaultMakeAcc implements IBookOption {

    @Override
    public String getTitle() {
        return "生产成本-直接费用科目代码";
    }

    public static String getAccCode(IHandle i) {
        return Application.getBean(CostDefaultMakeAcc.class).getValue(i);
    }

}
