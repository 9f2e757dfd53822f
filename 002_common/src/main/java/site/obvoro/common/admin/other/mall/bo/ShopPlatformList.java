/*
 * Holds a fixed registry of every shop platform and finds entries by type or by code. The list is
 * filled once when the class loads, and both lookups scan it in registration order.
 */
package site.obvoro.common.admin.other.mall.bo;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.mall.entity.PlatformType;
import site.obvoro.common.mall.bo.ShopPlatformDiaoyou;
import site.obvoro.common.mall.bo.ShopPlatformHeritage;
import site.obvoro.common.mall.bo.ShopPlatformTieke;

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

    public static List<IShopPlatform> getList(PlatformType platformType) {
        // A null type returns the shared registry itself rather than a copy, so changes to it
        // would affect every later lookup.
        if (platformType == null)
            return items;

        List<IShopPlatform> list = new ArrayList<>();
        // Registration order is kept; e.g. ERP平台 yields ShopPlatformObvoro then
        // ShopPlatformJushuitan, and a type with no entries gives an empty list.
        for (IShopPlatform item : items) {
            if (item.getPlatformType().equals(platformType)) {
                list.add(item);
            }
        }
        return list;
    }

    public static IShopPlatform getShopPlatform(String platformCode) {
        // The first exact match wins; an unknown or null code returns null.
        for (IShopPlatform item : items) {
            if (item.getCode().equals(platformCode)) {
                return item;
            }
        }
        return null;
    }

    public static void main(String[] args) {
        for (IShopPlatform item : ShopPlatformList.getList(PlatformType.自营平台)) {
            System.out.println(item.getName());
        }
    }
}
