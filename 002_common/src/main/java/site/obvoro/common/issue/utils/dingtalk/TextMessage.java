/*
 * Builds the body of a robot text message: the content plus the mobile numbers to mention.
 */
package site.obvoro.common.issue.utils.dingtalk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 钉钉机器人文本消息，可 @ 指定手机号码的群成员
 */
public class TextMessage {
    private final String content;
    private final List<String> atMobiles = new ArrayList<>();

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage of(String content) {
        return new TextMessage(content);
    }

    public TextMessage addAt(String mobile) {
        atMobiles.add(mobile);
        return this;
    }

    // 机器人接口的消息体
    public Map<String, Object> toMap() {
        var result = new LinkedHashMap<String, Object>();
        result.put("msgtype", "text");
        result.put("text", Map.of("content", content));
        // Map.of rejects null values, so toMap throws when content is null; isAtAll is always
        // false, so no one is mentioned beyond the added numbers.
        result.put("at", Map.of("atMobiles", atMobiles, "isAtAll", false));
        return result;
    }
}
