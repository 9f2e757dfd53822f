/*
 * Adds an API path lookup and a clear step to the platform contract.
 */
package site.obvoro.common.mall.bo;

import cn.cerc.db.core.ISession;

// 商家接口
public interface IShopPlatformMimrc extends IShopPlatform {

    // 接口服务地址
    String getApiPath(ISession session);

    void clear();
}
