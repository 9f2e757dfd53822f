// Stand-in for the outside JPush push server that this program calls; answers on /jpush-stand-in/v3/push.
package site.obvoro.outside;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// Setting: jpush.url=http://127.0.0.1:<port>/jpush-stand-in/v3/push. A push naming its app key and at least
// one device is kept (no device is reached from here) and answered with its message id; else refused.
@RestController
public class JPushStandIn {
    static final String SERVICE = "jpush";
    private final Gson gson = new Gson();

    @PostMapping(path = "/jpush-stand-in/v3/push", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> push(@RequestBody(required = false) String body) {
        JsonObject push;
        try {
            push = JsonParser.parseString(body == null ? "" : body).getAsJsonObject();
        } catch (RuntimeException e) {
            return refuse(1003, "cannot parse the push");
        }
        if (!push.has("appKey") || push.get("appKey").getAsString().isEmpty())
            return refuse(1004, "app key missing");
        if (!push.has("audience") || !push.get("audience").isJsonArray() || push.getAsJsonArray("audience").isEmpty())
            return refuse(1011, "no device to push to");
        String msgId = String.valueOf(System.currentTimeMillis());
        OutsideRecords.add(SERVICE, "push", msgId, "accepted", body);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sendno", "0");
        answer.put("msg_id", msgId);
        return ResponseEntity.ok(gson.toJson(answer));
    }

    private ResponseEntity<String> refuse(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return ResponseEntity.badRequest().body(gson.toJson(Map.of("error", error)));
    }
}
