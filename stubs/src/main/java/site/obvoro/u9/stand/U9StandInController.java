// Stand-in for the outside U9 ERP server: keeps the documents this program sends it in its own table.
package site.obvoro.u9.stand;

import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import site.obvoro.u9.entity.result.U9Result;

// Create* adds a document and answers its new code; Delete* removes the documents named in the request;
// any other method (Submit, Approve, UnApprove, StartMo ...) moves the named documents to that state.
@RestController
public class U9StandInController {
    private static final String TABLE = "CREATE TABLE IF NOT EXISTS u9_stand_in_doc (id_ BIGINT AUTO_INCREMENT PRIMARY KEY,"
            + " org_ VARCHAR(30), api_ VARCHAR(30) NOT NULL, code_ VARCHAR(60) NOT NULL, state_ VARCHAR(30) NOT NULL,"
            + " json_ LONGTEXT, create_time_ DATETIME NOT NULL, update_time_ DATETIME NOT NULL, KEY ix_api_code (api_, code_))";
    private final Gson gson = new Gson();
    private volatile boolean ready;

    private JdbcTemplate jdbc;

    @Autowired
    public void setDataSource(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    @PostMapping(path = "/u9-stand-in/{api}/{method}", produces = "application/json;charset=utf-8")
    public synchronized String call(@PathVariable("api") String api, @PathVariable("method") String method,
            @RequestHeader(name = "OrgCode", required = false) String org, @RequestBody(required = false) String body) {
        if (!ready) {
            jdbc.execute(TABLE);
            ready = true;
        }
        U9Result result = new U9Result();
        List<JsonElement> items = items(body);
        List<Map<String, Object>> data = new ArrayList<>();
        if (method.startsWith("Create")) {
            for (JsonElement item : items) {
                String code = newCode(api, org, item.toString());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Code", code);
                row.put("m_code", code);
                data.add(row);
            }
        } else {
            Set<String> values = new LinkedHashSet<>();
            for (JsonElement item : items)
                strings(item, values);
            for (String code : values) {
                List<String> found = jdbc.queryForList("SELECT code_ FROM u9_stand_in_doc WHERE api_=? AND code_=?",
                        String.class, api, code);
                if (found.isEmpty())
                    continue;
                if (method.startsWith("Delete"))
                    jdbc.update("DELETE FROM u9_stand_in_doc WHERE api_=? AND code_=?", api, code);
                else
                    jdbc.update("UPDATE u9_stand_in_doc SET state_=?, update_time_=NOW() WHERE api_=? AND code_=?",
                            method, api, code);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Code", code);
                row.put("m_code", code);
                row.put("State", method);
                data.add(row);
            }
            if (data.isEmpty()) {
                result.setMessage(String.format("%s.%s: no document of the request is known", api, method));
                return gson.toJson(result);
            }
        }
        result.setSuccess(true);
        result.setMessage("");
        result.setData(data);
        return gson.toJson(result);
    }

    // A JSON array gives its elements; an object holding a single object or array (e.g. {"rcvDTO": {...}}) gives that.
    private List<JsonElement> items(String body) {
        List<JsonElement> list = new ArrayList<>();
        if (body == null || body.isBlank())
            return list;
        JsonElement root = JsonParser.parseString(body);
        if (root.isJsonObject()) {
            JsonObject obj = root.getAsJsonObject();
            if (obj.size() == 1) {
                JsonElement inner = obj.entrySet().iterator().next().getValue();
                if (inner.isJsonObject() || inner.isJsonArray())
                    root = inner;
            }
        }
        if (root.isJsonArray())
            root.getAsJsonArray().forEach(list::add);
        else
            list.add(root);
        return list;
    }

    private void strings(JsonElement item, Set<String> values) {
        if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString())
            values.add(item.getAsString());
        else if (item.isJsonArray())
            item.getAsJsonArray().forEach(child -> strings(child, values));
        else if (item.isJsonObject())
            item.getAsJsonObject().entrySet().forEach(entry -> strings(entry.getValue(), values));
    }

    // Kind, date and the row's own number: a code is never handed out again, even after a delete.
    private String newCode(String api, String org, String json) {
        String kind = api.startsWith("U9Api") ? api.substring(5) : api;
        String prefix = kind + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        KeyHolder key = new GeneratedKeyHolder();
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement("INSERT INTO u9_stand_in_doc (org_, api_, code_, state_, json_,"
                    + " create_time_, update_time_) VALUES (?, ?, '', 'Created', ?, NOW(), NOW())", new String[] { "id_" });
            ps.setString(1, org);
            ps.setString(2, api);
            ps.setString(3, json);
            return ps;
        }, key);
        String code = String.format("%s%04d", prefix, key.getKey().longValue());
        jdbc.update("UPDATE u9_stand_in_doc SET code_=? WHERE id_=?", code, key.getKey().longValue());
        return code;
    }
}
