// Stand-in for the framework's cn.cerc.db.core.DataSet, written from this program's callers.
package cn.cerc.db.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collector;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import cn.cerc.db.core.DataRow.DataRowState;

/**
 * An in-memory table: fields, rows, a head row, a cursor (recNo, 1-based), a state and a message.
 * Subclasses that keep their rows in a database override the storage hooks.
 */
public class DataSet extends StateMessage implements Serializable, Iterable<DataRow> {
    private static final long serialVersionUID = 1L;
    private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final FieldDefs fields = new FieldDefs();
    private final List<DataRow> records = new ArrayList<>();
    private DataRow head;
    private int recNo = 0;
    private int fetchNo = -1;
    private boolean storage = true;
    private boolean meta = false;
    private boolean readonly = false;

    public DataSet() {
    }

    static Gson gson() {
        return gson;
    }

    // ---- structure ----

    public FieldDefs fields() {
        return fields;
    }

    /** Whether the field is among the DataSet's fields. */
    public boolean exists(String field) {
        return fields.exists(field);
    }

    public FieldMeta fields(String code) {
        return fields.get(code);
    }

    public DataRow head() {
        if (head == null)
            head = new DataRow();
        return head;
    }

    public List<DataRow> records() {
        return records;
    }

    public int size() {
        return records.size();
    }

    public boolean isEmpty() {
        return records.isEmpty();
    }

    public DataRow createDataRow() {
        return append().current();
    }

    // ---- cursor ----

    public int recNo() {
        return recNo;
    }

    public DataSet setRecNo(int recNo) {
        if (recNo > records.size())
            throw new IndexOutOfBoundsException(String.format("recNo %d > size %d", recNo, records.size()));
        this.recNo = recNo;
        return this;
    }

    public DataRow current() {
        if (recNo > 0 && recNo <= records.size())
            return records.get(recNo - 1);
        return null;
    }

    /** The current row; fails when there is none (empty, or the cursor is past the end). */
    protected DataRow currentOrFail() {
        DataRow row = current();
        if (row == null)
            throw new IllegalStateException(records.isEmpty() ? "dataset is empty" : "dataset cursor out of range");
        return row;
    }

    // The row a read takes its value from: with no current row (empty, or past the end) a read gives the
    // empty value of its type, as callers read a lookup's answer without checking eof.
    private DataRow readRow() {
        DataRow row = current();
        return row != null ? row : new DataRow();
    }

    public Optional<DataRow> currentRow() {
        return Optional.ofNullable(current());
    }

    /** The current row as a new entity, empty when there is no current row. */
    public <T> Optional<T> asEntity(Class<T> clazz) {
        DataRow row = current();
        return row == null ? Optional.empty() : Optional.of(row.asEntity(clazz));
    }

    public boolean first() {
        fetchNo = -1;
        if (records.isEmpty()) {
            recNo = 0;
            return false;
        }
        recNo = 1;
        return true;
    }

    public boolean last() {
        recNo = records.size();
        return recNo > 0;
    }

    public boolean next() {
        if (records.size() > recNo) {
            recNo++;
            return true;
        }
        recNo = records.size() + 1;
        return false;
    }

    public boolean eof() {
        return records.isEmpty() || recNo > records.size();
    }

    /** Moves to the next row on each call (the first call gives the first row). */
    public boolean fetch() {
        if (fetchNo < records.size() - 1) {
            fetchNo++;
            recNo = fetchNo + 1;
            return true;
        }
        fetchNo = -1;
        return false;
    }

    // ---- editing ----

    public DataSet append() {
        DataRow row = new DataRow(this);
        row.setState(DataRowState.Insert);
        records.add(row);
        recNo = records.size();
        return this;
    }

    public DataSet append(int index) {
        DataRow row = new DataRow(this);
        row.setState(DataRowState.Insert);
        records.add(index, row);
        recNo = index + 1;
        return this;
    }

    public DataSet insert(int index) {
        return append(index);
    }

