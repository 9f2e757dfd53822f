// Stand-in for the framework's cn.cerc.db.core.SqlWhere, written from this program's callers.
package cn.cerc.db.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds a where clause whose values travel as JDBC parameters. Conditions are joined by AND;
 * AND() opens a group (joined to its parent by AND) and or() makes the current group join its
 * conditions by OR. build() writes the whole clause into the SqlText and returns it.
 */
public class SqlWhere {
    public enum LinkOptionEnum {
        All, Left, Right;
    }

    private final SqlWhere root;
    private final SqlText sqlText;
    private final List<Object> items = new ArrayList<>();
    private final List<Object> params = new ArrayList<>();
    private DataRow dataRow;
    private boolean or = false;
    private boolean built = false;

    public SqlWhere(SqlText sqlText) {
        this.root = null;
        this.sqlText = sqlText;
    }

    /** Conditions given by field alone take their value from the row (and are skipped when it has none). */
    public SqlWhere(SqlText sqlText, DataRow dataRow) {
        this.root = null;
        this.sqlText = sqlText;
        this.dataRow = dataRow;
    }

    private SqlWhere(SqlWhere root, SqlText sqlText) {
        this.root = root;
        this.sqlText = sqlText;
        this.dataRow = root.dataRow;
    }

    public DataRow dataRow() {
        return dataRow;
    }

    /** A where clause for an entity's table: "select * from table where ...". */
    public static SqlWhere create(Class<?> entityClass) {
        SqlText sql = new SqlText(entityClass);
        sql.add("select * from " + EntityHelper.create(entityClass).table());
        return new SqlWhere(sql);
    }

    public static SqlWhere create(IHandle handle, Class<?> entityClass) {
        return create(entityClass);
    }

    public SqlText sqlText() {
        return sqlText;
    }

    private SqlWhere condition(String text, Object... values) {
        items.add(new Condition(text, values));
        return this;
    }

    private static final class Condition {
        final String text;
        final Object[] values;

        Condition(String text, Object[] values) {
            this.text = text;
            this.values = values;
        }
    }

    /** Whether this group has a condition on the field. */
    public boolean names(String field) {
        return items.stream().anyMatch(item -> item instanceof Condition condition
                && condition.text.matches("(?is)" + Pattern.quote(field) + "\\b.*"));
    }

    public SqlWhere eq(String field, Object value) {
        if (value == null)
            return condition(field + " is null");
        return condition(field + "=?", value);
    }

    /** eq with the value of the same field in the bound row; nothing when the row has no value. */
    public SqlWhere eq(String field) {
        if (dataRow == null || !dataRow.hasValue(field))
            return this;
        return eq(field, dataRow.getValue(field));
    }

    public SqlWhere neq(String field, Object value) {
        if (value == null)
            return condition(field + " is not null");
        return condition(field + "<>?", value);
    }

    public SqlWhere gt(String field, Object value) {
        return condition(field + ">?", value);
    }

    public SqlWhere gte(String field, Object value) {
        return condition(field + ">=?", value);
    }

    public SqlWhere lt(String field, Object value) {
        return condition(field + "<?", value);
    }

    public SqlWhere lte(String field, Object value) {
        return condition(field + "<=?", value);
    }

    public SqlWhere between(String field, Object from, Object to) {
        return condition(field + " between ? and ?", from, to);
    }

    /**
     * like on the value's start (value%): callers look up numbers by their prefix (apply_no_ like "GD26" for
     * the year's highest, TBNo_ like "DB"); a caller that adds its own % ("Code%") gets the same rows.
     */
    public SqlWhere like(String field, String value) {
        return like(field, value, LinkOptionEnum.Right);
    }

    /** like with % added: All on both sides, Left before, Right after the value. */
    public SqlWhere like(String field, String value, LinkOptionEnum option) {
        String v = value == null ? "" : value;
        v = switch (option) {
        case All -> "%" + v + "%";
        case Left -> "%" + v;
        case Right -> v + "%";
        };
        return condition(field + " like ?", v);
    }

    public SqlWhere in(String field, Collection<?> values) {
        if (values == null || values.isEmpty())
            return condition("1=0");
        String marks = String.join(",", java.util.Collections.nCopies(values.size(), "?"));
        return condition(field + " in (" + marks + ")", values.toArray());
    }

    /** in with the values given as one comma separated text. */
    public SqlWhere in(String field, String values) {
        List<String> items = new ArrayList<>();
        for (String item : values.split(","))
            if (!item.isBlank())
                items.add(item.trim());
        return in(field, items);
    }

    public SqlWhere in(String field, Object[] values) {
        return in(field, java.util.Arrays.asList(values));
    }

    public SqlWhere isNull(String field, boolean value) {
        return condition(field + (value ? " is null" : " is not null"));
    }

    /** A condition in the caller's own SQL. */
    public SqlWhere add(String text) {
        return condition(text);
    }

    /** Opens a group of conditions joined to this one by AND. */
    public SqlWhere AND() {
        SqlWhere child = new SqlWhere(root == null ? this : root, sqlText);
        items.add(child);
        return child;
    }

    /** The conditions of this group are joined by OR from now on. */
    public SqlWhere or() {
        this.or = true;
        return this;
    }

    public SqlWhere and() {
        this.or = false;
        return this;
    }

    public boolean isEmpty() {
        return render(new ArrayList<>()).isEmpty();
    }

    private String render(List<Object> out) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            String text;
            boolean orLink = or;
            List<Object> values = new ArrayList<>();
            if (item instanceof Condition c) {
                text = c.text;
                for (Object v : c.values)
                    values.add(v);
            } else {
                SqlWhere group = (SqlWhere) item;
                text = group.render(values);
                if (text.isEmpty())
                    continue;
                text = "(" + text + ")";
                orLink = false;
            }
            if (sb.length() > 0)
                sb.append(orLink ? " or " : " and ");
            sb.append(text);
            out.addAll(values);
        }
        return sb.toString();
    }

    /** Writes "where ..." (if there are conditions) into the SqlText and returns it. */
    public SqlText build() {
        if (root != null)
            return root.build();
        if (!built) {
            built = true;
            params.clear();
            String text = render(params);
            if (!text.isEmpty())
                sqlText.addParams("where " + text, params);
        }
        return sqlText;
    }

    /** The clause text with '?' marks. */
    @Override
    public String toString() {
        SqlWhere top = root != null ? root : this;
        String text = top.render(new ArrayList<>());
        return text.isEmpty() ? "" : "where " + text;
    }
}
