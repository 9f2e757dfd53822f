// Stand-in for the outside WeChat servers (official-account API and WeChat Pay) that this program calls; answers on /wechat-stand-in/.
package site.obvoro.outside;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import com.google.gson.Gson;

// Settings pointing here: wx.pay.url=http://127.0.0.1:<port>/wechat-stand-in/pay/unifiedorder, and the
// api.weixin.qq.com addresses mapped to http://127.0.0.1:<port>/wechat-stand-in.
// Access tokens are issued and checked; a WeChat user (named on the authorize page) gets a sign-in code that
// gives his openid and unionid; nobody follows the account, so follower lookups answer WeChat's "invalid"
// errors; messages and menus are kept; a payment order is kept unpaid (NOTPAY) and no payment notice is ever sent.
@RestController
public class WeChatStandIn {
    static final String SERVICE = "wechat";
    private static final String JSON = "application/json;charset=utf-8";
    private final Gson gson = new Gson();

    /**
     * The secret is not checked against the appid and grant_type is not read; a token issued here
     * never expires, as valid() only looks it up, unlike WeChat's, which lapse after the 7200
     * seconds answered.
     */
    @GetMapping(path = "/wechat-stand-in/cgi-bin/token", produces = JSON)
    public String token(@RequestParam(name = "appid", required = false) String appId,
            @RequestParam(name = "secret", required = false) String secret) {
        if (appId == null || appId.isEmpty())
            return error(41002, "appid missing");
        if (secret == null || secret.isEmpty())
            return error(41004, "appsecret missing");
        String token = OutsideRecords.newKey();
        OutsideRecords.add(SERVICE, "access_token", token, "valid", appId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", token);
        answer.put("expires_in", 7200);
        return gson.toJson(answer);
    }

    // The page a WeChat user authorizes an application on (the web site's QR code scanned, the public account's
    // authorize page); here the WeChat user is named by the parameter user. A code for that user and application
    // is handed out, and the browser goes back to redirect_uri with code and state.
    @GetMapping(path = { "/wechat-stand-in/connect/qrconnect", "/wechat-stand-in/connect/oauth2/authorize" })
    public ResponseEntity<String> authorize(@RequestParam(name = "appid", required = false) String appId,
            @RequestParam(name = "redirect_uri", required = false) String redirectUri,
            @RequestParam(name = "state", required = false) String state,
            @RequestParam(name = "user", required = false) String user) {
        if (appId == null || appId.isEmpty() || redirectUri == null || redirectUri.isEmpty() || user == null
                || user.isEmpty())
            return ResponseEntity.badRequest().contentType(MediaType.APPLICATION_JSON)
                    .body(error(41002, "appid, redirect_uri or user missing"));
        String code = OutsideRecords.newKey();
        OutsideRecords.add(SERVICE, "auth_code", code, "issued", appId + "\t" + user);
        String back = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code + "&state="
                + URLEncoder.encode(state == null ? "" : state, StandardCharsets.UTF_8);
        return ResponseEntity.status(HttpStatus.FOUND).location(URI.create(back)).build();
    }

    // A code is used once, by the application it was handed out for: it gives the user's openid (one per
    // application) and unionid (one per user).
    @GetMapping(path = "/wechat-stand-in/sns/oauth2/access_token", produces = JSON)
    public String oauthToken(@RequestParam(name = "appid", required = false) String appId,
            @RequestParam(name = "code", required = false) String code) {
        // A code here stays usable until it is spent, with no time limit, while WeChat's codes
        // lapse after five minutes.
        String grant = code == null ? null : OutsideRecords.data(SERVICE, "auth_code", code);
        if (grant == null || !"issued".equals(OutsideRecords.state(SERVICE, "auth_code", code))
                || !grant.startsWith(appId + "\t"))
            return error(40029, "invalid code");
        OutsideRecords.setState(SERVICE, "auth_code", code, "used");
        String user = grant.substring(grant.indexOf('\t') + 1);
        String token = OutsideRecords.newKey();
        OutsideRecords.add(SERVICE, "sns_token", token, "valid", grant);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", token);
        answer.put("expires_in", 7200);
        answer.put("refresh_token", OutsideRecords.newKey());
        answer.put("openid", id("o", appId + "\t" + user));
        // The scope is always snsapi_login here, whatever was asked for; WeChat answers the scope
        // that was requested.
        answer.put("scope", "snsapi_login");
        // A unionid is always given here; WeChat gives one only when the application is bound to
        // an open-platform account.
        answer.put("unionid", id("u", user));
        return gson.toJson(answer);
    }

    @GetMapping(path = "/wechat-stand-in/sns/userinfo", produces = JSON)
    public String userInfo(@RequestParam(name = "access_token", required = false) String token,
            @RequestParam(name = "openid", required = false) String openId) {
        String grant = token == null ? null : OutsideRecords.data(SERVICE, "sns_token", token);
        if (grant == null)
            return error(40001, "invalid credential, access_token is invalid or not latest");
        if (!id("o", grant).equals(openId))
            return error(40003, "invalid openid");
        String user = grant.substring(grant.indexOf('\t') + 1);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("openid", openId);
        answer.put("nickname", user);
        // Only these fields are answered, with sex 0 and no avatar; WeChat also gives province,
        // city, country and privilege.
        answer.put("sex", 0);
        answer.put("headimgurl", "");
        answer.put("unionid", id("u", user));
        return gson.toJson(answer);
    }

    // A WeChat id of 28 characters, the same for the same name.
    private static String id(String prefix, String name) {
        return prefix + UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "")
                .substring(0, 27);
    }

