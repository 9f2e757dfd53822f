/*
 * Request body for the template-message send call, serialized as a whole by JsonTool.toJson in
 * WeChatTemplate.send, so field names keep the snake_case form of the payload keys. Setters return
 * this so WeChatTemplate can chain them. The two nested classes model the mini program jump target
 * and the value wrapper for each data entry.
 */
package site.obvoro.common.admin.forms;

import java.util.Map;

/**
 * 微信模板消息对象
 */
public class WeChatTemplateMsgObj {

    /**
     * 必须，接收者openid
     */
    private String touser;
    /**
     * 必须, 模板ID
     */
    private String template_id;
    /**
     * 非必须，模板跳转链接
     */
    private String url;
    /**
     *  非必须，跳小程序所需数据，不需跳小程序可不用传该数据
     */
    private MiniProgram miniprogram;
    /**
     * 非必须, 防重入id
     */
    private String client_msg_id;
    /**
     * 内容
     */
    private Map<String, WeChatTemplateData> data;

    public static class MiniProgram {
        /**
         * 必须, 所需跳转到的小程序appid
         */
        private String appid;
        /**
         * 必须, 所需跳转到小程序的具体页面路径
         */
        private String pagepath;

        /**
         * Both values are required by the jump target; initMiniProgram always passes the
         * configured mini program app id.
         */
        public MiniProgram(String appid, String pagepath) {
            this.appid = appid;
            this.pagepath = pagepath;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPagepath() {
            return pagepath;
        }

        public void setPagepath(String pagepath) {
            this.pagepath = pagepath;
        }
    }

    /**
     * Each template field is sent as an object holding a single value, e.g. key first with value
     * Hello serializes as first: {value: Hello}.
     */
    public static class WeChatTemplateData {
        private String value;

        public WeChatTemplateData(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Replaces any existing mini program target; the app id always comes from
     * WeChatLoginConfig.MINI_APP_APPID and only the page path varies.
     */
    public WeChatTemplateMsgObj initMiniProgram(String pagepath) {
        this.miniprogram = new MiniProgram(WeChatLoginConfig.MINI_APP_APPID, pagepath);
        return this;
    }

    public String getTouser() {
        return touser;
    }

    public WeChatTemplateMsgObj setTouser(String touser) {
        this.touser = touser;
        return this;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public WeChatTemplateMsgObj setTemplate_id(String template_id) {
        this.template_id = template_id;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WeChatTemplateMsgObj setUrl(String url) {
        this.url = url;
        return this;
    }

    public MiniProgram getMiniprogram() {
        return miniprogram;
    }

    public WeChatTemplateMsgObj setMiniprogram(MiniProgram miniprogram) {
        this.miniprogram = miniprogram;
        return this;
    }

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public WeChatTemplateMsgObj setClient_msg_id(String client_msg_id) {
        this.client_msg_id = client_msg_id;
        return this;
    }

    public Map<String, WeChatTemplateData> getData() {
        return data;
    }

    /**
     * The map is stored as given, not copied; WeChatTemplate installs a HashMap here and then
     * writes into it through getData.
     */
    public WeChatTemplateMsgObj setData(Map<String, WeChatTemplateData> data) {
        this.data = data;
        return this;
    }
}
