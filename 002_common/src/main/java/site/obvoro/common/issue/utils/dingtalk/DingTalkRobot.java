/*
 * Posts a text message to a chat robot webhook read from server settings under a prefix such as
 * ISSUE_DEFAULT_CONFIG, and signs the URL when a secret is set. The body is the JSON of
 * TextMessage.toMap, and the robot's reply or any error is only written to the log.
 */
package site.obvoro.common.issue.utils.dingtalk;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 钉钉群机器人：向设置中的 Webhook 地址发送消息，设有加签密钥时附带签名
 */
public class DingTalkRobot {
    private static final Logger log = LoggerFactory.getLogger(DingTalkRobot.class);

    // 工单通知机器人的设置名称：dingtalk.robot.issue.webhook、dingtalk.robot.issue.secret
    public static final String ISSUE_DEFAULT_CONFIG = "dingtalk.robot.issue";

    /**
     * 发送失败只记录日志，不影响调用者的业务
     */
    public static void sendMessage(String config, TextMessage message) {
        var serverConfig = ServerConfig.getInstance();
        // With no webhook set, nothing is sent and only a warning is logged; the secret is never
        // read.
        String webhook = serverConfig.getProperty(config + ".webhook", "");
        if (Utils.isEmpty(webhook)) {
            log.warn("{}.webhook is not set, message not sent", config);
            return;
        }
        try {
            String url = webhook;
            String secret = serverConfig.getProperty(config + ".secret", "");
            if (!Utils.isEmpty(secret)) {
                // The signature is HMAC-SHA256, keyed by the secret, over the millisecond
                // timestamp, a newline and the secret, then Base64- and URL-encoded. It is
                // appended with the same timestamp, after & when the webhook already has a query
                // string, else after ?.
                long timestamp = System.currentTimeMillis();
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                byte[] sign = mac.doFinal((timestamp + "\n" + secret).getBytes(StandardCharsets.UTF_8));
                url += (url.contains("?") ? "&" : "?") + "timestamp=" + timestamp + "&sign="
                        + URLEncoder.encode(Base64.getEncoder().encodeToString(sign), StandardCharsets.UTF_8);
            }
            // A new ObjectMapper and a new HttpClient are made on every call.
            String body = new ObjectMapper().writeValueAsString(message.toMap());
            var request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json;charset=utf-8")
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                    .build();
            var response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
            log.info("dingtalk robot {}: {}", config, response.body());
        } catch (Exception e) {
            // Any exception from signing, serializing or sending stops here, so the caller carries
            // on.
            log.error("dingtalk robot {}: {}", config, e.getMessage(), e);
        }
    }
}
