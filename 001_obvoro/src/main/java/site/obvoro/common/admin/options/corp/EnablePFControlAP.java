/*
 * Finance book option, default off, requiring payment slips to be created from a payment request;
 * the title is a public static constant that getTitle returns, and isOn accepts only a stored
 * "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
@LastModified(main = "陈华", name = "周平", date = "2024-04-12")
public class EnablePFControlAP implements FinanceIBookOption {

    public static final String title = "付款单必须通过付款申请单建立";

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnablePFControlAP.class).getValue(handle));
    }

}
