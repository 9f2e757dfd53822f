/*
 * Boolean book option for tiered pricing on process quotations; the static isOn gives callers a
 * one-line check through the Spring bean.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class StepQuotationGrade extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启工序报价单阶梯报价";
    }

    /**
     * Fetches the bean and compares its value with "on"; null or any other text yields false.
     */
    public static boolean isOn(IHandle handle) {
        StepQuotationGrade isUse = Application.getBean(StepQuotationGrade.class);
        return "on".equals(isUse.getValue(handle));
    }
}
