/*
 * Describes a third-party mall entry with a fixed code and website, a translated name and no icon.
 */
package site.obvoro.common.admin.other.mall.bo;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformPinduoduo implements IShopPlatform {

    @Override
    public String getCode() {
        // getShopPlatform("PIN_DUO_DUO") returns this entry; the match is exact, so the
        // underscores are part of the key.
        return "PIN_DUO_DUO";
    }

    @Override
    public String getName() {
        return Lang.as("拼多多商城");
    }

    @Override
    public String getWebSite() {
        return "https://www.pinduoduo.com/";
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
