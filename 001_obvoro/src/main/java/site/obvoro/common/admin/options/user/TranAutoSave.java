/*
 * User option for saving documents automatically, default "0"; getSecond returns the stored text
 * unparsed, so callers do any conversion themselves.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class TranAutoSave implements IUserOption {
    @Override
    public String getTitle() {
        return "单据自动保存";
    }

    public static String getSecond(IHandle handle) {
        // Unlike the price options, the bean is fetched without the handle.
        TranAutoSave useOption = Application.getBean(TranAutoSave.class);
        return useOption.getValue(handle);
    }

    @Override
    public String getDefault() {
        return "0";
    }
}
