/*
 * Describes the Jushuitan open platform as a third-party mall, kept separate from the ERP entry,
 * with a fixed site and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.OrderChannel;
import site.obvoro.common.mall.entity.PlatformType;

// 聚水潭开放平台
@Component
public class ShopPlatformJushuitanOpen implements IShopPlatform {

    @Override
    public String getCode() {
        // The code and name come from the JST_OPEN order channel, so they change whenever that
        // constant changes.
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
