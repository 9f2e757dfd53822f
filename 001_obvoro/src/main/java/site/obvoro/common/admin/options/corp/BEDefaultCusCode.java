/*
 * Holds the default customer code used for retail in quick-sale mode. A static getter returns the
 * stored value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class BEDefaultCusCode implements IBookOption {

    @Override
    public String getTitle() {
        return "快速销售模式时，零售默认客户代码（<font color=red>新版系统将以默认零售会员为主</font>）";
    }

    /**
     * Returns the code as stored without checking that such a customer exists, so callers must
     * handle an empty or unknown code.
     */
    public static String getCusCode(IHandle handle) {
        BEDefaultCusCode option = Application.getBean(BEDefaultCusCode.class);
        return option.getValue(handle);
    }
}
