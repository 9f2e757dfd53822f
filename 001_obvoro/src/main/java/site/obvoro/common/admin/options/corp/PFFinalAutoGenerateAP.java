/*
 * Finance book option, off by default, whose title asks whether an effective payment request
 * automatically creates a payment.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Component
public class PFFinalAutoGenerateAP implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "付款申请单生效是否自动生成付款单";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * True only when the stored value is exactly on; null, off or any other text gives false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(PFFinalAutoGenerateAP.class).getValue(handle));
    }


}
