// Stand-in for the shop platforms' servers (Diaoyou mall, Heritage mall, Tieke mall) that this program pushes to: their service at /shop-stand-in/<platform>/services/ and their side of the sync queues.
package site.obvoro.outside;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jakarta.annotation.PostConstruct;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import com.google.gson.Gson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;

// Settings: <platform>.website=http://127.0.0.1:<port>/shop-stand-in/<platform>, <platform>.token. A merchant's
// shop info (SvrMerchants.modify, called with the platform's token as sid) is kept under its corp; the row
// changes this program queues for a platform (PushMallB2C) are taken off the queue and kept as the platform would.
@RestController
public class ShopPlatformStandIn {
    private static final Map<String, SystemBuffer.SyncServer> PLATFORMS = Map.of("diaoyou", SystemBuffer.SyncServer.Diaoyou,
            "heritage", SystemBuffer.SyncServer.Heritage, "tieke", SystemBuffer.SyncServer.Tieke);
    private static final Logger log = LoggerFactory.getLogger(ShopPlatformStandIn.class);
    private final Gson gson = new Gson();

    @PostMapping(path = "/shop-stand-in/{platform}/services/SvrMerchants.modify", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> modifyMerchant(@PathVariable String platform, @RequestParam(required = false) String sid,
            @RequestParam(required = false) String dataIn) {
        if (!PLATFORMS.containsKey(platform))
            return ResponseEntity.notFound().build();
        String token = ConfigReader.instance().getProperty(platform + ".token", "");
        if (token.isEmpty() || !token.equals(sid))
            return answer(0, "token invalid");
        DataSet in = new DataSet();
        in.setJson(dataIn == null ? "{}" : dataIn);
        String corpNo = in.head().getString("CorpNo_");
        if (corpNo.isEmpty())
            return answer(0, "CorpNo_ missing");
        OutsideRecords.add(platform, "merchant", corpNo, "modified", in.head().json());
        return answer(1, "");
    }

    // the platforms' servers take the row changes off their queues as they come (every second, on a thread of their own)
    @PostConstruct
    void start() {
        Executors.newSingleThreadScheduledExecutor(run -> {
            Thread thread = new Thread(run, "shop-stand-in");
            thread.setDaemon(true);
            return thread;
        }).scheduleWithFixedDelay(this::takeSyncQueues, 1, 1, TimeUnit.SECONDS);
    }

    void takeSyncQueues() {
        try (Jedis redis = JedisFactory.getJedis()) {
            PLATFORMS.forEach((platform, server) -> {
                String key = MemoryBuffer.buildKey(SystemBuffer.SyncServer.Obvoro, "sync", server.toString());
                String message;
                while ((message = redis.lpop(key)) != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> change = gson.fromJson(message, Map.class);
                    OutsideRecords.add(platform, "sync " + change.get("table"), String.valueOf(change.get("corpNo")),
                            String.valueOf(change.get("opera")), String.valueOf(change.get("record")));
                }
            });
        } catch (RuntimeException e) {
            log.warn("shop stand-in: {}", e.getMessage());
        }
    }

    private ResponseEntity<String> answer(int state, String message) {
        DataSet out = new DataSet();
        out.setState(state);
        out.setMessage(message);
        return ResponseEntity.ok(out.json());
    }
}
