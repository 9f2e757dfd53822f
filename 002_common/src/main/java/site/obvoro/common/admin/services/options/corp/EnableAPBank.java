/*
 * Option that decides whether a payment voucher needs the payee's bank details before it takes
 * effect; isOn returns the boolean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAPBank extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "付款单生效是否需要收款对象的银行信息";
    }

    /**
     * A missing or unexpected stored value counts as off, because only "on" matches.
     */
    public static boolean isOn(IHandle handle) {
        EnableAPBank option = Application.getBean(EnableAPBank.class);
        return "on".equals(option.getValue(handle));
    }

}
