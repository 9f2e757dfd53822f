/*
 * Wraps the WeChat HTTP calls used for login and for app-level tokens. getAccountToken trades an
 * OAuth login code for a token row, which a caller can pass with its openid into getUserInfo to
 * build a WeChatLoginInfo. getMpAccessToken supplies the shared app token. On alpha, develop or
 * beta servers it delegates to WeChatGetAccessToken.developGet. Otherwise it reads Redis first,
 * calls WeChat only on a cache miss, and caches the result for the lifetime WeChat reports.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Curl;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.Redis;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.exception.WorkingException;

public class WeChatLoginTool {
    private static final Logger log = LoggerFactory.getLogger(WeChatLoginTool.class);

    /**
     * 获取微信登录凭证code的access token
     *
     * @param appId     微信服的appId
     * @param appSecret 微信服的appSecret
     * @param code      微信服的登录凭证code
     * @return 微信服务器返回的数据
     */
    public static DataRow getAccountToken(String appId, String appSecret, String code) {
        Curl accessTokenConnect = new Curl();
        accessTokenConnect.put("appid", appId);
        accessTokenConnect.put("secret", appSecret);
        accessTokenConnect.put("code", code);
        accessTokenConnect.put("grant_type","authorization_code");
        // The raw response is parsed without checking errcode, so a failed exchange comes back as
        // a row holding WeChat's error fields rather than as an exception.
        return new DataRow().setJson(accessTokenConnect.sendGet("https://api.weixin.qq.com/sns/oauth2/access_token"));
    }

    /**
     * 通过accessToken与openId向微信服务器获取用户信息
     *
     * @param accessToken access token
     * @param openId open id
     * @return 微信用户信息
     */
    public static WeChatLoginInfo getUserInfo(String accessToken, String openId) throws WorkingException {
        Curl userInfoConnect = new Curl();
        userInfoConnect.put("access_token", accessToken);
        userInfoConnect.put("openid", openId);

        String json = userInfoConnect.sendGet("https://api.weixin.qq.com/sns/userinfo");
        DataRow userInfo = new DataRow().setJson(json);
        // WeChat reports failure through an errcode field in an ordinary response body, so its
        // errmsg is raised as a WorkingException instead of building a login info.
        if (userInfo.hasValue("errcode")) {
            throw new WorkingException(userInfo.getString("errmsg"));
        }
        return WeChatLoginInfo.build(userInfo);
    }

    /**
     * 小程序和公众号同样调用该接口获取appAccessToken。
     */
    public static String getMpAccessToken(String appID, String appSecret){
        ServerConfig serverConfig = SpringBean.get(ServerConfig.class);
        if (serverConfig.isServerAlpha() || serverConfig.isServerDevelop() || serverConfig.isServerBeta()) {
            return WeChatGetAccessToken.developGet(appID, appSecret);
        }

        final String accessTokenRedisKey = "%s:%s";
        // The key is the prefix and the app id joined by a colon, e.g. appID wx123 gives
        // mpAccessToken:wx123, so each app caches its own token.
        final String tokenKey = String.format(accessTokenRedisKey, "mpAccessToken", appID);

        // access_token 仅保存在redis中
        try (Redis redis = new Redis()) {
            String miniAccessToken = redis.get(tokenKey);
            if (Utils.isNotEmpty(miniAccessToken))
                return miniAccessToken;
        }

        Curl curl = new Curl();
        curl.put("appid", appID);
        curl.put("secret", appSecret);
        curl.put("grant_type", "client_credential");
        final String response = curl.sendGet("https://api.weixin.qq.com/cgi-bin/token");
        // 不在日志中输出 access_token
        log.info("get wechat mini program token {}", response == null ? null
                : response.replaceAll("\"access_token\"\\s*:\\s*\"[^\"]*\"", "\"access_token\":\"***\""));

        DataRow row = new DataRow().setJson(response);
        // Only a response with both fields is cached and returned; otherwise null is returned and
        // the next call goes to WeChat again.
        if (row.hasValue("access_token") && row.hasValue("expires_in")) {
            //保存到Redis中
            try (Redis redis = new Redis()) {
                // expires_in is used as the Redis TTL in seconds, so the cached key disappears
                // when WeChat's token lapses and the next call fetches a fresh one.
                redis.setex(tokenKey,
                        row.getInt("expires_in"),
                        row.getString("access_token"));
                return row.getString("access_token");
            }
        }
        return null;
    }
}
