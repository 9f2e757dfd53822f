/*
 * User option for the mailbox that receives exported files; it defines only its title and has no
 * accessor.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class UserEmailAddress implements IUserOption {

    @Override
    public String getTitle() {
        return "导出文件接收邮箱";
    }

}
