/*
 * Spring-registered book option titled for setting the recipient name, phone and address for items
 * sent to this company.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class SenderInfo implements IBookOption {

    @Override
    public String getTitle() {
        return "对寄往本公司的收件人姓名、电话、地址进行设置";
    }
}
