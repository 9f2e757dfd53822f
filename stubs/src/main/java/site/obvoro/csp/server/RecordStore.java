// Stand-in for the data the product's other servers keep and this program never sees: one table of records per interface.
package site.obvoro.csp.server;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;

// A call is read by its method name. Writes (append/save/modify/update/set/send/..., or a name holding
// modify, save, update, append or insert) store the records handed in; a record with the UID_, code or Token_
// of a stored one changes it. Deletes (delete/remove/clear/..., or a name holding delete or remove) remove the
// stored records matching the fields handed in. Every other call (download, get, search, list, execute ...)
// answers the stored records whose fields equal the fields handed in (fields a record lacks are not
// compared, nor dates; like_<field> looks in that field, SearchText_ in every value; MaxRecord_ limits the
// count). Records belong to the corp the call names in CorpNo_, else to the corp of the caller's session.
public final class RecordStore {
    private static final String TABLE = "CREATE TABLE IF NOT EXISTS csp_stand_in_record (uid_ BIGINT AUTO_INCREMENT PRIMARY KEY,"
            + " api_ VARCHAR(60) NOT NULL, corp_no_ VARCHAR(30) NOT NULL, data_ LONGTEXT NOT NULL,"
            + " create_time_ DATETIME NOT NULL, update_time_ DATETIME NOT NULL, KEY ix_api_corp (api_, corp_no_))";
    private static final Set<String> CONTROLS = Set.of("submit", "search", "opera", "msg", "all", "MaxRecord_",
            "maxRecord", "SearchText_", "searchText", "SearchText");
    private static final String[] KEYS = { "UID_", "uid_", "Code_", "code_", "Token_" };
    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Type MAP = new TypeToken<LinkedHashMap<String, Object>>() {
    }.getType();

    private RecordStore() {
    }

    enum Verb {
        WRITE, DELETE, READ
    }

    static Verb verb(String api, String method) {
        String name = method.toLowerCase();
        if ("execute".equals(name)) {
            if (api.endsWith("Delete") && !api.equals("ApiSystemDataDelete"))
                return Verb.DELETE;
            if (api.matches(".*(Append|Modify|Save|Copy)$"))
                return Verb.WRITE;
            return Verb.READ;
        }
        if (name.matches(".*(delete|detele|remove).*"))
            return Verb.DELETE;
        if (name.matches(".*(modify|save|update|append|insert).*"))
            return Verb.WRITE;
        for (String prefix : new String[] { "del", "remove", "clear", "unshare", "unorder" }) {
            if (name.startsWith(prefix))
                return Verb.DELETE;
        }
        for (String prefix : new String[] { "append", "add", "save", "modify", "update", "set", "create", "send",
                "order", "collect", "share", "import", "insert", "change", "start", "stop", "finish", "acknowledge",
                "agree", "move", "reset", "refresh", "init", "copy", "select", "batchselect", "connectto" }) {
            if (name.startsWith(prefix))
                return Verb.WRITE;
        }
        return Verb.READ;
    }

    public static DataSet answer(String api, String method, IHandle handle, Object[] args) {
        StandInDb.ensure("csp_stand_in_record", TABLE);
        List<Map<String, Object>> items = items(args);
        // the corp the call names (CorpNo_), else the caller's
        String corpNo = items.isEmpty() ? "" : text(items.get(0).get("CorpNo_"));
        if (corpNo.isEmpty())
            corpNo = corpNo(handle);
        return switch (verb(api, method)) {
        case WRITE -> write(api, corpNo, items);
        case DELETE -> delete(api, corpNo, items);
        case READ -> read(api, corpNo, items.isEmpty() ? Map.of() : items.get(0));
        };
    }

