// Stand-in for the framework's cn.cerc.db.mysql.BuildQuery, written from this program's callers.
package cn.cerc.db.mysql;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlText;

/**
 * Builds a MysqlQuery from a select text and conditions: add() gives the select text, by*() add
 * conditions joined with "and" (values as parameters), setOrderText() the trailing group/order
 * text; open() runs it.
 */
public class BuildQuery {
    private final MysqlQuery dataSet;
    private final List<String> select = new ArrayList<>();
    private final List<String> conditions = new ArrayList<>();
    private final List<Object> params = new ArrayList<>();
    private String groupText = "";
    private String orderText = "";

    public BuildQuery(IHandle handle) {
        this.dataSet = new MysqlQuery(handle);
    }

    public BuildQuery add(String text) {
        select.add(text);
        return this;
    }

    public BuildQuery add(String format, Object... args) {
        select.add(args.length == 0 ? format : String.format(format, args));
        return this;
    }

    public BuildQuery byField(String field, Object value) {
        conditions.add(field + "=?");
        params.add(value instanceof Boolean b ? (b ? 1 : 0) : value);
        return this;
    }

    public BuildQuery byBetween(String field, Object from, Object to) {
        conditions.add(field + " between ? and ?");
        params.add(from);
        params.add(to);
        return this;
    }

    // Any of the fields contains the text; an empty text adds nothing.
    public BuildQuery byLink(String[] fields, String value) {
        if (value == null || value.isEmpty() || fields.length == 0)
            return this;
        List<String> items = new ArrayList<>();
        for (String field : fields) {
            items.add(field + " like ?");
            params.add("%" + value + "%");
        }
        conditions.add("(" + String.join(" or ", items) + ")");
        return this;
    }

    public BuildQuery byRange(String field, Object... values) {
        if (values.length == 0) {
            conditions.add("1=0");
            return this;
        }
        List<String> marks = new ArrayList<>();
        for (Object value : values) {
            marks.add("?");
            params.add(value);
        }
        conditions.add(field + " in (" + String.join(",", marks) + ")");
        return this;
    }

    public BuildQuery byNull(String field, boolean isNull) {
        conditions.add(field + (isNull ? " is null" : " is not null"));
        return this;
    }

    // A condition written by the caller, kept as given.
    public BuildQuery byParam(String text) {
        conditions.add("(" + text + ")");
        return this;
    }

    public BuildQuery setOrderText(String orderText) {
        this.orderText = orderText;
        return this;
    }

    public BuildQuery setOrder(String orderText) {
        return setOrderText(orderText);
    }

    // The "group by ..." text, placed before the order text.
    public BuildQuery setGroup(String groupText) {
        this.groupText = groupText;
        return this;
    }

    public BuildQuery setMaximum(int maximum) {
        dataSet.setMaximum(maximum);
        return this;
    }

    public BuildQuery setOffset(int offset) {
        dataSet.setOffset(offset);
        return this;
    }

    private String buildText() {
        StringBuilder sb = new StringBuilder(String.join(" ", select));
        if (!conditions.isEmpty()) {
            sb.append(hasWhere(sb.toString()) ? " and " : " where ").append(String.join(" and ", conditions));
        }
        if (!groupText.isEmpty())
            sb.append(" ").append(groupText);
        if (!orderText.isEmpty())
            sb.append(" ").append(orderText);
        return sb.toString();
    }

    // Whether the statement itself has a where: not one in a quoted text or in parentheses (a subquery).
    private static boolean hasWhere(String text) {
        String outer = text.toLowerCase().replaceAll("'[^']*'", "''");
        String last;
        do {
            last = outer;
            outer = last.replaceAll("\\([^()]*\\)", "()");
        } while (!outer.equals(last));
        return outer.matches("(?s).*\\bwhere\\b.*");
    }

    private void prepare() {
        dataSet.sql().clear();
        dataSet.sql().addParams(buildText(), params);
    }

    public MysqlQuery open() {
        prepare();
        return dataSet.open();
    }

    public MysqlQuery openReadonly() {
        prepare();
        return dataSet.openReadonly();
    }

    public MysqlQuery dataSet() {
        return dataSet;
    }

    // The command as plain SQL text, values written in as quoted literals.
    public String getCommandText() {
        String text = buildText();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'')
                quoted = !quoted;
            if (c == '?' && !quoted && index < params.size())
                sb.append(literal(params.get(index++)));
            else
                sb.append(c);
        }
        SqlText sql = new SqlText(sb.toString());
        sql.setMaximum(dataSet.sql().maximum());
        sql.setOffset(dataSet.sql().offset());
        return sql.getCommand();
    }

    private static String literal(Object value) {
        Object param = SqlText.toParam(value);
        if (param == null)
            return "null";
        if (param instanceof Number)
            return param.toString();
        String text = value instanceof Datetime ? value.toString() : param.toString();
        return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }
}
