// Stand-in for the framework's cn.cerc.db.log.KnowallLog, written from this program's callers.
package cn.cerc.db.log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.Gson;

import cn.cerc.db.exception.IKnowall;

// A structured log entry (origin, level, type, message, data lines) written to the application log.
public class KnowallLog {
    private static final Logger log = LoggerFactory.getLogger(KnowallLog.class);
    private String origin;
    private String level = "info";
    private String type = "";
    private String message = "";
    private final List<String> data = new ArrayList<>();

    public KnowallLog() {
        this.origin = "";
    }

    public KnowallLog(String origin) {
        this.origin = origin;
    }

    public static KnowallException of(Throwable e, String... data) {
        return new KnowallException(e).add(data);
    }

    public KnowallLog setLevel(String level) {
        this.level = level;
        return this;
    }

    public KnowallLog setType(String type) {
        this.type = type;
        return this;
    }

    public KnowallLog setMessage(String message) {
        this.message = message;
        return this;
    }

    public KnowallLog addData(String item) {
        data.add(item);
        return this;
    }

    public KnowallLog add(String... items) {
        for (String item : items)
            data.add(item);
        return this;
    }

    // Takes over the message, type and data lines of an exception.
    public KnowallLog add(Throwable e) {
        this.message = e.getMessage();
        this.type = e.getClass().getSimpleName();
        if (e instanceof IKnowall knowall && knowall.getData() != null)
            add(knowall.getData());
        return this;
    }

    public String json() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("origin", origin);
        map.put("level", level);
        map.put("type", type);
        map.put("message", message);
        map.put("data", data);
        return new Gson().toJson(map);
    }

    public void post() {
        switch (level) {
        case "error" -> log.error(json());
        case "warn" -> log.warn(json());
        case "debug" -> log.debug(json());
        default -> log.info(json());
        }
    }
}
