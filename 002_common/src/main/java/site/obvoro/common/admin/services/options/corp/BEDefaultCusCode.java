/*
 * Book option holding the default retail customer code for quick-sale mode, read raw through
 * getCusCode.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class BEDefaultCusCode implements IBookOption {

    @Override
    public String getTitle() {
        // Wraps the note in a red font tag pair, so the title is meant to be shown as HTML.
        return String.format("快速销售模式时，零售默认客户代码（%s新版系统将以默认零售会员为主%s）", "<font color=red>", "</font>");
    }

    public static String getCusCode(IHandle handle) {
        return Application.getBean(BEDefaultCusCode.class).getValue(handle);
    }
}
