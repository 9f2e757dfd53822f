package site.obvoro.common.mall.bo;

import site.obvoro.common.mall.entity.PlatformType;

// 店铺平台接口
public interface IShopPlatform {

    // 平台编号
    String getCode();

    // 平台名称
    String getName();

    // 平台网址
    String getWebSite();

    // 平台图标
    String getIcon();

    // 平台类型
    PlatformType getPlatformType();
}
