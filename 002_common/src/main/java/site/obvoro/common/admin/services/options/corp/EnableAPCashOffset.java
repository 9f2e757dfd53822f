/*
 * Option, on by default, that enables offsetting entries during receipts and payments.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableAPCashOffset implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启收付款时进行冲账作业的模式";
    }

    /**
     * The default here is "on", the reverse of ERFinalAutoGenerateAPCashApply's "off".
     */
    @Override
    public String getDefault() {
        return "on";
    }

    /**
     * Compares the stored string with "on"; any other value disables offsetting.
     */
    public static boolean isOn(IHandle handle) {
        EnableAPCashOffset option = Application.getBean(EnableAPCashOffset.class);
        return "on".equals(option.getValue(handle));
    }

}
