/*
 * Book option for the voucher summary text used when carrying forward profit and loss. getDesc
 * returns the stored text, or the fixed summary 结转本期损益 when nothing is stored.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class CarryForwardDescSettings implements IBookOption {

    @Override
    public String getTitle() {
        return "凭证摘要设置";
    }

    /**
     * Fetches the Spring bean because getValue is an instance method.
     */
    public static String getDesc(IHandle handle) {
        CarryForwardDescSettings xx = Application.getBean(CarryForwardDescSettings.class);
        String desc = xx.getValue(handle);
        if (Utils.isEmpty(desc)) {
            desc = "结转本期损益";
        }
        return desc;
    }
}
