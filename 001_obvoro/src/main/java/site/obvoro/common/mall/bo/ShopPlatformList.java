/*
 * Holds a fixed registry of the mall platforms and answers lookups by type or by code. The static
 * block creates each platform directly. Both lookups walk the list in insertion order, so that
 * order also sets the order of the results.
 */
package site.obvoro.common.mall.bo;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.mall.entity.PlatformType;

// 商城平台列表
public class ShopPlatformList {

    private static final List<IShopPlatform> items = new ArrayList<>();

    static {
        items.add(new ShopPlatformDiaoyou());
        items.add(new ShopPlatformTieke());
        items.add(new ShopPlatformHeritage());
        items.add(new ShopPlatformTaobao());
        items.add(new ShopPlatformTmall());
        items.add(new ShopPlatformJingdong());
        items.add(new ShopPlatformPinduoduo());
        items.add(new ShopPlatformDouYin());
        items.add(new ShopPlatformKuaiShou());
        items.add(new ShopPlatformWeiMob());
        items.add(new ShopPlatformObvoro());
        items.add(new ShopPlatformJushuitan());
        items.add(new ShopPlatformJushuitanOpen());
    }

    // 根据平台类型取得平台列表
    public static List<IShopPlatform> getList(PlatformType platformType) {
        // A null type returns the shared registry itself, not a copy, so callers must not modify
        // the returned list.
        if (platformType == null)
            return items;

        List<IShopPlatform> list = new ArrayList<>();
        for (IShopPlatform item : items)
            if (item.getPlatformType().equals(platformType))
                list.add(item);

        return list;
    }

    // 根据平台编号取得平台接口
    public static IShopPlatform getShopPlatform(String platformCode) {
        // Searches the list in order by exact code; the first match wins, and an unknown or null
        // code yields null.
        for (IShopPlatform item : items)
            if (item.getCode().equals(platformCode))
                return item;

        return null;
    }

    public static void main(String[] args) {
        for (IShopPlatform item : ShopPlatformList.getList(PlatformType.自营平台)) {
            System.out.println(item.getName());
        }
    }

}
