/*
 * Boolean book option that decides whether a payment document needs the payee's bank details
 * before it takes effect.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAPBank extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "付款单生效是否需要收款对象的银行信息";
    }

    /**
     * Looks up the Spring bean on each call, and only the exact value "on" returns true.
     */
    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAPBank.class);
        return "on".equals(option.getValue(handle));
    }
}
