/*
 * Describes Tmall as a third-party mall with code TM, a fixed home page and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

// 天猫商城
@Component
public class ShopPlatformTmall implements IShopPlatform {

    @Override
    public String getCode() {
        // Must stay distinct from Taobao's TB, since getShopPlatform returns the first code match.
        return "TM";
    }

    @Override
    public String getName() {
        return "天猫商城";
    }

    @Override
    public String getWebSite() {
        return "https://www.tmall.com/";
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