    public DataSet edit() {
        DataRow row = currentOrFail();
        if (row.state() == DataRowState.None)
            row.setState(DataRowState.Update);
        return this;
    }

    public DataSet post() {
        DataRow row = current();
        if (row == null)
            return this;
        if (storage && !readonly) {
            if (row.state() == DataRowState.Insert)
                insertStorage(row);
            else if (row.state() == DataRowState.Update)
                updateStorage(row);
        }
        row.setState(DataRowState.None);
        return this;
    }

    /** Removes the current row (from the storage too, unless it was never posted). */
    public DataSet delete() {
        DataRow row = currentOrFail();
        if (storage && !readonly && row.state() != DataRowState.Insert)
            deleteStorage(row);
        // The cursor stays at the same number, which is now the next row (or past the end: eof).
        int index = recNo - 1;
        records.remove(index);
        if (fetchNo >= index)
            fetchNo--;
        return this;
    }

    /** Writes a new row to the storage; nothing to do for a plain in-memory DataSet. */
    protected void insertStorage(DataRow row) {
    }

    protected void updateStorage(DataRow row) {
    }

    protected void deleteStorage(DataRow row) {
    }

    public boolean storage() {
        return storage;
    }

    public DataSet disableStorage() {
        this.storage = false;
        return this;
    }

    public DataSet enableStorage() {
        this.storage = true;
        return this;
    }

    public boolean readonly() {
        return readonly;
    }

    public DataSet setReadonly(boolean readonly) {
        this.readonly = readonly;
        return this;
    }

    /** Removes the rows and the head values; the fields (and what is known of them) stay. */
    public DataSet clear() {
        records.clear();
        head = null;
        recNo = 0;
        fetchNo = -1;
        return this;
    }

    // ---- values of the current row ----

    /** Sets a value of the current row; a posted row goes into edit. */
    public DataSet setValue(String field, Object value) {
        currentOrFail().setValue(field, value);
        return this;
    }

    public Object getValue(String field) {
        return readRow().getValue(field);
    }

    /** Whether the current row's value of the field is null. */
    public boolean isNull(String field) {
        return readRow().getValue(field) == null;
    }

    public boolean hasValue(String field) {
        DataRow row = current();
        return row != null && row.hasValue(field);
    }

    public String getString(String field) {
        return readRow().getString(field);
    }

    public boolean getBoolean(String field) {
        return readRow().getBoolean(field);
    }

    public int getInt(String field) {
        return readRow().getInt(field);
    }

    public long getLong(String field) {
        return readRow().getLong(field);
    }

    public double getDouble(String field) {
        return readRow().getDouble(field);
    }

    public double getDouble(String field, int scale) {
        return readRow().getDouble(field, scale);
    }

    public BigDecimal getBigDecimal(String field) {
        return readRow().getBigDecimal(field);
    }

    public BigInteger getBigInteger(String field) {
        return readRow().getBigInteger(field);
    }

    public Datetime getDatetime(String field) {
        return readRow().getDatetime(field);
    }

    public FastDate getFastDate(String field) {
        return readRow().getFastDate(field);
    }

    public <T extends Enum<T>> T getEnum(String field, Class<T> clazz) {
        return readRow().getEnum(field, clazz);
    }

    // ---- searching ----

    private static String[] splitFields(String fieldCodes) {
        return fieldCodes.split("[;,]");
    }

    private static boolean sameValue(Object a, Object b) {
        if (a == null && b == null)
            return true;
        if (a instanceof Number || b instanceof Number) {
            Variant va = new Variant(a);
            Variant vb = new Variant(b);
            if ((a instanceof Number || isNumber(va.getString())) && (b instanceof Number || isNumber(vb.getString())))
                return va.getDouble() == vb.getDouble();
        }
        if (a instanceof Boolean || b instanceof Boolean)
            return new Variant(a).getBoolean() == new Variant(b).getBoolean();
        // a date or time matches a field holding the same moment, whatever form either is kept in
        if (a instanceof Datetime || b instanceof Datetime) {
            try {
                return new Variant(a).getDatetime().getTimestamp() == new Variant(b).getDatetime().getTimestamp();
            } catch (RuntimeException e) {
                return false; // a text that is no date
            }
        }
        return new Variant(a).getString().equals(new Variant(b).getString());
    }

