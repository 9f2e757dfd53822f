/*
 * Describes one shop or ERP platform by code, display name, website, icon and PlatformType, so
 * ShopPlatformList can find it by code or type.
 */
package site.obvoro.common.admin.other.mall.bo;

import site.obvoro.common.mall.entity.PlatformType;

public interface IShopPlatform {

    /**
     * 商城编号
     */
    String getCode();

    /**
     * 商城名称
     */
    String getName();

    /**
     * 商城网址
     */
    String getWebSite();

    /**
     * 网址图标
     */
    String getIcon();

    PlatformType getPlatformType();
}
