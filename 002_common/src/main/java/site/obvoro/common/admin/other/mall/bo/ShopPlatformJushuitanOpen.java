/*
 * Describes the open-platform entry whose code and name come from OrderChannel.JST_OPEN; it is
 * grouped with third-party malls rather than with ShopPlatformJushuitan under ERP.
 */
package site.obvoro.common.admin.other.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformJushuitanOpen implements IShopPlatform {

    @Override
    public String getCode() {
        // The code is the constant's name, "JST_OPEN", so it differs from the "jushuitan" code of
        // ShopPlatformJushuitan.
        return OrderChannel.JST_OPEN.name();
    }

    @Override
    public String getName() {
        return OrderChannel.JST_OPEN.getPlatform();
    }

    @Override
    public String getWebSite() {
        return "https://openweb.jushuitan.com/index";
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
