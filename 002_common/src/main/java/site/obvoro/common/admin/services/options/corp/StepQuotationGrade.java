/*
 * Boolean option for tiered pricing on process quotations; the static isOn helper fetches the
 * Spring bean and treats only the exact string "on" as enabled.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class StepQuotationGrade extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启工序报价单阶梯报价";
    }

    public static boolean isOn(IHandle handle) {
        // Calling equals on the literal means a null value gives false instead of throwing.
        return "on".equals(Application.getBean(StepQuotationGrade.class).getValue(handle));
    }

}
