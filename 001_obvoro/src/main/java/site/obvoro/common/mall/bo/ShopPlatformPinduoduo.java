/*
 * Describes Pinduoduo as a third-party mall with a fixed home page and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

// 拼多多商城
@Component
public class ShopPlatformPinduoduo implements IShopPlatform {

    @Override
    public String getCode() {
        // PIN_DUO_DUO is the exact key that ShopPlatformList.getShopPlatform compares against, so
        // it must stay unique.
        return "PIN_DUO_DUO";
    }

    @Override
    public String getName() {
        return "拼多多商城";
    }

    @Override
    public String getWebSite() {
        return "https://www.pinduoduo.com/";
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.第三方商城;
    }

}
