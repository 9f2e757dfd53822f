// Stand-in for the framework's cn.cerc.db.mysql.MysqlQuery, written from this program's callers.
package cn.cerc.db.mysql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldMeta.FieldKind;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;

/**
 * A DataSet read from MariaDB by the caller's SQL. Rows posted, edited or deleted afterwards are
 * written back to the table named after "from" as insert/update/delete by the table's primary key,
 * with the values as JDBC parameters; with setBatchSave(true) they wait for save().
 */
public class MysqlQuery extends SqlQuery implements IHandle {
    private static final long serialVersionUID = 1L;
    private static final Pattern FROM = Pattern.compile("(?is)\\bfrom\\s+`?([\\w.]+)`?");
    private static final Map<String, TableInfo> tables = new ConcurrentHashMap<>();
    private final transient List<Runnable> pending = new ArrayList<>();
    private String table;
    private transient ISession session;
    private transient Consumer<DataSet> onAppend;
    private transient Consumer<DataSet> onBeforePost;
    private boolean loading;

    private record TableInfo(Set<String> columns, List<String> keys, String autoIncrement) {
    }

    public MysqlQuery() {
        super(null, SqlServerType.Mysql);
    }

    public MysqlQuery(IHandle handle) {
        super(handle, SqlServerType.Mysql);
    }

    protected MysqlQuery(IHandle handle, SqlServerType serverType) {
        super(handle, serverType);
    }

    @Override
    public ISession getSession() {
        if (session == null && handle() != null)
            return handle().getSession();
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    // Called on each new row right after append(), e.g. to give default values.
    public MysqlQuery onAppend(Consumer<DataSet> onAppend) {
        this.onAppend = onAppend;
        return this;
    }

    // Called on a row just before it is written to the table, with the cursor on that row.
    public MysqlQuery onBeforePost(Consumer<DataSet> onBeforePost) {
        this.onBeforePost = onBeforePost;
        return this;
    }

    @Override
    public MysqlQuery append() {
        super.append();
        if (onAppend != null && !loading)
            onAppend.accept(this);
        return this;
    }

    // Runs the before-post hook on the row, moving the cursor to it.
    private void beforePost(DataRow row) {
        if (onBeforePost == null)
            return;
        if (current() != row) {
            int index = records().indexOf(row);
            if (index < 0)
                return;
            setRecNo(index + 1);
        }
        onBeforePost.accept(this);
    }

    // The connection queries and saves run on.
    protected MysqlClient client() {
        MysqlServer server = handle() != null ? handle().getMysql() : null;
        return (server != null ? server : new MysqlServerMaster()).getClient();
    }

    // A column name quoted for the server.
    protected String quote(String column) {
        return "`" + column + "`";
    }

    @Override
    public MysqlQuery open() {
        load();
        return this;
    }

    @Override
    public MysqlQuery openReadonly() {
        load();
        setReadonly(true);
        return this;
    }

    // Runs the given SQL and adds its rows to the ones already here (later saves go to its table),
    // leaving the last added row current; returns the rows read.
    public int attach(String sqlText) {
        sql().setText(sqlText);
        int count = fill();
        if (count > 0)
            last();
        return count;
    }

    private void load() {
        DataRow oldHead = head();
        clearRows();
        head().copyValues(oldHead);
        fill();
        first();
    }

    private int fill() {
        int count = 0;
        String sql = sql().getCommand();
        Matcher m = FROM.matcher(sql);
        this.table = m.find() ? m.group(1) : null;
        boolean storage = storage();
        setReadonly(false);
        disableStorage();
        loading = true;
        try (MysqlClient client = client();
                PreparedStatement ps = client.getConnection().prepareStatement(sql)) {
            List<Object> params = sql().params();
            for (int i = 0; i < params.size(); i++)
                ps.setObject(i + 1, SqlText.toParam(params.get(i)));
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                int columns = meta.getColumnCount();
                String[] names = new String[columns];
                for (int i = 0; i < columns; i++) {
                    names[i] = meta.getColumnLabel(i + 1);
                    if (!fields().exists(names[i]))
                        fields().add(names[i], FieldKind.Storage);
                }
                while (rs.next()) {
                    append();
                    for (int i = 0; i < columns; i++)
                        setValue(names[i], fromJdbc(rs.getObject(i + 1)));
                    post();
                    count++;
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + ", sql: " + sql, e);
        } finally {
            loading = false;
            if (storage)
                enableStorage();
        }
        setActive(true);
        return count;
    }

    static Object fromJdbc(Object value) {
        if (value instanceof java.sql.Timestamp ts)
            return new Datetime(ts.getTime());
        if (value instanceof java.sql.Date d)
            return new FastDate(d.toLocalDate());
        if (value instanceof java.time.LocalDateTime ldt)
            return new Datetime(ldt);
        if (value instanceof java.time.LocalDate ld)
            return new FastDate(ld);
        if (value instanceof java.sql.Time t)
            return t.toString();
        return value;
    }

    @Override
    protected void insertStorage(DataRow row) {
        if (isBatchSave())
            pending.add(() -> insertRow(row));
        else
            insertRow(row);
    }

    @Override
    protected void updateStorage(DataRow row) {
        DataRow history = new DataRow();
        history.copyValues(row.history());
        if (isBatchSave())
            pending.add(() -> updateRow(row, history));
        else
            updateRow(row, history);
    }

    @Override
    protected void deleteStorage(DataRow row) {
        DataRow history = new DataRow();
        history.copyValues(row.history());
        if (isBatchSave())
            pending.add(() -> deleteRow(history));
        else
            deleteRow(history);
    }

    // Writes the changes held back by setBatchSave(true), in the order they were made, then the rows appended
    // or edited and not posted (the books set their values and call save() once, with no post of their own).
    @Override
    public void save() {
        List<Runnable> items = new ArrayList<>(pending);
        pending.clear();
        for (Runnable item : items)
            item.run();
        if (!storage() || readonly())
            return;
        int recNo = recNo();
        for (DataRow row : new ArrayList<>(records())) {
            if (row.state() == DataRow.DataRowState.Insert)
                insertRow(row);
            else if (row.state() == DataRow.DataRowState.Update) {
                DataRow history = new DataRow();
                history.copyValues(row.history());
                updateRow(row, history);
            } else
                continue;
            row.setState(DataRow.DataRowState.None);
        }
        if (recNo > 0 && recNo <= size())
            setRecNo(recNo);
    }

    private TableInfo tableInfo() {
        if (table == null)
            throw new RuntimeException("no table found in sql: " + sql().text());
        return tables.computeIfAbsent(getClass().getName() + ":" + table.toLowerCase(), key -> {
            try (MysqlClient client = client()) {
                Connection conn = client.getConnection();
                DatabaseMetaData meta = conn.getMetaData();
                String catalog = conn.getCatalog();
                String name = table;
                int dot = name.indexOf('.');
                if (dot > 0) {
                    catalog = name.substring(0, dot);
                    name = name.substring(dot + 1);
                }
                Set<String> columns = new LinkedHashSet<>();
                String autoIncrement = null;
                try (ResultSet rs = meta.getColumns(catalog, null, name, null)) {
                    while (rs.next()) {
                        columns.add(rs.getString("COLUMN_NAME"));
                        if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT")))
                            autoIncrement = rs.getString("COLUMN_NAME");
                    }
                }
                List<String> keys = new ArrayList<>();
                try (ResultSet rs = meta.getPrimaryKeys(catalog, null, name)) {
                    while (rs.next())
                        keys.add(rs.getString("COLUMN_NAME"));
                }
                if (columns.isEmpty())
                    throw new RuntimeException("table not found: " + table);
                return new TableInfo(columns, keys, autoIncrement);
            } catch (SQLException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        });
    }

    private void insertRow(DataRow row) {
        beforePost(row);
        TableInfo info = tableInfo();
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String field : row.fields().names()) {
            String column = column(info, field);
            if (column == null || !row.items().containsKey(field))
                continue;
            Object value = row.getValue(field);
            if (column.equals(info.autoIncrement()) && isEmptyKey(value))
                continue;
            names.add(quote(column));
            values.add(value);
        }
        String sql = "insert into " + table + " (" + String.join(",", names) + ") values ("
                + String.join(",", java.util.Collections.nCopies(names.size(), "?")) + ")";
        try (MysqlClient client = client();
                PreparedStatement ps = client.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, values);
            ps.executeUpdate();
            if (info.autoIncrement() != null) {
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    if (rs.next())
                        row.setValue(fieldOf(row, info.autoIncrement()), rs.getLong(1));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + ", sql: " + sql, e);
        }
    }

