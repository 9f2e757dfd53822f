/*
 * Titles the ERP account-prefix option; String.format wraps the hint about the text before "#" in
 * red HTML font tags.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ERPAccountPrefix implements IBookOption {

    @Override
    public String getTitle() {
        return String.format("设置同步ERP用户到本系统时，本系统用户的ERP帐号前缀（%s#前面的部分%s）", "<font color=red>", "</font>");
    }

}
