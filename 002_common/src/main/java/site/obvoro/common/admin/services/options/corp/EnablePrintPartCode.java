/*
 * Declares a book option that decides whether item codes are printed on reports, and it defines
 * only its title.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnablePrintPartCode implements IBookOption {
    @Override
    public String getTitle() {
        return "在打印报表时是否打印商品编号";
    }
}
