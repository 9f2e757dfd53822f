/*
 * Declares a user option at index 16. It has no getDefault override and no static isOn helper, so
 * readers use getValue directly.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class AllowSystemBaseDelete implements IUserOption {

    @Override
    public String getTitle() {
        return "允许删除系统基本资料(使用系统数据删除功能)";
    }

    @Override
    public int getIndex() {
        return 16;
    }
}
