/*
 * Book option titled for the points granted when a shop member registers, 100 by default.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ShopRegisterFreeIntegral implements IBookOption {
    @Override
    public String getTitle() {
        return "注册店铺会员赠送积分（默认赠送100积分）";
    }
}
