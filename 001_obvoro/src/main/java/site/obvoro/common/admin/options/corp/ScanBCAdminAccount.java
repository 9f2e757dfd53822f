/*
 * Spring-registered book option that only supplies its title, about changing the designated
 * operator account.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ScanBCAdminAccount implements IBookOption {

    @Override
    public String getTitle() {
        return "变更指定操作人员帐号";
    }
}
