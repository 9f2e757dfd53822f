// Stand-in for the framework's cn.cerc.ui.ssr.core.SsrBlock, written from this program's callers.
package cn.cerc.ui.ssr.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text template with ${...} tags. Values come from options, the map, callbacks, the current
 * record of the bound DataSet and the bound DataRow. Tags the callers write:
 * ${name}, ${dataset.name}, ${dataset.rec}, ${callback(name)}, ${if cond}/${else}/${endif},
 * ${map.begin}..${map.key}/${map.value}..${map.end}, ${list.begin}..${list.item}..${list.end},
 * ${dataset.begin}..${dataset.end}. A condition is a name, "not name", "name is empty",
 * "name is not empty" or a comparison (==, !=, >, <, >=, <=) against a name or a quoted literal.
 */
public class SsrBlock implements ISupplierBlock {
    private static final Pattern TAG = Pattern.compile("\\$\\{([^{}]*)\\}");
    private String text = "";
    private String id;
    private int display;
    private boolean strict = true;
    private final Map<String, String> options = new LinkedHashMap<>();
    private final Map<String, String> map = new LinkedHashMap<>();
    private final List<String> list = new ArrayList<>();
    private final Map<String, Supplier<String>> callbacks = new HashMap<>();
    private String[] fields = {};
    private DataSet dataSet;
    private DataRow dataRow;
    // values of the current loop (map entry, list item, dataset row)
    private String mapKey;
    private String mapValue;
    private String listItem;
    private int listIndex;

    public SsrBlock() {
    }

    public SsrBlock(String text) {
        this.text = text == null ? "" : text;
    }

