/*
 * Option component supplying only the title for the setting that changes the designated operator
 * account.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ScanBCAdminAccount implements IBookOption {

    @Override
    public String getTitle() {
        return "变更指定操作人员帐号";
    }
}
