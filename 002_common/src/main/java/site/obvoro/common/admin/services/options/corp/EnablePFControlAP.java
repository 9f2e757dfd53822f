/*
 * Declares a finance option, defaulting to "off", that requires every payment document to be
 * created from a payment request, and callers read it with the static isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
@LastModified(main = "陈刚", name = "周强", date = "2024-04-12")
public class EnablePFControlAP implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "付款单必须通过付款申请单建立";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        // The bean is fetched from the application context on each call, and only an exact "on"
        // value enables the rule.
        return "on".equals(Application.getBean(EnablePFControlAP.class).getValue(handle));
    }

}
