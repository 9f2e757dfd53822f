// Stand-in for the framework's cn.cerc.local.jpush.JPushBuilder, written from this program's callers.
package cn.cerc.local.jpush;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.Gson;

import cn.cerc.db.core.ServerConfig;

/**
 * A push notice to devices, posted as json to the push service named by the setting jpush.url
 * (default http://localhost:8090/v3/push) with the key jpush.app.key.
 */
public class JPushBuilder {
    private static final Logger log = LoggerFactory.getLogger(JPushBuilder.class);
    private String message;
    private String sound;
    private final Map<String, String> extras = new LinkedHashMap<>();

    public JPushBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public JPushBuilder addExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public JPushBuilder setSound(String sound) {
        this.sound = sound;
        return this;
    }

    /** Pushes the notice to the devices with these registration codes; returns true when accepted. */
    public boolean send(String... machineCodes) {
        ServerConfig config = ServerConfig.getInstance();
        String url = config.getProperty("jpush.url", "http://localhost:8090/v3/push");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("appKey", config.getProperty("jpush.app.key", ""));
        body.put("audience", List.of(machineCodes));
        body.put("alert", message);
        if (sound != null)
            body.put("sound", sound);
        body.put("extras", extras);
        try {
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(new Gson().toJson(body))).build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() / 100 == 2)
                return true;
            log.warn("push to {} answered {}: {}", url, response.statusCode(), response.body());
        } catch (Exception e) {
            log.warn("push to {} failed: {}", url, e.getMessage());
        }
        return false;
    }
}
