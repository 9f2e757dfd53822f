/*
 * Describes a third-party mall entry that getList(PlatformType.第三方商城) returns along with the other
 * third-party shops.
 */
package site.obvoro.common.admin.other.mall.bo;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformTmall implements IShopPlatform {

    @Override
    public String getCode() {
        return "TM";
    }

    @Override
    public String getName() {
        return Lang.as("天猫商城");
    }

    @Override
    public String getWebSite() {
        return "https://www.tmall.com/";
    }

    @Override
    public String getIcon() {
        // No icon is provided, so callers that show one must handle null.
        return null;
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.第三方商城;
    }

}
