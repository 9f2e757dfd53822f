/*
 * Book option titled for the downstream account set designated for drop-shipping online orders.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class TradeMallAssignCorpNo implements IBookOption {
    @Override
    public String getTitle() {
        return "网单代发指定下游帐套";
    }
}
