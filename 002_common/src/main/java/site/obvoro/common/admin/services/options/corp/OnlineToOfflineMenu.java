/*
 * Registers a book option that only supplies its display title; storage and reading come from
 * IBookOption.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class OnlineToOfflineMenu implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启网上订单菜单";
    }
}
