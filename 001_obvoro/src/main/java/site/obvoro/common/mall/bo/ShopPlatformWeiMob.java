/*
 * Describes Weimob as a third-party mall with a fixed site and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.OrderChannel;
import site.obvoro.common.mall.entity.PlatformType;

// 微盟商城
@Component
public class ShopPlatformWeiMob implements IShopPlatform {
    @Override
    public String getCode() {
        // The code comes from the WEIMOB order channel, while the display name is written here, so
        // the two can drift apart.
        return OrderChannel.WEIMOB.name();
    }

    @Override
    public String getName() {
        return "微盟商城";
    }

    @Override
    public String getWebSite() {
        return "http://www.weimob.com/";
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
