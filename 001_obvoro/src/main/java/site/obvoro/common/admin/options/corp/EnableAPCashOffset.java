/*
 * Book option, on by default, for offsetting balances while cash is received or paid.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableAPCashOffset implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启收付款时进行冲账作业的模式";
    }

    @Override
    public String getDefault() {
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAPCashOffset.class);
        // Only "on" counts, and any other stored text reads as off.
        return "on".equals(option.getValue(handle));
    }
}
