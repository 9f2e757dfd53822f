/*
 * Adds a per-corporation API path and a reset of cached state.
 */
package site.obvoro.common.admin.other.mall.bo;

public interface IShopPlatformMimrc extends IShopPlatform {

    String getApiPath(String corpNo);

    void clear();
}
