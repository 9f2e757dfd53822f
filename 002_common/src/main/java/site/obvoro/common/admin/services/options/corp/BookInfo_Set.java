/*
 * Registers a book option for the account book's basic information settings, under the explicit
 * key _BookInfoSet_ instead of the key IBookOption would otherwise supply.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class BookInfo_Set implements IBookOption {

    @Override
    public String getTitle() {
        return "帐套基本资料设置";
    }

    @Override
    public String getKey() {
        return "_BookInfoSet_";
    }

}
