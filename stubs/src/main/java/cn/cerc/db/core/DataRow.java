// Stand-in for the framework's cn.cerc.db.core.DataRow, written from this program's callers.
package cn.cerc.db.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One record: field values by field code, with the fields kept in a FieldDefs. */
public class DataRow implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum DataRowState {
        None, Insert, Update;
    }

    private final Map<String, Object> items = new LinkedHashMap<>();
    private final transient DataSet dataSet;
    private FieldDefs fields;
    private DataRowState state = DataRowState.None;
    private DataRow history;

    public DataRow() {
        this.dataSet = null;
        this.fields = new FieldDefs();
    }

    public DataRow(FieldDefs fields) {
        this.dataSet = null;
        this.fields = fields;
    }

    public DataRow(DataSet dataSet) {
        this.dataSet = dataSet;
        this.fields = dataSet.fields();
    }

    /** Builds a row from pairs: field, value, field, value ... */
    public static DataRow of(Object... args) {
        if (args.length % 2 != 0)
            throw new IllegalArgumentException("DataRow.of needs field/value pairs");
        DataRow row = new DataRow();
        for (int i = 0; i < args.length; i += 2)
            row.setValue((String) args[i], args[i + 1]);
        return row;
    }

    public DataSet dataSet() {
        return dataSet;
    }

    public FieldDefs fields() {
        return fields;
    }

    public FieldDefs getFields() {
        return fields;
    }

    public DataRowState state() {
        return state;
    }

    public DataRow setState(DataRowState state) {
        if (state == DataRowState.Update && this.state == DataRowState.None) {
            history = new DataRow();
            history.copyValues(this);
        } else if (state == DataRowState.None)
            history = null;
        this.state = state;
        return this;
    }

    /** The values as they were before the current edit (or the current values if none). */
    public DataRow history() {
        return history != null ? history : this;
    }

    public boolean isModify() {
        return state == DataRowState.Update;
    }

    public DataRow setValue(String field, Object value) {
        if (field == null || field.isEmpty())
            throw new IllegalArgumentException("field is empty");
        if (!fields.exists(field))
            fields.add(field);
        if (value instanceof Variant v)
            value = v.value();
        // a posted row of a DataSet goes into edit when a value changes
        if (dataSet != null && state == DataRowState.None && !Objects.equals(items.get(field), value))
            setState(DataRowState.Update);
        items.put(field, value);
        return this;
    }

    public Object getValue(String field) {
        return items.get(field);
    }

    public Variant bind(String field) {
        return new Variant(items.get(field)).setKey(field).setSource(this);
    }

    public boolean exists(String field) {
        return fields.exists(field);
    }

    public boolean has(String field) {
        return fields.exists(field);
    }

    public boolean hasValue(String field) {
        Object v = items.get(field);
        return v != null && !"".equals(v);
    }

    public String getString(String field) {
        return new Variant(items.get(field)).getString();
    }

    public String getText(String field) {
        return getString(field);
    }

    public boolean getBoolean(String field) {
        return new Variant(items.get(field)).getBoolean();
    }

    public int getInt(String field) {
        return new Variant(items.get(field)).getInt();
    }

    public long getLong(String field) {
        return new Variant(items.get(field)).getLong();
    }

    public double getDouble(String field) {
        return new Variant(items.get(field)).getDouble();
    }

    public double getDouble(String field, int scale) {
        return Utils.roundTo(getDouble(field), scale);
    }

    public BigDecimal getBigDecimal(String field) {
        return new Variant(items.get(field)).getBigDecimal();
    }

    public BigInteger getBigInteger(String field) {
        return new Variant(items.get(field)).getBigInteger();
    }

    public Datetime getDatetime(String field) {
        return new Variant(items.get(field)).getDatetime();
    }

    public FastDate getFastDate(String field) {
        return new Variant(items.get(field)).getFastDate();
    }

    public <T extends Enum<T>> T getEnum(String field, Class<T> clazz) {
        return new Variant(items.get(field)).getEnum(clazz);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Map<String, Object> items() {
        return items;
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(items);
    }

    public void remove(String field) {
        items.remove(field);
    }

    public DataRow clear() {
        items.clear();
        return this;
    }

    /** Copies every field of the source. */
    public DataRow copyValues(DataRow source) {
        if (source == null)
            return this;
        for (String field : source.fields().names())
            setValue(field, source.getValue(field));
        return this;
    }

    /** Copies only the given fields of the source. */
    public DataRow copyValues(DataRow source, FieldDefs defs) {
        for (FieldMeta meta : defs)
            setValue(meta.code(), source.getValue(meta.code()));
        return this;
    }

    public DataRow copyValues(DataRow source, String... fieldCodes) {
        if (fieldCodes.length == 0)
            return copyValues(source);
        for (String field : fieldCodes)
            setValue(field, source.getValue(field));
        return this;
    }

    /** Copies the fields of an entity object into this row. */
    public DataRow loadFromEntity(Object entity) {
        if (entity != null)
            EntityHelper.create(entity.getClass()).copyToRow(entity, this);
        return this;
    }

    /** Makes a new entity of the class from this row's values. */
    public <T> T asEntity(Class<T> clazz) {
        return EntityHelper.create(clazz).toEntity(this);
    }

    // The row as a service's input: its values are the head (what services read as headIn), no record.
    public DataSet toDataSet() {
        DataSet ds = new DataSet();
        ds.head().copyValues(this);
        return ds;
    }

    public String json() {
        return DataSet.gson().toJson(toJsonObject());
    }

    JsonObject toJsonObject() {
        JsonObject obj = new JsonObject();
        for (String field : fields.names())
            obj.add(field, DataSet.toJsonValue(items.get(field)));
        return obj;
    }

    public DataRow setJson(String json) {
        clear();
        if (json == null || json.isBlank())
            return this;
        JsonElement el = JsonParser.parseString(json);
        if (el.isJsonObject())
            readJsonObject(el.getAsJsonObject());
        return this;
    }

    void readJsonObject(JsonObject obj) {
        for (Map.Entry<String, JsonElement> e : obj.entrySet())
            setValue(e.getKey(), DataSet.fromJsonValue(e.getValue()));
    }

    public List<String> names() {
        return new ArrayList<>(fields.names());
    }

    @Override
    public String toString() {
        return json();
    }

}
