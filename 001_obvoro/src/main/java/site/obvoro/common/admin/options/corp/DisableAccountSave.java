/*
 * Book option that decides whether users may save their account on a computer. value returns the
 * raw stored string, so callers must interpret it themselves.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DisableAccountSave implements IBookOption {

    @Override
    public String getTitle() {
        return "禁止所有用户在电脑上保存帐号";
    }

    public static String value(IHandle handle) {
        DisableAccountSave xx = Application.getBean(DisableAccountSave.class);
        return xx.getValue(handle);
    }

}
