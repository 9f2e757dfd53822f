/*
 * Declares an option holding the group account this account belongs to; it defines only a title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class MyGroupCorpNo implements IBookOption {
    
    @Override
    public String getTitle() {
        return "我所属的集团帐套";
    }

}
