// Stand-in for the framework's cn.cerc.db.core.FieldDefs, written from this program's callers.
package cn.cerc.db.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import cn.cerc.db.core.FieldMeta.FieldKind;

/** The ordered set of fields of a DataSet or DataRow. */
public class FieldDefs implements Serializable, Iterable<FieldMeta> {
    private static final long serialVersionUID = 1L;
    private final LinkedHashMap<String, FieldMeta> items = new LinkedHashMap<>();

    public FieldDefs() {
    }

    /** Builds the fields of an entity class: one Storage field per persistent Java field. */
    public FieldDefs(Class<?> entityClass) {
        EntityHelper.create(entityClass).fields().forEach(meta -> items.put(meta.code(), meta.clone()));
    }

    /** Takes the titles and details of an entity's fields: present fields are updated, the others added. */
    public FieldDefs readDefine(Class<?> entityClass) {
        for (FieldMeta meta : EntityHelper.create(entityClass).fields()) {
            FieldMeta item = items.get(meta.code());
            if (item == null) {
                items.put(meta.code(), meta.clone());
                continue;
            }
            item.setName(meta.name());
            item.setType(meta.type());
            item.setRemark(meta.remark());
            item.setHistory(meta.history());
            item.setIdentification(meta.identification());
            item.setAutoincrement(meta.autoincrement());
            item.setNullable(meta.nullable());
        }
        return this;
    }

    public boolean exists(String code) {
        return items.containsKey(code);
    }

    public boolean exists(FieldMeta meta) {
        return items.containsKey(meta.code());
    }

    public FieldMeta add(String code) {
        FieldMeta meta = items.get(code);
        if (meta == null) {
            meta = new FieldMeta(code);
            items.put(code, meta);
        }
        return meta;
    }

    public FieldMeta add(String code, FieldKind kind) {
        FieldMeta meta = add(code);
        meta.setKind(kind);
        return meta;
    }

    public FieldMeta add(FieldMeta meta) {
        FieldMeta old = items.get(meta.code());
        if (old != null)
            return old;
        items.put(meta.code(), meta);
        return meta;
    }

    public void add(String... codes) {
        for (String code : codes)
            add(code);
    }

    public FieldMeta get(String code) {
        return items.get(code);
    }

    public FieldMeta get(int index) {
        return new ArrayList<>(items.values()).get(index);
    }

    public FieldMeta getItems(int index) {
        return get(index);
    }

    public List<FieldMeta> getItems() {
        return new ArrayList<>(items.values());
    }

    public List<String> names() {
        return new ArrayList<>(items.keySet());
    }

    public Set<String> keySet() {
        return items.keySet();
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void remove(String code) {
        items.remove(code);
    }

    public void delete(String code) {
        items.remove(code);
    }

    public void clear() {
        items.clear();
    }

    public void copy(FieldDefs source) {
        for (FieldMeta meta : source)
            if (!items.containsKey(meta.code()))
                items.put(meta.code(), meta.clone());
    }

    public Stream<FieldMeta> stream() {
        return items.values().stream();
    }

    public Map<String, FieldMeta> map() {
        return items;
    }

    @Override
    public Iterator<FieldMeta> iterator() {
        return items.values().iterator();
    }

    @Override
    public String toString() {
        return String.join(",", items.keySet());
    }
}
