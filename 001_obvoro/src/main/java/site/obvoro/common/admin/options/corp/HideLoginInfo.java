/*
 * Declares an option that bars all users from saving an account or password on a computer, stored
 * under a fixed key.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class HideLoginInfo implements IBookOption {
    @Override
    public String getTitle() {
        return "禁止所有用户在电脑上保存帐号或密码";
    }

    /**
     * Pins the storage key to this literal instead of the interface default; renaming it would
     * detach values already stored.
     */
    @Override
    public String getKey() {
        return "_HideLoginInfo_";
    }
}
