/*
 * Describes Taobao as a third-party mall with a fixed home page and no icon.
 */
package site.obvoro.common.mall.bo;

import org.springframework.stereotype.Component;

import site.obvoro.common.mall.entity.PlatformType;

// 淘宝商城
@Component
public class ShopPlatformTaobao implements IShopPlatform {

    @Override
    public String getCode() {
        // The short code TB must differ from Tmall's TM, since lookup returns the first match.
        return "TB";
    }

    @Override
    public String getName() {
        return "淘宝商城";
    }

    @Override
    public String getWebSite() {
        return "https://www.taobao.com/";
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
