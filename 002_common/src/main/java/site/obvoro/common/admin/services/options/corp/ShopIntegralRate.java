/*
 * Option component supplying only the title for the points earning rate, one point per full yuan.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ShopIntegralRate implements IBookOption {

    @Override
    public String getTitle() {
        return "积分率（默认1元积1分，不足1元的忽略）";
    }
}
