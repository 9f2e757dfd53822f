/*
 * Base for WeChat official-account template messages. A subclass supplies the template id and
 * optionally a page path. The constructor builds a WeChatTemplateMsgObj linked to the mini program
 * and an external URL, and fluent setters such as title and remark fill its data map. send(handle,
 * phone) looks up push-enabled openids for a mobile number and calls send(openId) for the
 * official-account ones. send(openId) posts the message with the shared app token.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Curl;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.ui.core.UrlRecord;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.WeChatUserOpenIdEntity;
import site.obvoro.csp.api.ApiUserOpenId;
import site.obvoro.csp.api.CspServer;

/**
 * 微信各业务模板接口，对应各个模板
 */
public abstract class WeChatTemplate<T extends WeChatTemplate<?>> {
    private static final Logger log = LoggerFactory.getLogger(WeChatTemplate.class);

    public final static String DEFAULT_PATH = "pages/index/index";
    public final static String SEND_MSG_API_URL = "https://api.weixin.qq.com/cgi-bin/message/template/send";
    // 填充 data 消息主体前的默认对象
    protected WeChatTemplateMsgObj msgObj = new WeChatTemplateMsgObj();

    /**
     * getPagePath and getTemplateId are called from this constructor, before a subclass's own
     * fields are initialised, so overrides must not depend on instance state.
     */
    public WeChatTemplate() {
        msgObj.setData(new HashMap<>());
        final String apiUrl = SpringBean.get(MyConfig.class).external();
        msgObj.initMiniProgram(getPagePath())
                .setTemplate_id(getTemplateId())
                .setUrl(apiUrl);
    }

    /**
     * 模板ID
     */
    public abstract String getTemplateId();

    public String getPagePath() {
        return DEFAULT_PATH;
    }

    public T title(String title) {
        return setData("first", title);
    }

    public T remark(String remark) {
        return setData("remark", remark);
    }

    /**
     * The cast to T relies on each subclass declaring itself as T, so chained calls keep the
     * subclass type; setting a key again replaces its earlier value.
     */
    protected T setData(String key, String value) {
        msgObj.getData().put(key, new WeChatTemplateMsgObj.WeChatTemplateData(value));
        return (T) this;
    }

    /**
     * 根据手机号推送微信模板消息
     *
     * @param phone 手机号码
     */
    public void send(IHandle handle, String phone) {
        // 查询对应手机号下所有允许推送的openid
        DataSet dataOut = CspServer.target(ApiUserOpenId.class)
                .search(handle, DataRow.of("Mobile_", phone, "AllowPush_", true).toDataSet());
        if (dataOut.eof()) {
            return;
        }
        while (dataOut.fetch()) {
            String openId = dataOut.getString("OpenId_");
            if (Utils.isEmpty(openId)) {
                continue;
            }
            // 获取推送类型
            WeChatUserOpenIdEntity.OpenIdTypeEnum type = dataOut.getEnum("Type_", WeChatUserOpenIdEntity.OpenIdTypeEnum.class);

            // 只通过公众号的发送信息
            if (type == WeChatUserOpenIdEntity.OpenIdTypeEnum.公众号) {
                send(openId);
            }
        }
    }

    /**
     * Sets touser on the shared msgObj before serializing, so one template instance can be sent to
     * several openids in turn, each send overwriting the previous recipient.
     */
    public boolean send(String openId) {
        String access_token = WeChatLoginTool.getMpAccessToken(WeChatLoginConfig.PUBLIC_ACCOUNT_APPID
                , WeChatLoginConfig.PUBLIC_ACCOUNT_SECRET);
        Curl curl = new Curl();
        WeChatTemplateMsgObj templateMsgObj = getMsgObj();
        templateMsgObj.setTouser(openId);
        String json = JsonTool.toJson(templateMsgObj);
        String postUrl = UrlRecord.builder(SEND_MSG_API_URL).put("access_token", access_token).build().getUrl();
        String response = curl.doPost(postUrl, json);
        log.debug("微信公众号消息发送：url {},requset {}, response {}", SEND_MSG_API_URL, json, response);
        DataRow row = new DataRow().setJson(response);
        // Success is judged only by errcode equal to 0 in the reply; any other code is logged and
        // the method returns false.
        if (row.getInt("errcode") != 0) {
            log.warn("公众号消息发送失败 {}", response);
        }
        return row.getInt("errcode") == 0;
    }

    public WeChatTemplateMsgObj getMsgObj() {
        return msgObj;
    }

    public void setMsgObj(WeChatTemplateMsgObj msgObj) {
        this.msgObj = msgObj;
    }
}
