/*
 * Starts a WeChat payment and returns its outcome as JSON. The order number is the current
 * millisecond count followed by Utils.random(1000), with no padding; for example 1234567890123 and
 * 57 give 123456789012357. The client device selects the payment type: "weixin" uses JSAPI with
 * the client id as openid, "android" and "iphone" use APP, and "pc" uses Native, each with its own
 * suffix added to notifyUrl and its own result code. Once a prepay result is obtained, a pay-log
 * row is sent to ApiPayLog. An error from that service replaces the result, while the prepaid
 * value stays in the map.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.Permission;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.pay.WeChatPayAPP;
import site.obvoro.common.admin.other.pay.WeChatPayJSAPI;
import site.obvoro.common.admin.other.pay.WeChatPayNative;
import site.obvoro.csp.api.ApiPayLog;
import site.obvoro.csp.api.CspServer;

@Permission("guest")
@Component
@Scope("prototype")
public class FrmWeChatPay extends AbstractForm {
    private static final Logger log = LoggerFactory.getLogger(FrmWeChatPay.class);

    @Override
    public IPage execute() throws Exception {
        JsonPage page = new JsonPage(this);
        Map<String, Object> map = new HashMap<>();
        String amount = getRequest().getParameter("amount");
        String notifyUrl = getRequest().getParameter("notifyUrl");
        String ordNo = String.valueOf(System.currentTimeMillis()) + Utils.random(1000);
        // The client id doubles as the WeChat openid; only the JSAPI branch passes it to the
        // payment request, but every row stores it in OpenId_.
        String openId = getClient().getId();
        DataRow headIn = new DataRow();
        headIn.setValue("TradeNo_", ordNo);
        headIn.setValue("Fee_", amount);
        headIn.setValue("Body_", FrmAlipayWap.SUBJECT_NAME);
        headIn.setValue("OpenId_", openId);
        if ("weixin".equals(getClient().getDevice())) {
            // Platform_ is 0 only for payments made inside WeChat, and 1 for the app and Native
            // branches.
            headIn.setValue("Platform_", 0);
            // 公众号支付（微信内H5支付）,需传入openid
            WeChatPayJSAPI pay = new WeChatPayJSAPI(this, ConfigReader.instance());
            pay.setAmount(amount);
            pay.setOrderNo(ordNo);
            pay.setNotifyUrl(notifyUrl);
            pay.setOpenid(openId);
            String prepaid = pay.requestPay(FrmAlipayWap.SUBJECT_NAME);
            map.put("result", "success");
            map.put("prepaid", prepaid);
            log.info(prepaid);
        } else if ("android".equals(getClient().getDevice())) {
            headIn.setValue("Platform_", 1);
            // 微信app支付
            WeChatPayAPP pay = new WeChatPayAPP(this, ConfigReader.instance());
            pay.setAmount(amount);
            pay.setOrderNo(ordNo);
            // The APP notify address is the supplied notifyUrl with "App" appended, so callbacks
            // from app payments can be told apart from JSAPI ones, which use the bare URL.
            pay.setNotifyUrl(notifyUrl + "App");
            Map<String, String> prepaid = pay.requestPay(FrmAlipayWap.SUBJECT_NAME);
            map.put("result", "successAndroid");
            map.put("prepaid", prepaid);
            log.info("{}", prepaid);
        } else if ("iphone".equals(getClient().getDevice())) {
            headIn.setValue("Platform_", 1);
            // 微信app支付
            WeChatPayAPP pay = new WeChatPayAPP(this, ConfigReader.instance());
            pay.setAmount(amount);
            pay.setOrderNo(ordNo);
            pay.setNotifyUrl(notifyUrl + "App");
            Map<String, String> prepaid = pay.requestPay(FrmAlipayWap.SUBJECT_NAME);
            map.put("result", "successIPhone");
            map.put("prepaid", prepaid);
            log.info("{}", prepaid);
        } else if ("pc".equals(getClient().getDevice())) {
            headIn.setValue("Platform_", 1);
            WeChatPayNative pay = new WeChatPayNative(this, ConfigReader.instance());
            pay.setAmount(amount);
            pay.setOrderNo(ordNo);
            // Native payments add "Native" to the notify URL and return a map from requestPay,
            // while JSAPI returns a single string.
            pay.setNotifyUrl(notifyUrl + "Native");
            Map<String, String> prepaid = pay.requestPay(FrmAlipayWap.SUBJECT_NAME);
            map.put("result", "successNative");
            map.put("prepaid", prepaid);
            log.info("{}", prepaid);
        } else {
            map.put("result", "error");
            map.put("msg", Lang.as("微信支付功能仅支持使用【微信App】或【地藤App】"));
            page.setData(map);
            return page;
        }
        // The log is written only after requestPay has returned, so an exception during the prepay
        // request means no log row is sent.
        DataSet svr = CspServer.target(ApiPayLog.class).append(this, headIn);
        if (svr.isFail()) {
            map.put("result", "error");
            map.put("msg", svr.message());
            page.setData(map);
            return page;
        }
        page.setData(map);
        return page;
    }


    /**
     * Delegates function dispatch to callDefault.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
