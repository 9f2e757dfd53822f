/*
 * Book option for printing item codes on reports; it supplies only its title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnablePrintPartCode implements IBookOption {

    @Override
    public String getTitle() {
        return "在打印报表时是否打印商品编号";
    }
}
