/*
 * Describes a third-party mall entry with a fixed code, a translated name, a fixed website and no
 * icon.
 */
package site.obvoro.common.admin.other.mall.bo;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformJingdong implements IShopPlatform {

    @Override
    public String getCode() {
        // Lookups compare against this code exactly and return the first match, so a duplicate
        // "JD" would hide whichever entry is registered later.
        return "JD";
    }

    @Override
    public String getName() {
        return Lang.as("京东商城");
    }

    @Override
    public String getWebSite() {
        return "https://www.jd.com/";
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
