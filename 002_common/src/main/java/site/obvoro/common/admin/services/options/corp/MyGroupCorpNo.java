/*
 * Book option recording the group account set that this company belongs to; only its title is
 * defined.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class MyGroupCorpNo implements IBookOption {

    @Override
    public String getTitle() {
        return "我所属的集团帐套";
    }

}
