// Stand-in for the framework's cn.cerc.db.core.SqlText, written from this program's callers.
package cn.cerc.db.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The text of an SQL command, with the JDBC parameters (the '?' in the text, in order) that the
 * stand-ins add when they build conditions, and a row limit and offset.
 */
public class SqlText implements Serializable {
    private static final long serialVersionUID = 1L;
    private final StringBuilder text = new StringBuilder();
    private final List<Object> params = new ArrayList<>();
    private SqlServerType serverType = SqlServerType.Mysql;
    private Class<?> clazz;
    private int maximum = -1;
    private int offset = 0;

    public SqlText() {
    }

    public SqlText(SqlServerType serverType) {
        this.serverType = serverType;
    }

    /** For an entity class: the table and server come from its annotations. */
    public SqlText(Class<?> clazz) {
        this.clazz = clazz;
        SqlServer server = clazz.getAnnotation(SqlServer.class);
        if (server != null)
            this.serverType = server.type();
    }

    public SqlText(String text) {
        this.text.append(text);
    }

    public SqlText(String format, Object... args) {
        this.text.append(args.length == 0 ? format : String.format(format, args));
    }

    public Class<?> clazz() {
        return clazz;
    }

    /** The table of the entity class given at construction, or null. */
    public String table() {
        return clazz == null ? null : EntityHelper.create(clazz).table();
    }

    /** Adds a line to the command (a space is put between lines). */
    public SqlText add(String sql) {
        if (text.length() > 0 && sql.length() > 0 && text.charAt(text.length() - 1) != ' ')
            text.append(' ');
        text.append(sql);
        return this;
    }

    /** Adds a line built with String.format from the caller's values (the caller's SQL, as given). */
    public SqlText add(String format, Object... args) {
        return add(args.length == 0 ? format : String.format(format, args));
    }

    /** Adds text holding '?' marks together with their parameter values. */
    public SqlText addParams(String sql, List<Object> values) {
        add(sql);
        for (Object v : values)
            params.add(toParam(v));
        return this;
    }

    public SqlWhere addWhere() {
        return new SqlWhere(this);
    }

    public SqlWhere addWhere(DataRow dataRow) {
        return new SqlWhere(this, dataRow);
    }

    public List<Object> params() {
        return Collections.unmodifiableList(params);
    }

    public String text() {
        return text.toString();
    }

    public String getText() {
        return text.toString();
    }

    public SqlText setText(String sql) {
        clear();
        text.append(sql);
        return this;
    }

    public SqlText clear() {
        text.setLength(0);
        params.clear();
        return this;
    }

    public boolean isEmpty() {
        return text.length() == 0;
    }

    public int maximum() {
        return maximum;
    }

    public SqlText setMaximum(int maximum) {
        this.maximum = maximum;
        return this;
    }

    public int offset() {
        return offset;
    }

    public SqlText setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The command to run: the text plus a limit clause when a maximum is set and the text has none. */
    public String getCommand() {
        String sql = text.toString().trim();
        if (maximum > -1 && !sql.toLowerCase().matches("(?s).*\\blimit\\s+\\d+(\\s*,\\s*\\d+)?\\s*$")) {
            if (offset > 0)
                sql = sql + " limit " + offset + "," + maximum;
            else
                sql = sql + " limit " + maximum;
        }
        return sql;
    }

    /** Turns a value into one a JDBC driver takes. */
    public static Object toParam(Object value) {
        if (value == null)
            return null;
        if (value instanceof Datetime dt) {
            if (dt.isEmpty())
                return null;
            if (dt instanceof FastDate)
                return java.sql.Date.valueOf(dt.asLocalDate());
            return java.sql.Timestamp.valueOf(dt.asLocalDateTime());
        }
        if (value instanceof Enum<?> e)
            return e.ordinal();
        if (value instanceof Date d && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Timestamp))
            return new java.sql.Timestamp(d.getTime());
        if (value instanceof Variant v)
            return toParam(v.value());
        return value;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
