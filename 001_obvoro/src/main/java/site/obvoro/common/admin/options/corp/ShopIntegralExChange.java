/*
 * Book option titled for the points exchange rate: the points needed to offset one yuan, 100 by
 * default.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ShopIntegralExChange implements IBookOption {

    @Override
    public String getTitle() {
        return "积分兑换率（即抵1元所需积分（默认100积分抵一元））";
    }
}