    /** The template read from the resource "ClassName.id.html" beside the class. */
    public SsrBlock(Class<?> clazz, String id) {
        try (var in = clazz.getResourceAsStream(clazz.getSimpleName() + "." + id + ".html")) {
            this.text = in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        return this;
    }

    public String text() {
        return text;
    }

    public SsrBlock text(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String id() {
        return id;
    }

    public SsrBlock id(String id) {
        this.id = id;
        return this;
    }

    public int display() {
        return display;
    }

    public SsrBlock display(int display) {
        this.display = display;
        return this;
    }

    /** Keeps the block on the board whatever the user's template settings say. */
    public SsrBlock fixed(ISsrBoard board) {
        this.display = 0;
        return this;
    }

    public boolean strict() {
        return strict;
    }

    public SsrBlock strict(boolean strict) {
        this.strict = strict;
        return this;
    }

    public SsrBlock option(String key, String value) {
        options.put(key, value == null ? "" : value);
        return this;
    }

    public String option(String key) {
        return options.get(key);
    }

    public Map<String, String> options() {
        return options;
    }

    public SsrBlock toMap(String key, String value) {
        map.put(key, value == null ? "" : value);
        return this;
    }

    public SsrBlock toMap(Map<String, String> items) {
        if (items != null)
            items.forEach(this::toMap);
        return this;
    }

    public Map<String, String> map() {
        return map;
    }

    public SsrBlock toList(String item) {
        list.add(item);
        return this;
    }

    public List<String> list() {
        return list;
    }

    public SsrBlock onCallback(String key, Supplier<String> callback) {
        callbacks.put(key, callback);
        return this;
    }

    public String[] fields() {
        return fields;
    }

    public SsrBlock fields(String... fields) {
        this.fields = fields;
        return this;
    }

    public DataSet dataSet() {
        return dataSet;
    }

    public SsrBlock dataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public DataRow dataRow() {
        return dataRow;
    }

    public SsrBlock dataRow(DataRow dataRow) {
        this.dataRow = dataRow;
        return this;
    }

    /** The value a tag of this name would show (options, map, current record, DataRow). */
    public Optional<String> getValue(String name) {
        return Optional.ofNullable(value(name));
    }

    /** Renders the template against the current data. */
    public String html() {
        List<Object> nodes = parse(text);
        StringBuilder sb = new StringBuilder();
        render(nodes, sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return html();
    }

    // ---- template tree ----

    private record Tag(String expr) {
    }

    private record IfNode(String cond, List<Object> yes, List<Object> no) {
    }

    private record Loop(String kind, List<Object> body) {
    }

    private static List<Object> parse(String text) {
        List<Object> root = new ArrayList<>();
        // stack of open containers: each entry is the list being filled and its owner node
        List<List<Object>> stack = new ArrayList<>();
        List<Object> owners = new ArrayList<>();
        stack.add(root);
        owners.add(null);
        Matcher m = TAG.matcher(text);
        int pos = 0;
        while (m.find()) {
            List<Object> cur = stack.get(stack.size() - 1);
            if (m.start() > pos)
                cur.add(text.substring(pos, m.start()));
            pos = m.end();
            String expr = m.group(1).trim();
            if (expr.startsWith("if ")) {
                IfNode node = new IfNode(expr.substring(3).trim(), new ArrayList<>(), new ArrayList<>());
                cur.add(node);
                stack.add(node.yes());
                owners.add(node);
            } else if (expr.equals("else")) {
                Object owner = owners.get(owners.size() - 1);
                if (owner instanceof IfNode node) {
                    stack.set(stack.size() - 1, node.no());
                } else {
                    cur.add(m.group());
                }
            } else if (expr.equals("endif")) {
                if (owners.get(owners.size() - 1) instanceof IfNode) {
                    stack.remove(stack.size() - 1);
                    owners.remove(owners.size() - 1);
                } else {
                    cur.add(m.group());
                }
            } else if (expr.endsWith(".begin")) {
                Loop node = new Loop(expr.substring(0, expr.length() - 6), new ArrayList<>());
                cur.add(node);
                stack.add(node.body());
                owners.add(node);
            } else if (expr.endsWith(".end") && owners.get(owners.size() - 1) instanceof Loop loop
                    && expr.equals(loop.kind() + ".end")) {
                stack.remove(stack.size() - 1);
                owners.remove(owners.size() - 1);
            } else {
                cur.add(new Tag(expr));
            }
        }
        if (pos < text.length())
            stack.get(stack.size() - 1).add(text.substring(pos));
        return root;
    }

    private void render(List<Object> nodes, StringBuilder sb) {
        for (Object node : nodes) {
            if (node instanceof String s) {
                sb.append(s);
            } else if (node instanceof Tag tag) {
                sb.append(tagValue(tag.expr()));
            } else if (node instanceof IfNode ifNode) {
                render(test(ifNode.cond()) ? ifNode.yes() : ifNode.no(), sb);
            } else if (node instanceof Loop loop) {
                renderLoop(loop, sb);
            }
        }
    }

    private void renderLoop(Loop loop, StringBuilder sb) {
        switch (loop.kind()) {
            case "map" -> {
                String saveKey = mapKey, saveValue = mapValue;
                for (Map.Entry<String, String> item : map.entrySet()) {
                    mapKey = item.getKey();
                    mapValue = item.getValue();
                    render(loop.body(), sb);
                }
                mapKey = saveKey;
                mapValue = saveValue;
            }
            case "list" -> {
                String save = listItem;
                int saveIndex = listIndex;
                for (int i = 0; i < list.size(); i++) {
                    listItem = list.get(i);
                    listIndex = i;
                    render(loop.body(), sb);
                }
                listItem = save;
                listIndex = saveIndex;
            }
            case "dataset" -> {
                if (dataSet == null)
                    return;
                int recNo = dataSet.recNo();
                for (int i = 1; i <= dataSet.size(); i++) {
                    dataSet.setRecNo(i);
                    render(loop.body(), sb);
                }
                dataSet.setRecNo(Math.min(recNo, dataSet.size()));
            }
            default -> render(loop.body(), sb);
        }
    }

    private String tagValue(String expr) {
        if (expr.startsWith("callback(") && expr.endsWith(")")) {
            String key = expr.substring(9, expr.length() - 1).trim();
            Supplier<String> callback = callbacks.get(key);
            if (callback != null) {
                String value = callback.get();
                return value == null ? "" : value;
            }
            return "";
        }
        String value = value(expr);
        if (value == null)
            return "";
        boolean given = expr.startsWith("map.") || expr.startsWith("list.") || options.containsKey(expr)
                || map.containsKey(expr);
        return given ? value : record(value);
    }

    /** Looks a name up; null when nothing holds it. */
    private String value(String name) {
        switch (name) {
            case "map.key":
                return mapKey;
            case "map.value":
                return mapValue;
            case "list.item":
                return listItem;
            case "list.index":
                return String.valueOf(listIndex);
            default:
        }
        if (options.containsKey(name))
            return options.get(name);
        if (map.containsKey(name))
            return map.get(name);
        if (name.startsWith("dataset.")) {
            String field = name.substring(8);
            if (dataSet == null)
                return null;
            if ("rec".equals(field))
                return String.valueOf(dataSet.recNo());
            return dataSet.current() != null && dataSet.current().exists(field)
                    ? text(dataSet.current().getValue(field)) : null;
        }
        if (dataSet != null && dataSet.current() != null && dataSet.current().exists(name))
            return text(dataSet.current().getValue(name));
        if (dataRow != null && dataRow.exists(name))
            return text(dataRow.getValue(name));
        if (dataSet != null && dataSet.head().exists(name))
            return text(dataSet.head().getValue(name));
        return null;
    }

    /** A record value, escaped for HTML (options, map entries and callbacks are written as given). */
    private static String record(String text) {
        if (text.indexOf('&') < 0 && text.indexOf('<') < 0 && text.indexOf('>') < 0 && text.indexOf('"') < 0
                && text.indexOf('\'') < 0)
            return text;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String text(Object value) {
        if (value == null)
            return "";
        if (value instanceof Double d && d == Math.rint(d) && !Double.isInfinite(d))
            return String.valueOf(d.longValue());
        if (value instanceof Boolean b)
            return b ? "true" : "false";
        return value.toString();
    }

    private boolean test(String cond) {
        cond = cond.trim();
        if (cond.startsWith("not "))
            return !test(cond.substring(4));
        if (cond.endsWith(" is not empty"))
            return !isEmpty(value(cond.substring(0, cond.length() - 13).trim()));
        if (cond.endsWith(" is empty"))
            return isEmpty(value(cond.substring(0, cond.length() - 9).trim()));
        for (String op : new String[] { "==", "!=", ">=", "<=", ">", "<" }) {
            int i = cond.indexOf(op);
            if (i > 0) {
                String left = operand(cond.substring(0, i).trim());
                String right = operand(cond.substring(i + op.length()).trim());
                return compare(left, right, op);
            }
        }
        String value = value(cond);
        return !isEmpty(value) && !"0".equals(value) && !"false".equalsIgnoreCase(value);
    }

    private String operand(String expr) {
        if (expr.length() >= 2 && (expr.startsWith("'") && expr.endsWith("'")
                || expr.startsWith("\"") && expr.endsWith("\"")))
            return expr.substring(1, expr.length() - 1);
        String value = value(expr);
        return value != null ? value : expr;
    }

    private static boolean compare(String left, String right, String op) {
        int result;
        try {
            result = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
        } catch (NumberFormatException e) {
            result = left.compareTo(right);
        }
        return switch (op) {
            case "==" -> result == 0;
            case "!=" -> result != 0;
            case ">=" -> result >= 0;
            case "<=" -> result <= 0;
            case ">" -> result > 0;
            default -> result < 0;
        };
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
