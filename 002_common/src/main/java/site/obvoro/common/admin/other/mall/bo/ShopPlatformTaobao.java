/*
 * Describes a third-party mall entry; ShopPlatformList registers it second, right after
 * ShopPlatformDiaoyou.
 */
package site.obvoro.common.admin.other.mall.bo;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformTaobao implements IShopPlatform {

    @Override
    public String getCode() {
        return "TB";
    }

    @Override
    public String getName() {
        // Lang.as translates the display name when called, while the code stays fixed for lookups.
        return Lang.as("淘宝商城");
    }

    @Override
    public String getWebSite() {
        return "https://www.taobao.com/";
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
