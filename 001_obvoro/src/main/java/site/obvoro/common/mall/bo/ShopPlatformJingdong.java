/*
 * Describes JD as a third-party mall with code JD, a fixed home page and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

// 京东商城
@Component
public class ShopPlatformJingdong implements IShopPlatform {

    @Override
    public String getCode() {
        // ShopPlatformList.getShopPlatform matches this exact code, with case counted.
        return "JD";
    }

    @Override
    public String getName() {
        return "京东商城";
    }

    @Override
    public String getWebSite() {
        return "https://www.jd.com/";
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