    private void updateRow(DataRow row, DataRow history) {
        beforePost(row);
        TableInfo info = tableInfo();
        List<String> sets = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String field : row.fields().names()) {
            String column = column(info, field);
            if (column == null || !row.items().containsKey(field))
                continue;
            Object value = row.getValue(field);
            if (history.has(field) && Objects.equals(SqlText.toParam(value), SqlText.toParam(history.getValue(field))))
                continue;
            sets.add(quote(column) + "=?");
            values.add(value);
        }
        if (sets.isEmpty())
            return;
        String where = keyWhere(info, history, values);
        execute("update " + table + " set " + String.join(",", sets) + " where " + where, values);
    }

    private void deleteRow(DataRow history) {
        TableInfo info = tableInfo();
        List<Object> values = new ArrayList<>();
        String where = keyWhere(info, history, values);
        execute("delete from " + table + " where " + where, values);
    }

    // The key condition from the row's values before the change; without a primary key, all its columns.
    private String keyWhere(TableInfo info, DataRow history, List<Object> values) {
        List<String> keys = info.keys();
        if (keys.isEmpty()) {
            keys = new ArrayList<>();
            for (String field : history.fields().names())
                if (column(info, field) != null && history.has(field))
                    keys.add(column(info, field));
        }
        List<String> items = new ArrayList<>();
        for (String key : keys) {
            String field = fieldOf(history, key);
            Object value = history.has(field) ? history.getValue(field) : null;
            if (value == null) {
                items.add(quote(key) + " is null");
            } else {
                items.add(quote(key) + "=?");
                values.add(value);
            }
        }
        if (items.isEmpty())
            throw new RuntimeException("no key to write table " + table);
        return String.join(" and ", items);
    }

    private void execute(String sql, List<Object> values) {
        try (MysqlClient client = client(); PreparedStatement ps = client.getConnection().prepareStatement(sql)) {
            bind(ps, values);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + ", sql: " + sql, e);
        }
    }

    private static void bind(PreparedStatement ps, List<Object> values) throws SQLException {
        for (int i = 0; i < values.size(); i++)
            ps.setObject(i + 1, SqlText.toParam(values.get(i)));
    }

    // The table column a field is stored in (column names compare without case), or null.
    private static String column(TableInfo info, String field) {
        if (info.columns().contains(field))
            return field;
        for (String column : info.columns())
            if (column.equalsIgnoreCase(field))
                return column;
        return null;
    }

    private static String fieldOf(DataRow row, String column) {
        for (String field : row.fields().names())
            if (field.equalsIgnoreCase(column))
                return field;
        return column;
    }

    private static boolean isEmptyKey(Object value) {
        if (value == null)
            return true;
        if (value instanceof Number n)
            return n.longValue() == 0;
        return value.toString().isEmpty();
    }
}
