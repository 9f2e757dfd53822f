/*
 * Describes the ERP system entry, listed under PlatformType.ERP平台 with a fixed website and no
 * icon.
 */
package site.obvoro.common.admin.other.mall.bo;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformObvoro implements IShopPlatform {

    @Override
    public String getCode() {
        // ShopPlatformList.getShopPlatform matches this code exactly and case-sensitively, so
        // changing it changes which lookups find this entry.
        return "OBVORO";
    }

    @Override
    public String getName() {
        return Lang.as("示例ERP系统");
    }

    @Override
    public String getWebSite() {
        return "https://www.erp-vendor.example/";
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
