/*
 * Spring-registered book option that only supplies its title: scan-status changes are controlled
 * by a designated person.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ScanBCAdminControl implements IBookOption {
    @Override
    public String getTitle() {
        return "扫描状态变更由专人控制";
    }
}
