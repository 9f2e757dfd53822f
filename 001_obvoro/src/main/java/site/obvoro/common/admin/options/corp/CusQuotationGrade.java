/*
 * On/off book option that switches on tiered pricing for sales quotations. isOn returns true only
 * when the stored value equals "on", so null or any other text counts as off.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class CusQuotationGrade extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启销售报价单阶梯报价";
    }

    public static boolean isOn(IHandle handle) {
        CusQuotationGrade xx = Application.getBean(CusQuotationGrade.class);
        return "on".equals(xx.getValue(handle));
    }
}
