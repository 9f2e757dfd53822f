/*
 * Declares a finance option, defaulting to "off", that controls whether payments generated from a
 * payment request have offsetting against accounts ticked by default.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
public class EnablePFOffsetAccounts implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "付款申请单生成付款单默认勾选冲抵账款";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        // Returns true only for the literal "on", and null gives false.
        return "on".equals(Application.getBean(EnablePFOffsetAccounts.class).getValue(handle));
    }
}
