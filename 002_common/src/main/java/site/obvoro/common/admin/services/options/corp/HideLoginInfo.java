/*
 * Option that stops all users from saving an account or password on a computer; by overriding
 * getKey it is stored under the fixed key "_HideLoginInfo_".
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class HideLoginInfo implements IBookOption {

    @Override
    public String getTitle() {
        return "禁止所有用户在电脑上保存帐号或密码";
    }

    @Override
    public String getKey() {
        return "_HideLoginInfo_";
    }

}
