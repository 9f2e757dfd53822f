/*
 * Declares an on/off account setting that requires a verification code for payments.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableVerifyCodePay extends OptionBoolean implements IBookOption {

    // 是否开启验证码付款

    @Override
    public String getTitle() {
        return "是否开启验证码付款";
    }

    /**
     * Resolves the Spring bean so the check can be static; null or any text other than "on" yields
     * false.
     */
    public static boolean isOn(IHandle handle) {
        EnableVerifyCodePay self = Application.getBean(EnableVerifyCodePay.class);
        return "on".equals(self.getValue(handle));
    }

}
