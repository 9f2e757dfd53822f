/*
 * Option component supplying only the title for setting a third-party invoice information ID.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class SetUpInvoiceMaintenanceId implements IBookOption {

    @Override
    public String getTitle() {
        return "设置第三方发票信息ID";
    }

}
