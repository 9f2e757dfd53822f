/*
 * Describes the Jushuitan ERP as an ERP-type platform with a fixed site and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

// 聚水潭ERP
@Component
public class ShopPlatformJushuitan implements IShopPlatform {

    @Override
    public String getCode() {
        // The code is lowercase, and lookups in ShopPlatformList compare case-sensitively, so
        // JUSHUITAN would not match.
        return "jushuitan";
    }

    @Override
    public String getName() {
        return "聚水潭ERP";
    }

    @Override
    public String getWebSite() {
        return "https://www.jushuitan.com/";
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
