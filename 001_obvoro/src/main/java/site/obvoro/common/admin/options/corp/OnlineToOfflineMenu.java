/*
 * Spring-registered book option whose title asks whether the online order menu is shown; it has no
 * reader.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class OnlineToOfflineMenu implements IBookOption {
    @Override
    public String getTitle() {
        return "是否开启网上订单菜单";
    }
}
