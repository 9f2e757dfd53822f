/*
 * Book option for automatic customer emails on order taking and shipping; it supplies only its
 * title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableSendMailIntro implements IBookOption {

    @Override
    public String getTitle() {
        return "启用邮件发送功能，在接单及出货时，自动发送邮件于客户";
    }
}
