/*
 * User option with only a title, for the customer of the most recent sales order.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class LatelyODCusInfo implements IUserOption {

    @Override
    public String getTitle() {
        return "最近一笔销售订单的客户";
    }
}
