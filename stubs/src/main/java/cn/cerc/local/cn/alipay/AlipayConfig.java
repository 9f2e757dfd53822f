// Stand-in for the framework's cn.cerc.local.cn.alipay.AlipayConfig, written from this program's callers.
package cn.cerc.local.cn.alipay;

import java.util.concurrent.ThreadLocalRandom;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;

/**
 * The payment account, read from the settings alipay.app.id, alipay.app.private.key, alipay.public.key and alipay.seller.id,
 * and the gateway the pages send it to (alipay.gateway.url).
 */
public class AlipayConfig {
    public static final String APP_ID = ServerConfig.getInstance().getProperty("alipay.app.id", "");
    public static final String APP_PRIVATE_KEY = ServerConfig.getInstance().getProperty("alipay.app.private.key", "");
    public static final String ALIPAY_PUBLIC_KEY = ServerConfig.getInstance().getProperty("alipay.public.key", "");
    public static final String SELLER_ID = ServerConfig.getInstance().getProperty("alipay.seller.id", "");
    public static final String GATEWAY_URL = ServerConfig.getInstance().getProperty("alipay.gateway.url",
            "https://openapi.alipay.com/gateway.do");

    /** A new order number: the account set, the time to the millisecond and four random digits. */
    public static String getOrderNo(String corpNo) {
        return corpNo + new Datetime().format("yyyyMMddHHmmssSSS")
                + String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
    }
}
