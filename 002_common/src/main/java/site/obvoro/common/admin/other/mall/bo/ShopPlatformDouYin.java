/*
 * Describes a third-party mall whose code and display name both come from the OrderChannel.DYXD
 * constant.
 */
package site.obvoro.common.admin.other.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformDouYin implements IShopPlatform {

    @Override
    public String getCode() {
        // The code is the enum constant's name, so it stays equal to the order channel; renaming
        // DYXD also changes the lookup key.
        return OrderChannel.DYXD.name();
    }

    @Override
    public String getName() {
        return OrderChannel.DYXD.getPlatform();
    }

    @Override
    public String getWebSite() {
        return "https://fxg.jinritemai.com/";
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