    private static boolean isNumber(String s) {
        return s.matches("^-?\\d+(\\.\\d+)?$");
    }

    private int indexOf(String fieldCodes, Object... values) {
        String[] codes = splitFields(fieldCodes);
        if (codes.length != values.length)
            throw new IllegalArgumentException("fields and values do not match: " + fieldCodes);
        for (int i = 0; i < records.size(); i++) {
            DataRow row = records.get(i);
            boolean ok = true;
            for (int j = 0; j < codes.length && ok; j++)
                ok = sameValue(row.getValue(codes[j].trim()), values[j]);
            if (ok)
                return i;
        }
        return -1;
    }

    /** Moves the cursor to the first row whose fields (separated by ; or ,) hold the values. */
    public boolean locate(String fieldCodes, Object... values) {
        int i = indexOf(fieldCodes, values);
        if (i < 0)
            return false;
        recNo = i + 1;
        return true;
    }

    /** Finds the first matching row without moving the cursor; null if none. */
    public DataRow lookup(String fieldCodes, Object... values) {
        int i = indexOf(fieldCodes, values);
        return i < 0 ? null : records.get(i);
    }

    // ---- copying ----

    public DataSet copyRecord(DataRow source, String... fieldCodes) {
        DataRow row = currentOrFail();
        if (fieldCodes.length == 0)
            row.copyValues(source);
        else
            row.copyValues(source, fieldCodes);
        return this;
    }

    /** Copies source fields into the current row under the matching target field names. */
    public DataSet copyRecord(DataRow source, String[] sourceFields, String[] targetFields) {
        if (sourceFields.length != targetFields.length)
            throw new IllegalArgumentException("source and target field lists differ in length");
        DataRow row = currentOrFail();
        for (int i = 0; i < sourceFields.length; i++)
            row.setValue(targetFields[i], source.getValue(sourceFields[i]));
        return this;
    }

    public DataSet copyRecord(DataRow source, FieldDefs defs) {
        currentOrFail().copyValues(source, defs);
        return this;
    }

    /** Appends every row of the source (values copied), posting each. */
    public DataSet appendDataSet(DataSet source) {
        if (source == null)
            return this;
        for (DataRow row : source.records) {
            append();
            current().copyValues(row);
            post();
        }
        return this;
    }

    public DataSet appendDataSet(DataSet source, boolean withHead) {
        appendDataSet(source);
        if (withHead && source != null)
            head().copyValues(source.head());
        return this;
    }

    // ---- sorting ----

    /** Sorts by fields, each "Code_" or "Code_ desc"; several may be given or joined by commas. */
    public DataSet setSort(String... fieldCodes) {
        List<String> items = new ArrayList<>();
        for (String s : fieldCodes)
            for (String part : s.split(","))
                if (!part.isBlank())
                    items.add(part.trim());
        Comparator<DataRow> cmp = null;
        for (String item : items) {
            String[] p = item.split("\\s+");
            String code = p[0];
            boolean desc = p.length > 1 && "desc".equalsIgnoreCase(p[1]);
            Comparator<DataRow> one = (a, b) -> compareValue(a.getValue(code), b.getValue(code));
            if (desc)
                one = one.reversed();
            cmp = cmp == null ? one : cmp.thenComparing(one);
        }
        if (cmp != null)
            records.sort(cmp);
        first();
        return this;
    }

    public DataSet setSort(Comparator<DataRow> comparator) {
        records.sort(comparator);
        first();
        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    static int compareValue(Object a, Object b) {
        if (a == null && b == null)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && a.getClass().isInstance(b))
            return ((Comparable) a).compareTo(b);
        return new Variant(a).getString().compareTo(new Variant(b).getString());
    }

