/*
 * Book option for the wallet balance alert; the static getWalletBalance returns the configured
 * value as unparsed text.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class WalletBalanceAlert implements IBookOption {

    @Override
    public String getTitle() {
        return "设置钱包余额预警";
    }

    /**
     * Callers must parse the string themselves; nothing here converts it to a number.
     */
    public static String getWalletBalance(IHandle handle) {
        WalletBalanceAlert option = Application.getBean(WalletBalanceAlert.class);
        return option.getValue(handle);
    }
}
