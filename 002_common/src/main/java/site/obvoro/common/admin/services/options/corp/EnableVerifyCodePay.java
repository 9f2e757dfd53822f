/*
 * Boolean option deciding whether payments require a verification code; isOn compares the
 * session's value with "on", so a null value reads as false.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableVerifyCodePay extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启验证码付款";
    }

    public static boolean isOn(IHandle sess) {
        EnableVerifyCodePay bean = Application.getBean(EnableVerifyCodePay.class);
        return "on".equals(bean.getValue(sess));
    }

}
