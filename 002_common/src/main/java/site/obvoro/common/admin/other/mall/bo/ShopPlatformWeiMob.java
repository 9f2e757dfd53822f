/*
 * Describes a third-party mall that takes its code from OrderChannel.WEIMOB but keeps its own
 * translated name.
 */
package site.obvoro.common.admin.other.mall.bo;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformWeiMob implements IShopPlatform {

    @Override
    public String getCode() {
        // Because the code is the constant's name, getShopPlatform("WEIMOB") finds this entry, and
        // renaming the constant changes that key.
        return OrderChannel.WEIMOB.name();
    }

    @Override
    public String getName() {
        return Lang.as("微盟商城");
    }

    @Override
    public String getWebSite() {
        return "http://www.weimob.com/";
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
