/*
 * Boolean option that turns on tiered pricing for sales quotations; isOn treats only the exact
 * stored string "on" as enabled, and anything else, including null, as off.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class CusQuotationGrade extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启销售报价单阶梯报价";
    }

    public static boolean isOn(IHandle i) {
        return "on".equals(Application.getBean(CusQuotationGrade.class).getValue(i));
    }
}
