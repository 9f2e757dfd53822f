/*
 * Option component supplying only the title for points granted on shop member registration, 100 by
 * default.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ShopRegisterFreeIntegral implements IBookOption {

    @Override
    public String getTitle() {
        return "注册店铺会员赠送积分（默认赠送100积分）";
    }
}
