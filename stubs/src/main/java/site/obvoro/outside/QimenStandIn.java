// Stand-in for the outside Qimen (Taobao) gateway that this program calls; answers on /qimen-stand-in/router.
package site.obvoro.outside;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import com.google.gson.Gson;

// No shop's delivery orders are kept here, so a receiver lookup (receiverinfo.query) answers that the
// order is not found; any other method is refused as unknown. Each call is kept.
@RestController
public class QimenStandIn {
    static final String SERVICE = "qimen";
    private final Gson gson = new Gson();

    @PostMapping(path = "/qimen-stand-in/router", produces = "application/json;charset=utf-8")
    public String router(@RequestParam(name = "method", required = false) String method,
            @RequestBody(required = false) String body) {
        OutsideRecords.add(SERVICE, method == null ? "" : method, OutsideRecords.newKey(), "answered", body);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("flag", "failure");
        if ("receiverinfo.query".equals(method)) {
            answer.put("code", "ORDER_NOT_EXIST");
            answer.put("message", "出库单不存在");
        } else {
            answer.put("code", "INVALID_METHOD");
            answer.put("message", "不存在的方法名 " + method);
        }
        return gson.toJson(answer);
    }
}
