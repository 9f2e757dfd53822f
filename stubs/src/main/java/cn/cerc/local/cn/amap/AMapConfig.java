// Stand-in for the framework's cn.cerc.local.cn.amap.AMapConfig, written from this program's callers.
package cn.cerc.local.cn.amap;

import cn.cerc.db.core.ServerConfig;

/** The map service keys, read from the settings amap.web.api.key and amap.web.api.secret. */
public class AMapConfig {
    public static final String Web_Api_Key = ServerConfig.getInstance().getProperty("amap.web.api.key", "");
    public static final String Web_Api_Secret = ServerConfig.getInstance().getProperty("amap.web.api.secret", "");
}
