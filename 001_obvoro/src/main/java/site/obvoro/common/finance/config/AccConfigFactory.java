/*
 * Picks the account-category configuration that matches the company's chart-of-accounts version,
 * reading the setting again on every call.
 */
package site.obvoro.common.finance.config;

import cn.cerc.db.core.IHandle;

import site.obvoro.common.admin.options.corp.AccountVersionSettings;

public class AccConfigFactory {
    public AccConfigFactory() {
    }

    public static AccConfigImpl get(IHandle handle) {
        AccountVersionSettings.VersionEnum version = AccountVersionSettings.getVersion(handle);
        switch (version) {
            case 简易会计科目2008:
                return new AccConfig2008(handle);
            case 标准会计科目2022:
                return new AccConfig2022(handle);
            // The 2023 national standard shares the 2022 category list, so it gets the same class.
            case 国家标准会计科目2023:
                return new AccConfig2022(handle);
            // Reached when no version is set, so callers fail before any category is read.
            default:
                throw new RuntimeException("未设置会计科目版本，请先去系统参数设置选择需要的版本！");
        }
    }
}
