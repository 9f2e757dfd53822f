/*
 * Book option that only supplies its title, which describes the ERP account prefix given to users
 * synced in from ERP.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ERPAccountPrefix implements IBookOption {

    @Override
    public String getTitle() {
        return "设置同步ERP用户到本系统时，本系统用户的ERP帐号前缀（<font color=red>#前面的部分</font>）";
    }

}