    // The newest record stored for the interface, of whichever corp, whose field holds the value; null when none.
    static DataRow findAny(String api, String field, String value) {
        StandInDb.ensure("csp_stand_in_record", TABLE);
        String data = StandInDb.string("SELECT data_ FROM csp_stand_in_record WHERE api_=? AND JSON_VALUE(data_, ?)=?"
                + " ORDER BY uid_ DESC LIMIT 1", api, "$." + field, value);
        return data.isEmpty() ? null : new DataRow().setJson(data);
    }

    private static String corpNo(IHandle handle) {
        try {
            String corpNo = handle == null || handle.getSession() == null ? null : handle.getCorpNo();
            return corpNo == null ? "" : corpNo;
        } catch (RuntimeException e) {
            return "";
        }
    }

    // The records handed in: a DataSet's records (each with its head's fields), else its head, a DataRow, or text values.
    private static List<Map<String, Object>> items(Object[] args) {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> extra = new LinkedHashMap<>();
        if (args == null)
            return items;
        for (int i = 1; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof DataSet ds) {
                Map<String, Object> head = values(ds.head());
                if (ds.size() == 0) {
                    items.add(head);
                } else {
                    for (DataRow row : ds.records()) {
                        Map<String, Object> item = new LinkedHashMap<>(head);
                        item.putAll(values(row));
                        items.add(item);
                    }
                }
            } else if (arg instanceof DataRow row) {
                items.add(values(row));
            } else if (arg != null) {
                extra.put(i == 1 ? "value" : "value" + i, plain(arg));
            }
        }
        if (!extra.isEmpty()) {
            if (items.isEmpty())
                items.add(extra);
            else
                items.forEach(item -> item.putAll(extra));
        }
        return items;
    }

    private static Map<String, Object> values(DataRow row) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (row == null)
            return map;
        for (String field : row.names())
            map.put(field, plain(row.getValue(field)));
        return map;
    }

    private static Object plain(Object value) {
        if (value instanceof Datetime || value instanceof FastDate)
            return value.toString();
        if (value instanceof Number || value instanceof Boolean || value instanceof String || value == null)
            return value;
        return value.toString();
    }

    private static String text(Object value) {
        if (value == null)
            return "";
        if (value instanceof Double d && d == Math.rint(d))
            return String.valueOf(d.longValue());
        return value.toString();
    }

    private static List<Object[]> stored(String api, String corpNo) {
        List<Object[]> list = new ArrayList<>();
        for (Map<String, Object> row : StandInDb.list(
                "SELECT uid_, data_, create_time_, update_time_ FROM csp_stand_in_record WHERE api_=? AND corp_no_=? ORDER BY uid_",
                api, corpNo)) {
            Map<String, Object> data = gson.fromJson((String) row.get("data_"), MAP);
            list.add(new Object[] { ((Number) row.get("uid_")).longValue(), data, time(row.get("create_time_")),
                    time(row.get("update_time_")) });
        }
        return list;
    }

    private static String time(Object value) {
        return value instanceof java.sql.Timestamp t ? new Datetime(t.getTime()).toString() : text(value);
    }

    @SuppressWarnings("unchecked")
    private static Object[] findByKey(List<Object[]> stored, Map<String, Object> item) {
        for (String key : KEYS) {
            String value = text(item.get(key));
            if (value.isEmpty())
                continue;
            for (Object[] entry : stored) {
                if (value.equals(text(((Map<String, Object>) entry[1]).get(key))))
                    return entry;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static DataSet write(String api, String corpNo, List<Map<String, Object>> items) {
        List<Object[]> stored = stored(api, corpNo);
        DataSet dataOut = new DataSet();
        for (Map<String, Object> item : items) {
            item.keySet().removeAll(CONTROLS);
            Object[] found = findByKey(stored, item);
            Map<String, Object> data;
            if (found != null) {
                data = (Map<String, Object>) found[1];
                data.putAll(item);
                StandInDb.update("UPDATE csp_stand_in_record SET data_=?, update_time_=NOW() WHERE uid_=?",
                        gson.toJson(data), found[0]);
            } else {
                data = new LinkedHashMap<>(item);
                long uid = StandInDb.insert("INSERT INTO csp_stand_in_record (api_, corp_no_, data_, create_time_, update_time_)"
                        + " VALUES (?, ?, ?, NOW(), NOW())", api, corpNo, "{}");
                data.putIfAbsent("UID_", uid);
                data.putIfAbsent("CorpNo_", corpNo);
                StandInDb.update("UPDATE csp_stand_in_record SET data_=? WHERE uid_=?", gson.toJson(data), uid);
            }
            append(dataOut, data);
        }
        copyFirstToHead(dataOut);
        return dataOut.setOk();
    }

    @SuppressWarnings("unchecked")
    private static DataSet delete(String api, String corpNo, List<Map<String, Object>> items) {
        int count = 0;
        for (Map<String, Object> item : items) {
            item.keySet().removeAll(CONTROLS);
            if (item.isEmpty())
                continue;
            for (Object[] entry : stored(api, corpNo)) {
                if (matches((Map<String, Object>) entry[1], item, null))
                    count += StandInDb.update("DELETE FROM csp_stand_in_record WHERE uid_=?", entry[0]);
            }
        }
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("count", count);
        return dataOut.setOk();
    }

    @SuppressWarnings("unchecked")
    private static DataSet read(String api, String corpNo, Map<String, Object> filter) {
        Map<String, Object> where = new LinkedHashMap<>(filter);
        String searchText = "";
        int max = Integer.MAX_VALUE;
        for (String key : CONTROLS) {
            Object value = where.remove(key);
            if (key.toLowerCase().startsWith("searchtext") && value != null)
                searchText = text(value);
            if (key.equalsIgnoreCase("MaxRecord_") || key.equals("maxRecord")) {
                long limit = value instanceof Number n ? n.longValue() : 0;
                if (limit > 0)
                    max = (int) limit;
            }
        }
        DataSet dataOut = new DataSet();
        for (Object[] entry : stored(api, corpNo)) {
            Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) entry[1]);
            // the record's times, as the center's tables carry them
            data.putIfAbsent("create_time_", entry[2]);
            data.putIfAbsent("update_time_", entry[3]);
            if (dataOut.size() < max && matches(data, where, searchText))
                append(dataOut, data);
        }
        copyFirstToHead(dataOut);
        return dataOut.setOk();
    }

    private static boolean matches(Map<String, Object> data, Map<String, Object> where, String searchText) {
        for (var entry : where.entrySet()) {
            String value = text(entry.getValue());
            if (entry.getKey().startsWith("like_") && !text(data.get(entry.getKey().substring(5))).contains(value))
                return false;
            if (value.isEmpty() || !data.containsKey(entry.getKey()) || isDateBound(entry.getKey()))
                continue;
            if (!value.equals(text(data.get(entry.getKey()))))
                return false;
        }
        if (searchText != null && !searchText.isEmpty())
            return data.values().stream().anyMatch(v -> text(v).contains(searchText));
        return true;
    }

    // dates and date bounds handed in to a search are not compared for equality
    private static boolean isDateBound(String field) {
        return field.endsWith("Date_") || field.endsWith("Time_") || field.endsWith("From") || field.endsWith("To")
                || field.endsWith("From_") || field.endsWith("To_");
    }

    private static void append(DataSet dataSet, Map<String, Object> data) {
        dataSet.append();
        data.forEach((k, v) -> dataSet.setValue(k, v instanceof Double d && d == Math.rint(d) ? (Object) d.longValue() : v));
        dataSet.post();
    }

    private static void copyFirstToHead(DataSet dataSet) {
        if (dataSet.size() == 0)
            return;
        DataRow first = dataSet.records().get(0);
        for (String field : first.names())
            dataSet.head().setValue(field, first.getValue(field));
        dataSet.first();
    }
}
