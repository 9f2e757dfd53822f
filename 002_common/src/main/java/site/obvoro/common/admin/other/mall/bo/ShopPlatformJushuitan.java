/*
 * Describes an ERP platform entry, grouped under PlatformType.ERP平台 beside ShopPlatformObvoro.
 */
package site.obvoro.common.admin.other.mall.bo;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformJushuitan implements IShopPlatform {

    @Override
    public String getCode() {
        // Unlike most codes here this one is lower case, and lookups by code are case-sensitive,
        // so "JUSHUITAN" finds nothing.
        return "jushuitan";
    }

    @Override
    public String getName() {
        return Lang.as("聚水潭ERP");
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