    // ---- state and message ----

    @Override
    public int state() {
        return state;
    }

    public DataSet setState(int state) {
        this.state = state;
        return this;
    }

    @Override
    public String message() {
        return message;
    }

    @Override
    public DataSet setMessage(String message) {
        this.message = message;
        return this;
    }

    public DataSet setOk() {
        this.state = 1;
        return this;
    }

    public DataSet setError() {
        this.state = 0;
        return this;
    }

    @Override
    public boolean isOk() {
        return state > 0;
    }

    @Override
    public boolean isFail() {
        return state <= 0;
    }

    /** Hands the message to the consumer when failed; answers isFail(). */
    public boolean isFail(Consumer<String> action) {
        if (isFail())
            action.accept(message);
        return isFail();
    }

    /** Hands the message to the consumer when ok; answers isOk(). */
    public boolean isOk(Consumer<String> action) {
        if (isOk())
            action.accept(message);
        return isOk();
    }

    /** This DataSet when ok; a failed one throws its message. */
    public DataSet elseThrow() {
        if (isFail())
            throw new RuntimeException(message == null || message.isEmpty() ? "service failed" : message);
        return this;
    }

    /** As elseThrow(); the page given is where the caller shows the failure. */
    public DataSet elseThrow(Object page) {
        return elseThrow();
    }

    // ---- meta ----

    public DataSet setMeta(boolean meta) {
        this.meta = meta;
        return this;
    }

    /** Collects the fields of every row into fields() (rows may hold fields added to them alone). */
    public DataSet buildMeta() {
        for (DataRow row : records)
            for (String code : row.items().keySet())
                if (!fields.exists(code))
                    fields.add(code);
        return this;
    }

    // ---- iteration ----

    @Override
    public Iterator<DataRow> iterator() {
        return records.iterator();
    }

    public Stream<DataRow> stream() {
        return records.stream();
    }

    /** Collects a stream into a new DataSet, filling each appended row with the consumer. */
    public static <T> Collector<T, DataSet, DataSet> toDataSet(BiConsumer<DataRow, T> consumer) {
        return Collector.of(DataSet::new, (ds, item) -> {
            ds.append();
            consumer.accept(ds.current(), item);
            ds.post();
        }, (a, b) -> a.appendDataSet(b), Collector.Characteristics.IDENTITY_FINISH);
    }

    // ---- JSON ----

    /** {"state":..,"message":..,"head":{..},"body":[[fields..],[values..]..],"meta":..} */
    public String json() {
        JsonObject obj = new JsonObject();
        obj.addProperty("state", state);
        if (message != null)
            obj.addProperty("message", message);
        if (head != null && head.size() > 0)
            obj.add("head", head.toJsonObject());
        if (records.size() > 0) {
            JsonArray body = new JsonArray();
            JsonArray names = new JsonArray();
            List<String> codes = fields.names();
            codes.forEach(names::add);
            body.add(names);
            for (DataRow row : records) {
                JsonArray values = new JsonArray();
                for (String code : codes)
                    values.add(toJsonValue(row.getValue(code)));
                body.add(values);
            }
            obj.add("body", body);
        }
        if (meta) {
            JsonObject m = new JsonObject();
            JsonArray items = new JsonArray();
            for (FieldMeta fd : fields) {
                JsonObject item = new JsonObject();
                item.addProperty("code", fd.code());
                if (fd.name() != null)
                    item.addProperty("name", fd.name());
                item.addProperty("kind", fd.kind().name());
                items.add(item);
            }
            m.add("body", items);
            obj.add("meta", m);
        }
        return gson.toJson(obj);
    }

