/*
 * Option component supplying only the title for the points exchange rate; the title gives 100
 * points per yuan as the default.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ShopIntegralExChange implements IBookOption {

    @Override
    public String getTitle() {
        return "积分兑换率（即抵1元所需积分（默认100积分抵一元））";
    }
}
