/*
 * Option component supplying only the title for the member points exchange rate setting.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class SetVipExchange implements IBookOption {

    @Override
    public String getTitle() {
        return "设置会员积分兑换率";
    }
}
