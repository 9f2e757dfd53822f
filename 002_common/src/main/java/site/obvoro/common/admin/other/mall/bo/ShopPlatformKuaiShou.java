/*
 * Describes a third-party mall whose code and display name both come from OrderChannel.KS.
 */
package site.obvoro.common.admin.other.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformKuaiShou implements IShopPlatform {

    @Override
    public String getCode() {
        // Because the code is the constant's name, getShopPlatform("KS") returns this entry.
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
