/*
 * Option component supplying only the title for the downstream account set assigned to drop-ship
 * online orders.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class TradeMallAssignCorpNo implements IBookOption {

    @Override
    public String getTitle() {
        return "网单代发指定下游帐套";
    }

}
