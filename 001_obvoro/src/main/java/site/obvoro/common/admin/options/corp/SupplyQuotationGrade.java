/*
 * Boolean book option enabling tiered pricing on purchase quotations, read through the static
 * isOn.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class SupplyQuotationGrade extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启采购报价单阶梯报价";
    }

    /**
     * Looks up the bean on each call; any value except "on", including null, reads as false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(SupplyQuotationGrade.class).getValue(handle));
    }
}
