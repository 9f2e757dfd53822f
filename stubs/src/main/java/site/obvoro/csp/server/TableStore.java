// Stand-in for csp server interfaces whose data the program keeps in a table of its own: the call is read by
// its method name as in RecordStore, but works on that table's rows.
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.jdbc.core.ResultSetExtractor;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

// Only fields that are columns of the table are used; the row's corp column is the caller's corp (or the
// CorpNo_ handed in); a write with the key columns of a stored row changes it, else adds a row.
public final class TableStore {
    // interface -> table, corp column, key columns
    private static final Map<String, String[]> TABLES = Map.of(
            "ApiCorpMenuField", new String[] { "s_corp_menu_field", "CorpNo_", "MenuCode_", "FieldCode_" },
            "ApiDocMenu", new String[] { "s_doc_menu", "corp_no_", "code_", "it_" },
            "ApiMessageReport", new String[] { "s_message_report", "corp_no_", "report_no_" },
            "ApiAdvertDevice", new String[] { "s_advert_device", "corp_no_", "device_no_" });
    private static final Map<String, Set<String>> columns = new ConcurrentHashMap<>();

    private TableStore() {
    }

    public static boolean serves(String api) {
        return TABLES.containsKey(api);
    }

    private static Set<String> columns(String table) {
        return columns.computeIfAbsent(table, key -> {
            Set<String> names = new LinkedHashSet<>();
            StandInDb.jdbc().query("SELECT * FROM " + key + " WHERE 1=0", (ResultSetExtractor<Void>) rs -> {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    names.add(rs.getMetaData().getColumnLabel(i));
                return null;
            });
            return names;
        });
    }

    public static DataSet answer(String api, String method, IHandle handle, Object[] args) {
        String[] spec = TABLES.get(api);
        String table = spec[0];
        String corpColumn = spec[1];
        Set<String> cols = columns(table);
        List<DataRow> items = items(args);
        DataRow first = items.isEmpty() ? new DataRow() : items.get(0);
        String corpNo = first.hasValue("CorpNo_") ? first.getString("CorpNo_")
                : first.hasValue(corpColumn) ? first.getString(corpColumn) : handle.getCorpNo();
        List<String> keys = List.of(spec).subList(2, spec.length);
        switch (RecordStore.verb(api, method)) {
        case WRITE:
            for (DataRow item : items) {
                Map<String, Object> values = values(item, cols, corpColumn);
                if (values.isEmpty())
                    continue;
                List<Object> keyArgs = new ArrayList<>(List.of(corpNo));
                boolean keyed = true;
                for (String key : keys) {
                    keyed &= item.hasValue(key);
                    keyArgs.add(item.getString(key));
                }
                String where = " WHERE " + corpColumn + "=?" + keys.stream().map(k -> " AND " + k + "=?").reduce("", String::concat);
                if (keyed && StandInDb.count("SELECT COUNT(*) FROM " + table + where, keyArgs.toArray()) > 0) {
                    List<Object> setArgs = new ArrayList<>(values.values());
                    setArgs.addAll(keyArgs);
                    StandInDb.update("UPDATE " + table + " SET " + String.join("=?, ", values.keySet()) + "=?" + where, setArgs.toArray());
                } else {
                    values.put(corpColumn, corpNo);
                    StandInDb.update("INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
                            + String.join(", ", values.keySet().stream().map(k -> "?").toList()) + ")", values.values().toArray());
                }
            }
            return read(table, corpColumn, corpNo, keyed(first, keys), cols);
        case DELETE:
            int count = 0;
            for (DataRow item : items) {
                Map<String, Object> where = values(item, cols, corpColumn);
                if (where.isEmpty())
                    continue;
                List<Object> whereArgs = new ArrayList<>(List.of(corpNo));
                whereArgs.addAll(where.values());
                count += StandInDb.update("DELETE FROM " + table + " WHERE " + corpColumn + "=?"
                        + where.keySet().stream().map(k -> " AND " + k + "=?").reduce("", String::concat), whereArgs.toArray());
            }
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("count", count);
            return dataOut.setOk();
        default:
            return read(table, corpColumn, corpNo, first, cols);
        }
    }

    private static DataRow keyed(DataRow item, List<String> keys) {
        DataRow row = new DataRow();
        for (String key : keys) {
            if (item.hasValue(key))
                row.setValue(key, item.getValue(key));
        }
        return row;
    }

    private static DataSet read(String table, String corpColumn, String corpNo, DataRow filter, Set<String> cols) {
        Map<String, Object> where = values(filter, cols, corpColumn);
        where.keySet().removeIf(k -> k.endsWith("Date_") || k.endsWith("Time_") || k.endsWith("date_") || k.endsWith("time_"));
        List<Object> args = new ArrayList<>(List.of(corpNo));
        args.addAll(where.values());
        String sql = "SELECT * FROM " + table + " WHERE " + corpColumn + "=?"
                + where.keySet().stream().map(k -> " AND " + k + "=?").reduce("", String::concat) + " LIMIT 1000";
        DataSet dataOut = StandInDb.query(sql, args.toArray());
        if (!dataOut.eof())
            dataOut.head().copyValues(dataOut.current());
        return dataOut;
    }

    // The item's non-empty fields that are columns of the table (the corp column aside).
    private static Map<String, Object> values(DataRow item, Set<String> cols, String corpColumn) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String field : item.names()) {
            if (cols.contains(field) && !field.equals(corpColumn) && !field.equalsIgnoreCase("UID_") && item.hasValue(field))
                values.put(field, StandInDb.param(item.getValue(field)));
        }
        return values;
    }

    private static List<DataRow> items(Object[] args) {
        List<DataRow> items = new ArrayList<>();
        if (args == null || args.length < 2)
            return items;
        if (args[1] instanceof DataSet ds) {
            if (ds.size() == 0) {
                items.add(ds.head());
            } else {
                for (DataRow row : ds.records()) {
                    DataRow item = new DataRow();
                    item.copyValues(ds.head());
                    item.copyValues(row);
                    items.add(item);
                }
            }
        } else if (args[1] instanceof DataRow row) {
            items.add(row);
        } else if (args[1] != null) {
            items.add(DataRow.of("value", args[1]));
        }
        return items;
    }
}
