/*
 * Describes the Kuaishou store as a third-party mall with a fixed seller site and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.OrderChannel;
import site.obvoro.common.mall.entity.PlatformType;

// 快手
@Component
public class ShopPlatformKuaiShou implements IShopPlatform {

    @Override
    public String getCode() {
        // The code and display name are taken from the KS order channel rather than written here.
        return OrderChannel.KS.name();
    }

    @Override
    public String getName() {
        return OrderChannel.KS.getPlatform();
    }

    @Override
    public String getWebSite() {
        return "https://www.kwaishop.com/";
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
