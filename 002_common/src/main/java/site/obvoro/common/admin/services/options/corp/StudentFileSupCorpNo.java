/*
 * Option component supplying only the title for setting the linked upstream account set for the
 * student aid plan.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class StudentFileSupCorpNo implements IBookOption {

    @Override
    public String getTitle() {
        return "设置互联上游帐套（助学计划）";
    }
    
}
