/*
 * Turns an error response body into a readable exception. The JSON is parsed into
 * SpeedTranscriptionResponseBody, and its code string is kept as bodyCode. A switch then picks the
 * matching localized message, which getMessage returns.
 */
package site.obvoro.common.api.xunfei.exception;

import cn.cerc.db.core.Lang;

import site.obvoro.common.api.xunfei.transcription.speed.SpeedTranscriptionResponseBody;
import site.obvoro.common.api.xunfei.util.Json;

public class SpeedTranscriptionException extends OpenCallerException {

    private static final long serialVersionUID = 739815932906413905L;
    private int code;
    private String bodyCode;
    private String message;

    public SpeedTranscriptionException(int code, String bodyJson) {
        this.code = code;
        SpeedTranscriptionResponseBody responseBody = null;
        try {
            responseBody = Json.fromJson(bodyJson, SpeedTranscriptionResponseBody.class);
        } catch (IllegalArgumentException e) {
            // An empty or non-JSON body carries no code.
        }
        this.bodyCode = responseBody != null ? responseBody.getCode() : null;
        // 需要查阅具体的返回码表，去文档中查
        switch (bodyCode == null ? "" : bodyCode) {
            case "10107":
                message = Lang.as("自定义音频编码字段错误，请检查encoding的传值是否规范");
                break;
            case "10303":
                message = Lang.as("参数值传递不规范，请检查传参值是否有误");
                break;
            case "10043":
                message = Lang.as("音频解码失败，请检查所传的音频是否与encoding字段描述的编码格式对应");
                break;
            case "20304":
                message = Lang.as("您的语音消息时间过短或声音过低，请重新发送语音消息");
                break;
            default:
                message = Lang.as("未知错误码") + bodyCode;
                break;
        }

    }

    public String getBodyCode() {
        return bodyCode;
    }

    /**
     * Returns the code passed to this constructor, which is kept in this class's own field.
     */
    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
