/*
 * Registers the book option for the account set's basic information settings, under a fixed key
 * that replaces the inherited one.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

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
