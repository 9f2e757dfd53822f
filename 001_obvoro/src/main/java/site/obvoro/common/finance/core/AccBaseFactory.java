/*
 * Chooses the account-code mapping for the company's chart-of-accounts version and creates a new
 * instance on each call.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.IHandle;

import site.obvoro.common.admin.options.corp.AccountVersionSettings;
import site.obvoro.exception.WorkCheckException;

public class AccBaseFactory {
    public AccBaseFactory() {
    }

    public static AccBaseImpl get(IHandle handle) {
        AccountVersionSettings.VersionEnum version = AccountVersionSettings.getVersion(handle);
        switch (version) {
            case 简易会计科目2008:
                return new AccBaseCode();
            case 标准会计科目2022:
                return new AccBaseCode2022();
            // The 2023 national standard has a mapping of its own, unlike the category
            // configuration, which reuses the 2022 class.
            case 国家标准会计科目2023:
                return new AccStandardCode();
            default:
                throw new WorkCheckException(handle,"未设置会计科目版本，请先去系统参数设置选择需要的版本！");
        }
    }
}
