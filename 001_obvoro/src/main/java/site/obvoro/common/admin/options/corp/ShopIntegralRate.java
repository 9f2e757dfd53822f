/*
 * Book option titled for the points earning rate: one point per yuan by default, fractions of a
 * yuan ignored.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ShopIntegralRate implements IBookOption {

    @Override
    public String getTitle() {
        return "积分率（默认1元积1分，不足1元的忽略）";
    }
}
