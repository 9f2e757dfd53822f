/*
 * Declares a book option for automatically emailing customers when orders are received and goods
 * are shipped, and it defines only a title.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableSendMailIntro implements IBookOption {
    @Override
    public String getTitle() {
        return "启用邮件发送功能，在接单及出货时，自动发送邮件于客户";
    }
}
