/*
 * Option component supplying only the title for limiting scan status changes to a designated
 * person.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ScanBCAdminControl implements IBookOption {

    @Override
    public String getTitle() {
        return "扫描状态变更由专人控制";
    }

}