    @GetMapping(path = "/wechat-stand-in/cgi-bin/user/info", produces = JSON)
    public String followerInfo(@RequestParam(name = "access_token", required = false) String token,
            @RequestParam(name = "openid", required = false) String openId) {
        if (!valid(token))
            return error(40001, "invalid credential, access_token is invalid or not latest");
        // Every openid is refused here, even one issued above for the same application; WeChat
        // answers a user of its account who does not follow with subscribe 0.
        return error(40003, "invalid openid");
    }

    @GetMapping(path = "/wechat-stand-in/cgi-bin/user/get", produces = JSON)
    public String followers(@RequestParam(name = "access_token", required = false) String token) {
        if (!valid(token))
            return error(40001, "invalid credential, access_token is invalid or not latest");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total", 0);
        answer.put("count", 0);
        answer.put("data", Map.of("openid", new String[0]));
        answer.put("next_openid", "");
        return gson.toJson(answer);
    }

    @PostMapping(path = "/wechat-stand-in/cgi-bin/message/template/send", produces = JSON)
    public String templateSend(@RequestParam(name = "access_token", required = false) String token,
            @RequestBody(required = false) String body) {
        if (!valid(token))
            return error(40001, "invalid credential, access_token is invalid or not latest");
        String msgId = String.valueOf(System.currentTimeMillis());
        OutsideRecords.add(SERVICE, "template_message", msgId, "sent", body);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", 0);
        answer.put("errmsg", "ok");
        answer.put("msgid", Long.parseLong(msgId));
        return gson.toJson(answer);
    }

    @PostMapping(path = "/wechat-stand-in/cgi-bin/menu/create", produces = JSON)
    public String menuCreate(@RequestParam(name = "access_token", required = false) String token,
            @RequestBody(required = false) String body) {
        if (!valid(token))
            return error(40001, "invalid credential, access_token is invalid or not latest");
        // Any body, even none, is kept as the menu; WeChat refuses a malformed menu.
        OutsideRecords.add(SERVICE, "menu", token, "created", body);
        return error(0, "ok");
    }

    // WeChat Pay's unified order: the order is kept unpaid and a prepay id (and for NATIVE a code url) is answered.
    @PostMapping(path = "/wechat-stand-in/pay/unifiedorder", produces = "text/xml;charset=utf-8")
    public String unifiedOrder(@RequestBody(required = false) String body) {
        Map<String, String> items = parseXml(body == null ? "" : body);
        Map<String, String> answer = new LinkedHashMap<>();
        // Only these five fields are checked; the sign and WeChat Pay's other required fields
        // (nonce_str, body, notify_url, spbill_create_ip) are not, and the answer carries no sign.
        for (String field : new String[] { "appid", "mch_id", "out_trade_no", "total_fee", "trade_type" }) {
            if (items.getOrDefault(field, "").isEmpty()) {
                answer.put("return_code", "FAIL");
                answer.put("return_msg", "缺少参数 " + field);
                return toXml(answer);
            }
        }
        answer.put("return_code", "SUCCESS");
        answer.put("return_msg", "OK");
        answer.put("appid", items.get("appid"));
        answer.put("mch_id", items.get("mch_id"));
        answer.put("nonce_str", OutsideRecords.newKey());
        if (OutsideRecords.state(SERVICE, "pay_order", items.get("out_trade_no")) != null) {
            answer.put("result_code", "FAIL");
            answer.put("err_code", "OUT_TRADE_NO_USED");
            answer.put("err_code_des", "商户订单号重复");
            return toXml(answer);
        }
        String prepayId = "wx" + OutsideRecords.newKey();
        OutsideRecords.add(SERVICE, "pay_order", items.get("out_trade_no"), "NOTPAY", gson.toJson(items));
        answer.put("result_code", "SUCCESS");
        answer.put("trade_type", items.get("trade_type"));
        answer.put("prepay_id", prepayId);
        if ("NATIVE".equals(items.get("trade_type")))
            answer.put("code_url", "weixin://wxpay/bizpayurl?pr=" + prepayId);
        return toXml(answer);
    }

    private static boolean valid(String token) {
        return token != null && !token.isEmpty() && OutsideRecords.state(SERVICE, "access_token", token) != null;
    }

    private String error(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return gson.toJson(answer);
    }

    private static final Pattern ITEM = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))</\\1>", Pattern.DOTALL);

    static Map<String, String> parseXml(String xml) {
        Map<String, String> items = new LinkedHashMap<>();
        Matcher matcher = ITEM.matcher(xml);
        while (matcher.find()) {
            if ("xml".equals(matcher.group(1)))
                continue;
            items.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        return items;
    }

    private static String toXml(Map<String, String> items) {
        StringBuilder xml = new StringBuilder("<xml>");
        items.forEach((key, value) -> xml.append(String.format("<%s><![CDATA[%s]]></%s>", key, value, key)));
        return xml.append("</xml>").toString();
    }
}
