/*
 * Picks the AccBaseImpl that matches the account version setting read through the handle, and
 * returns a new object on each call. Any version other than the three listed reaches the default
 * branch. That branch throws a WorkCheckException tied to the handle, with a localized prompt to
 * choose a version in the system settings.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;

import site.obvoro.common.admin.other.exception.WorkCheckException;
import site.obvoro.common.admin.services.options.corp.AccountVersionSettings;

public class AccBaseFactory {
    public static AccBaseImpl get(IHandle handle) {
        AccountVersionSettings.VersionEnum version = AccountVersionSettings.getVersion(handle);
        switch (version) {
            case 简易会计科目2008:
                return new AccBaseCode();
            case 标准会计科目2022:
                return new AccBaseCode2022();
            case 国家标准会计科目2023:
                return new AccStandardCode();
            default:
                throw new WorkCheckException(handle, Lang.as("未设置会计科目版本，请先去系统参数设置选择需要的版本！"));
        }
    }
}
