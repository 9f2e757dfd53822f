/*
 * Describes 地藤管家 as an ERP-type platform with code OBVORO, a fixed site and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

// 地藤管家（ERP）
@Component
public class ShopPlatformObvoro implements IShopPlatform {

    @Override
    public String getCode() {
        return "OBVORO";
    }

    @Override
    public String getName() {
        // The display name leaves out the (ERP) suffix that the class comment shows.
        return "地藤管家";
    }

    @Override
    public String getWebSite() {
        return "https://www.erp-home.example/";
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.ERP平台;
    }

}
