/*
 * Option for the wallet balance warning; getWalletBalance returns the raw string from getValue, so
 * callers must parse it and handle an empty value themselves.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class WalletBalanceAlert implements IBookOption {

    @Override
    public String getTitle() {
        return "设置钱包余额预警";
    }

    public static String getWalletBalance(IHandle handle) {
        return Application.getBean(WalletBalanceAlert.class).getValue(handle);
    }
}
