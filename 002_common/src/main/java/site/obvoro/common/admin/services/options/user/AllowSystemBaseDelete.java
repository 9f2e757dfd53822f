/*
 * Per-user option allowing system base data to be deleted; only a title and an index are defined.
 */
package site.obvoro.common.admin.services.options.user;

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
