/*
 * Registers a book option as a Spring component; its only member is the title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class SADefaultCusCorpNo implements IBookOption {

    @Override
    public String getTitle() {
        return "";
    }
}
