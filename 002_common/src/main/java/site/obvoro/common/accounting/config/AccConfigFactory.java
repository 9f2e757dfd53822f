/*
 * Maps the account version setting, read through the handle, to an AccConfigImpl, and builds a new
 * object bound to that handle's session on each call. Any other version throws a plain
 * RuntimeException, unlike the WorkCheckException that AccBaseFactory throws.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;

import site.obvoro.common.admin.services.options.corp.AccountVersionSettings;

public class AccConfigFactory {
    public static AccConfigImpl get(IHandle handle) {
        AccountVersionSettings.VersionEnum version = AccountVersionSettings.getVersion(handle);
        switch (version) {
            case 简易会计科目2008:
                return new AccConfig2008(handle);
            case 标准会计科目2022:
                return new AccConfig2022(handle);
            case 国家标准会计科目2023:
                return new AccConfig2022(handle);
            default:
                throw new RuntimeException(Lang.as("未设置会计科目版本，请先去系统参数设置选择需要的版本！"));
        }
    }
}
