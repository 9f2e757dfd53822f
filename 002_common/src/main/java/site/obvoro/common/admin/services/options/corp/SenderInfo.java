/*
 * Option component supplying only the title for the recipient name, phone and address used for
 * items sent to this company.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class SenderInfo implements IBookOption {

    @Override
    public String getTitle() {
        return "对寄往本公司的收件人姓名、电话、地址进行设置";
    }

}
