/*
 * Spring-registered book option whose title turns off automatic approval of manually entered
 * purchases.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class PurToPurFinal implements IBookOption {
    @Override
    public String getTitle() {
        return "关闭手开采购自动审核";
    }
}
