/*
 * Drives a WeChat official-account entry flow. execute sends the browser to WeChat OAuth
 * authorization with snsapi_base scope, and WeChat returns to welcome.<homepage> on the configured
 * host. first, second and third then exchange the returned code for an openid, mark the client as
 * a phone identified by that openid, and redirect to the system, help or contact page.
 * updateVineMall, also run from main, fetches an app access token and publishes a three-button
 * menu whose links point back to those same three handlers.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.Curl;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.ServletException;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.forms.ui.CustomForm;

@Webform(module = "my", name = "微信导向页", group = MenuGroupEnum.其它工具)
@Component
@Scope("prototype")
@Permission("guest")
public class Welcome extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(Welcome.class);
    /**
     * This is the authorization endpoint the browser is redirected to. The two templates below
     * take an access token, and an appid plus secret, through String.format.
     */
    private static final String oauth2 = "https://open.weixin.qq.com/connect/oauth2/authorize";
    public final static String WX_MENUS_CREATE = "https://api.weixin.qq.com/cgi-bin/menu/create?access_token=%s";
    public final static String WX_TOKEN_GET = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s";

    @Override
    public IPage execute() {
        // homepage names the handler reached after authorization. For example, homepage=first
        // gives a return address ending in /forms/welcome.first, which lands in first().
        String homePage = this.getRequest().getParameter("homepage");
        ConfigReader config = ConfigReader.instance();
        String redirect_uri = "https://" + config.getProperty("wx.host", null) + "/forms/welcome." + homePage;
        {
            StringBuffer url = new StringBuffer();
            url.append(oauth2);
            url.append("?appid=" + config.getProperty("wx.appid", null));
            // The return address is nested inside a query parameter, so it is URL-encoded.
            url.append("&redirect_uri=" + URLEncoder.encode(redirect_uri, StandardCharsets.UTF_8));
            url.append("&response_type=code");
            url.append("&scope=snsapi_base");
            url.append("&state=STATE#wechat_redirect");
            // The logged URL carries the appid but not the secret.
            log.warn("WX:{}", url.toString());
            return new RedirectPage(this, url.toString());
        }
    }

    // 点进入系统菜单
    public IPage first() throws ServletException, IOException {
        // The code parameter is the one WeChat appended on return from authorization. It is
        // exchanged once for the openid, which becomes the client id.
        String openid = Welcome.get_user_by_aid(this.getRequest().getParameter("code"));

        AppClient client = this.getClient();
        client.setDevice("phone");
        client.setId(openid);

        return new RedirectPage(this, "/FrmWelcome?wx=true&device=weixin");
    }

    // 点击功能简介菜单
    public IPage second() throws JsonProcessingException {
        // Same sequence as first(), but it lands on the help page.
        String openid = Welcome.get_user_by_aid(this.getRequest().getParameter("code"));
        this.getClient().setDevice("phone");
        this.getClient().setId(openid);
        return new RedirectPage(this, "/TFormHelpFile?wx=true&device=weixin");
    }

    public IPage third() throws JsonProcessingException {
        // Same sequence as first(), but it lands on the contact page.
        String openid = Welcome.get_user_by_aid(this.getRequest().getParameter("code"));

        AppClient client = this.getClient();
        client.setDevice("phone");
        client.setId(openid);
        return new RedirectPage(this, "/TFrmContact?wx=true&device=weixin");
    }

    // 从AID获取用户OPENID
    public static String get_user_by_aid(String code) throws JsonProcessingException {
        ConfigReader config = ConfigReader.instance();
        StringBuffer url = new StringBuffer();
        url.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
        url.append("appid=").append(config.getProperty("wx.appid", null));
        url.append("&secret=").append(config.getProperty("wx.secret", null));
        // The code is URL-encoded before being placed in the exchange request.
        url.append("&code=").append(code == null ? null : URLEncoder.encode(code, StandardCharsets.UTF_8));
        url.append("&grant_type=authorization_code");

        Curl curl = new Curl();
        String json = curl.doGet(url.toString());
        // A null body or the literal text false counts as failure, and the method returns null. A
        // JSON reply without openid also returns null, after it is logged.
        if (json != null && !"false".equals(json)) {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode result = mapper.readTree(json);
            if (result.has("openid"))
                return result.get("openid").asText();
            else {
                // The secret is masked by replacing everything from secret= up to the next &
                // before the URL is logged.
                log.info("wxUrl:{}", url.toString().replaceAll("secret=[^&]*", "secret=***"));
                log.info("************");
                log.info(json);
                log.info("************");
                log.info("openid get error!");
                return null;
            }
        }
        return null;
    }

    /**
     * Publishes the menu: it gets an access token with the configured appid and secret, then posts
     * the JSON from get_HWAData. An IOException is logged and leaves response empty. An errmsg
     * other than ok is logged as an error, and any other reply is logged whole.
     */
    public static void updateVineMall() throws JsonProcessingException, WorkingException {
        ConfigReader config = ConfigReader.instance();
        String appID = config.getProperty("wx.appid", null);
        String appSecret = config.getProperty("wx.secret", null);
        // getVineToken throws WorkingException when no token can be read, so that failure reaches
        // the caller as an exception.
        String token = getVineToken(appID, appSecret);
        if (token == null) {
            log.info("无法获取 token");
            return;
        }
        log.info("token acquired");

        StringBuffer data = get_HWAData();
        Curl curl = new Curl();
        String response = "";
        try {
            response = curl.doPost(String.format(WX_MENUS_CREATE, token), data);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }

        ObjectMapper mapper = new ObjectMapper();
        JsonNode obj = mapper.readTree(response);
        if (obj.has("errmsg") && !"ok".equals(obj.get("errmsg").asText())) {
            log.error(obj.get("errmsg").asText());
            return;
        }
        log.info(response);
    }

    /**
     * Builds the menu JSON by hand: three view buttons, each with an empty sub_button list. The
     * url template ends with a comma because sub_button always follows it. Only the last button
     * omits the trailing comma, so the array closes validly. Button names pass through Lang.as,
     * and each url targets homepage=first, second or third.
     */
    private static StringBuffer get_HWAData() {
        ConfigReader config = ConfigReader.instance();
        StringBuffer data = new StringBuffer();
        String url = "\"url\": \"https://%s/welcome?device=weixin&wx=true&homepage=%s\",";
        data.append("{");
        data.append("\"button\": [");
        {
            data.append("{");
            data.append("\"type\": \"view\",");
            data.append(String.format("\"name\": \"%s\",", Lang.as("进入系统")));
            data.append(String.format(url, config.getProperty("wx.host", null), "first"));
            data.append("\"sub_button\": [ ]");
            data.append("}, ");
        }
        {
            data.append("{");
            data.append("\"type\": \"view\",");
            data.append(String.format("\"name\": \"%s\", ", Lang.as("功能简介")));
            data.append(String.format(url, config.getProperty("wx.host", null), "second"));
            data.append("\"sub_button\": [ ]");
            data.append("}, ");
        }
        {
            data.append("{");
            data.append("\"type\": \"view\",");
            data.append(String.format("\"name\": \"%s\", ", Lang.as("联系客服")));
            data.append(String.format(url, config.getProperty("wx.host", null), "third"));
            data.append("\"sub_button\": [ ]");
            data.append("}");
        }
        data.append("]}");
        return data;
    }

    /**
     * Throws WorkingException both when the request returns nothing and when the JSON has no
     * access_token field.
     */
    private static String getVineToken(String appId, String secret) throws JsonProcessingException, WorkingException {
        Curl curl = new Curl();
        String data = curl.doGet(String.format(WX_TOKEN_GET, appId, secret));
        if (data == null)
            throw new WorkingException(Lang.as("无法获取 token ! "));
        ObjectMapper mapper = new ObjectMapper();
        JsonNode obj = mapper.readTree(data);
        if (!obj.has("access_token"))
            throw new WorkingException(Lang.as("无法获取 token ! "));
        return obj.get("access_token").asText();
    }

    /**
     * Prints the generated menu JSON, then publishes it using the configured credentials.
     */
    public static void main(String[] args) throws JsonProcessingException, WorkingException {
        System.out.println(get_HWAData());
        updateVineMall();
    }

    /**
     * Function calls go through the default dispatch of the base form.
     */
    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
