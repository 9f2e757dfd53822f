/*
 * Describes the Douyin shop channel as a third-party mall with a fixed seller site and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.OrderChannel;
import site.obvoro.common.mall.entity.PlatformType;

// 抖音
@Component
public class ShopPlatformDouYin implements IShopPlatform {

    @Override
    public String getCode() {
        // The code and name come from the DYXD order channel; renaming that constant changes the
        // code ShopPlatformList matches on.
        return OrderChannel.DYXD.name();
    }

    @Override
    public String getName() {
        return OrderChannel.DYXD.getPlatform();
    }

    @Override
    public String getWebSite() {
        return "https://fxg.jinritemai.com/";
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
