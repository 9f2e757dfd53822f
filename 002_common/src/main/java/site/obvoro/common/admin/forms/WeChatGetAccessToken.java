/*
 * Asks the WeChat token endpoint for an app's access token with a GET request carrying appid,
 * secret and grant_type. It parses the JSON reply and returns the token, or null if the reply
 * lacks one.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Curl;
import cn.cerc.db.core.DataRow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 测试环境（alpha、develop、beta）取小程序、公众号的 access_token：每次直接向微信服务器获取，不读写 Redis
 */
public class WeChatGetAccessToken {
    private static final Logger log = LoggerFactory.getLogger(WeChatGetAccessToken.class);

    /**
     * @return access_token，微信服务器返回错误时为 null
     */
    public static String developGet(String appID, String appSecret) {
        Curl curl = new Curl();
        curl.put("appid", appID);
        curl.put("secret", appSecret);
        curl.put("grant_type", "client_credential");
        // Any failure of the call or the credentials shows up as a reply body without
        // access_token.
        String response = curl.sendGet("https://api.weixin.qq.com/cgi-bin/token");
        DataRow row = new DataRow().setJson(response);
        // An error reply has no access_token, so the whole body is logged at warn level and null
        // is returned.
        if (!row.hasValue("access_token")) {
            log.warn("get wechat access token failed {}", response);
            return null;
        }
        return row.getString("access_token");
    }

}
