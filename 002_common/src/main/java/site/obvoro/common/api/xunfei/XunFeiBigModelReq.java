/*
 * Three untyped maps mirror the JSON sections of a chat request, so any key the service accepts
 * passes through without a matching Java field; nothing checks them or fills defaults, and a
 * section never set stays null. Being package-private, the class is usable only within this
 * package.
 */
package site.obvoro.common.api.xunfei;

import java.util.Map;

/**
 * 星火大模型对话请求（header、parameter、payload），按模板原样发送
 */
class XunFeiBigModelReq {
    private Map<String, Object> header;
    private Map<String, Object> parameter;
    private Map<String, Object> payload;

    public Map<String, Object> getHeader() {
        return header;
    }

    public void setHeader(Map<String, Object> header) {
        this.header = header;
    }

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, Object> parameter) {
        this.parameter = parameter;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public void setPayload(Map<String, Object> payload) {
        this.payload = payload;
    }
}
