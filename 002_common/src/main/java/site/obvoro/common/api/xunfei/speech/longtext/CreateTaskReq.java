/*
 * Request body for creating a long-text synthesis task: a header with app id, optional callback
 * URL and request id, a free-form map of synthesis parameters, and a payload whose text part gives
 * encoding, compression, format and the text itself. Jackson annotations set the JSON key names,
 * and the NON_NULL rule leaves unset fields of this class and of its header out of the JSON.
 */
package site.obvoro.common.api.xunfei.speech.longtext;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * 长文本语音合成-创建任务的请求体（header、parameter、payload）
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateTaskReq {
    private Header header;
    // 合成参数（发音人、语速、音频格式等），原样发送
    private Map<String, Object> parameter;
    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, Object> parameter) {
        this.parameter = parameter;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * The rule is repeated here because a class-level JsonInclude covers only that class's own
     * properties; with it, a task made without a callback URL simply omits callback_url.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Header {
        /**
         * Java names use camelCase; JsonProperty gives the snake_case keys written to JSON:
         * app_id, callback_url and request_id.
         */
        @JsonProperty("app_id")
        private String appID;
        @JsonProperty("callback_url")
        private String callbackURL;
        @JsonProperty("request_id")
        private String requestID;

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public String getCallbackURL() {
            return callbackURL;
        }

        public void setCallbackURL(String callbackURL) {
            this.callbackURL = callbackURL;
        }

        public String getRequestID() {
            return requestID;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }
    }

    /**
     * Payload and Text carry no JsonInclude of their own, so whether their null fields are written
     * depends on the mapper's settings.
     */
    public static class Payload {
        private Text text;

        public Text getText() {
            return text;
        }

        public void setText(Text text) {
            this.text = text;
        }
    }

    public static class Text {
        private String encoding;
        private String compress;
        private String format;
        // base64 编码后的待合成文本
        private String text;

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public String getCompress() {
            return compress;
        }

        public void setCompress(String compress) {
            this.compress = compress;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
