// Stand-in for the database access of the product's other servers: runs their SQL on this program's MariaDB over JDBC.
package site.obvoro.csp.server;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;

// Values always go as JDBC parameters; a table the stand-in keeps is created on first use.
public final class StandInDb {
    private static final Set<String> created = ConcurrentHashMap.newKeySet();

    private StandInDb() {
    }

    private static volatile JdbcTemplate template;

    // A JdbcTemplate over the program's DataSource (spring.datasource.* settings).
    public static JdbcTemplate jdbc() {
        if (template == null)
            template = new JdbcTemplate(StandInServers.getContext().getBean(DataSource.class));
        return template;
    }

    public static void ensure(String table, String ddl) {
        if (created.contains(table))
            return;
        jdbc().execute(ddl);
        created.add(table);
    }

    // Every row of the query as a record of a new DataSet, which is left on its first record.
    public static DataSet query(String sql, Object... args) {
        DataSet dataSet = new DataSet();
        jdbc().query(sql, rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            dataSet.append();
            for (int i = 1; i <= meta.getColumnCount(); i++)
                dataSet.setValue(meta.getColumnLabel(i), value(rs.getObject(i)));
        }, params(args));
        dataSet.first();
        return dataSet.setOk();
    }

    // The first row of the query, or null.
    public static DataRow one(String sql, Object... args) {
        DataSet dataSet = query(sql, args);
        return dataSet.eof() ? null : dataSet.current();
    }

    public static List<Map<String, Object>> list(String sql, Object... args) {
        return jdbc().queryForList(sql, params(args));
    }

    public static String string(String sql, Object... args) {
        List<String> values = jdbc().queryForList(sql, String.class, params(args));
        return values.isEmpty() || values.get(0) == null ? "" : values.get(0);
    }

    public static int count(String sql, Object... args) {
        Integer value = jdbc().queryForObject(sql, Integer.class, params(args));
        return value == null ? 0 : value;
    }

    public static int update(String sql, Object... args) {
        return jdbc().update(sql, params(args));
    }

    // Runs an INSERT and answers the generated key.
    public static long insert(String sql, Object... args) {
        KeyHolder keys = new GeneratedKeyHolder();
        jdbc().update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, param(args[i]));
            return ps;
        }, keys);
        Number key = keys.getKey();
        return key == null ? 0 : key.longValue();
    }

    private static Object[] params(Object[] args) {
        Object[] items = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            items[i] = param(args[i]);
        return items;
    }

    public static Object param(Object value) {
        if (value instanceof Datetime dt)
            return new Timestamp(dt.getTimestamp());
        return value;
    }

    private static Object value(Object value) {
        if (value instanceof Timestamp ts)
            return new Datetime(ts);
        if (value instanceof java.sql.Date date)
            return new Datetime(new Date(date.getTime()));
        return value;
    }

    // The fields a call hands in with a DataSet: its head, or its first record when the head is empty.
    public static DataRow headIn(DataSet dataIn) {
        if (dataIn == null)
            return new DataRow();
        if (dataIn.head().size() == 0 && dataIn.size() > 0)
            return dataIn.records().get(0);
        return dataIn.head();
    }

    public static DataSet ok() {
        return new DataSet().setOk();
    }

    public static DataSet ok(String message) {
        return new DataSet().setOk().setMessage(message);
    }

    public static DataSet fail(String message) {
        return new DataSet().setError().setMessage(message);
    }
}
