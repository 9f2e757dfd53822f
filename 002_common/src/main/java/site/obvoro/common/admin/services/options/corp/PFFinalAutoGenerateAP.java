/*
 * Declares a finance book option with a default of off, and a static check that reads its value
 * through the bean of this class.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
public class PFFinalAutoGenerateAP implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "付款申请单生效是否自动生成付款单";
    }

    @Override
    public String getDefault() {
        // The default is the string "off", which isOn treats as false.
        return "off";
    }

    /**
     * True only when the stored value is exactly "on".
     */
    public static boolean isOn(IHandle iHandle) {
        return "on".equals(Application.getBean(PFFinalAutoGenerateAP.class).getValue(iHandle));
    }
}