    public DataSet setJson(String json) {
        clear();
        fields.clear();
        state = 0;
        message = null;
        if (json == null || json.isBlank())
            return this;
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        if (obj.has("state") && !obj.get("state").isJsonNull())
            state = obj.get("state").getAsInt();
        if (obj.has("message") && !obj.get("message").isJsonNull())
            message = obj.get("message").getAsString();
        if (obj.has("meta") && obj.get("meta").isJsonObject()) {
            meta = true;
            JsonElement items = obj.getAsJsonObject("meta").get("body");
            if (items != null && items.isJsonArray())
                for (JsonElement el : items.getAsJsonArray()) {
                    JsonObject item = el.getAsJsonObject();
                    FieldMeta fd = fields.add(item.get("code").getAsString());
                    if (item.has("name"))
                        fd.setName(item.get("name").getAsString());
                    if (item.has("kind"))
                        fd.setKind(FieldMeta.FieldKind.valueOf(item.get("kind").getAsString()));
                }
        }
        if (obj.has("head") && obj.get("head").isJsonObject())
            head().readJsonObject(obj.getAsJsonObject("head"));
        if (obj.has("body") && obj.get("body").isJsonArray()) {
            JsonArray body = obj.getAsJsonArray("body");
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < body.size(); i++) {
                JsonElement el = body.get(i);
                if (el.isJsonObject()) {
                    // rows given as objects
                    DataRow row = new DataRow(this);
                    row.readJsonObject(el.getAsJsonObject());
                    row.setState(DataRowState.None);
                    records.add(row);
                    continue;
                }
                JsonArray arr = el.getAsJsonArray();
                if (i == 0) {
                    for (JsonElement name : arr) {
                        codes.add(name.getAsString());
                        fields.add(name.getAsString());
                    }
                    continue;
                }
                DataRow row = new DataRow(this);
                for (int j = 0; j < codes.size() && j < arr.size(); j++)
                    row.setValue(codes.get(j), fromJsonValue(arr.get(j)));
                row.setState(DataRowState.None);
                records.add(row);
            }
        }
        first();
        return this;
    }

    static JsonElement toJsonValue(Object value) {
        if (value == null)
            return JsonNull.INSTANCE;
        if (value instanceof Boolean b)
            return new JsonPrimitive(b);
        if (value instanceof BigDecimal d)
            return new JsonPrimitive(d);
        if (value instanceof Number n)
            return new JsonPrimitive(n);
        if (value instanceof Enum<?> e)
            return new JsonPrimitive(e.ordinal());
        if (value instanceof Datetime || value instanceof Date || value instanceof java.time.temporal.Temporal)
            return new JsonPrimitive(new Variant(value).getString());
        if (value instanceof DataSet ds)
            return JsonParser.parseString(ds.json());
        if (value instanceof DataRow row)
            return row.toJsonObject();
        if (value instanceof String s)
            return new JsonPrimitive(s);
        if (value instanceof Character c)
            return new JsonPrimitive(c);
        return gson.toJsonTree(value);
    }

    static Object fromJsonValue(JsonElement el) {
        if (el == null || el.isJsonNull())
            return null;
        if (el.isJsonPrimitive()) {
            JsonPrimitive p = el.getAsJsonPrimitive();
            if (p.isBoolean())
                return p.getAsBoolean();
            if (p.isNumber()) {
                BigDecimal d = p.getAsBigDecimal();
                if (d.scale() <= 0 || d.stripTrailingZeros().scale() <= 0) {
                    try {
                        long l = d.longValueExact();
                        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
                            return (int) l;
                        return l;
                    } catch (ArithmeticException e) {
                        return d.doubleValue();
                    }
                }
                return d.doubleValue();
            }
            return p.getAsString();
        }
        if (el.isJsonObject()) {
            // a nested object is kept as its JSON text
            return gson.toJson(el);
        }
        return gson.toJson(el);
    }

    @Override
    public String toString() {
        return json();
    }

    /** A map from one field's values to another's, in row order. */
    public LinkedHashMap<String, String> toMap(String keyField, String valueField) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (DataRow row : records)
            map.put(row.getString(keyField), row.getString(valueField));
        return map;
    }

    /** The rows as maps (for templates and JSON writers). */
    public List<Map<String, Object>> toList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataRow row : records)
            list.add(row.toMap());
        return list;
    }
}
