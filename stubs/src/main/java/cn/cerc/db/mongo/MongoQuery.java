// Stand-in for the framework's cn.cerc.db.mongo.MongoQuery, written from this program's callers.
package cn.cerc.db.mongo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Projections;
import com.mongodb.client.model.Sorts;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;

/**
 * A DataSet over a MongoDB collection, read with a small SQL form: "select * | f1,f2 from
 * collection [where f='text' and g=12 and h>0 ...] [order by f [desc]]". Posted, edited and
 * deleted rows are written back to the collection by _id.
 */
public class MongoQuery extends SqlQuery {
    private static final long serialVersionUID = 1L;
    private static final Pattern SELECT = Pattern
            .compile("(?is)^\\s*select\\s+(.+?)\\s+from\\s+(\\S+)(?:\\s+where\\s+(.+?))?(?:\\s+order\\s+by\\s+(.+?))?\\s*$");
    private static final Pattern CONDITION = Pattern.compile("(?s)^\\s*(\\w+)\\s*(<>|!=|>=|<=|=|>|<)\\s*(.+?)\\s*$");
    private String collection;

    public MongoQuery(IHandle handle) {
        super(handle);
    }

    private MongoCollection<Document> table() {
        return MongoConfig.getDatabase().getCollection(collection);
    }

    @Override
    public MongoQuery open() {
        String sql = sql().text().trim();
        Matcher m = SELECT.matcher(sql);
        if (!m.matches())
            throw new RuntimeException("mongo query not understood: " + sql);
        collection = m.group(2);
        FindIterable<Document> find = table().find(m.group(3) == null ? new Document() : where(m.group(3)));
        String columns = m.group(1).trim();
        if (!"*".equals(columns))
            find = find.projection(Projections.include(columns.split("\\s*,\\s*")));
        if (m.group(4) != null) {
            List<Bson> sorts = new ArrayList<>();
            for (String item : m.group(4).split(",")) {
                String[] parts = item.trim().split("\\s+");
                sorts.add(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? Sorts.descending(parts[0])
                        : Sorts.ascending(parts[0]));
            }
            find = find.sort(Sorts.orderBy(sorts));
        }
        if (sql().maximum() > -1)
            find = find.limit(sql().maximum());
        if (sql().offset() > 0)
            find = find.skip(sql().offset());

        boolean storage = storage();
        clearRows();
        disableStorage();
        try {
            for (Document doc : find) {
                append();
                for (Map.Entry<String, Object> entry : doc.entrySet())
                    setValue(entry.getKey(), fromBson(entry.getValue()));
                post();
            }
        } finally {
            if (storage)
                enableStorage();
        }
        first();
        setActive(true);
        return this;
    }

    private static Bson where(String text) {
        List<Bson> filters = new ArrayList<>();
        for (String item : text.split("(?i)\\s+and\\s+")) {
            Matcher m = CONDITION.matcher(item);
            if (!m.matches())
                throw new RuntimeException("mongo condition not understood: " + item);
            String field = m.group(1);
            Object value = literal(m.group(3));
            filters.add(switch (m.group(2)) {
            case "=" -> Filters.eq(field, value);
            case "<>", "!=" -> Filters.ne(field, value);
            case ">" -> Filters.gt(field, value);
            case ">=" -> Filters.gte(field, value);
            case "<" -> Filters.lt(field, value);
            default -> Filters.lte(field, value);
            });
        }
        return filters.size() == 1 ? filters.get(0) : Filters.and(filters);
    }

    private static Object literal(String text) {
        if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'"))
            return text.substring(1, text.length() - 1).replace("''", "'");
        if (text.matches("-?\\d+"))
            return Long.parseLong(text) <= Integer.MAX_VALUE && Long.parseLong(text) >= Integer.MIN_VALUE
                    ? Integer.parseInt(text) : Long.parseLong(text);
        if (text.matches("-?\\d*\\.\\d+"))
            return Double.parseDouble(text);
        return text;
    }

    private static Object fromBson(Object value) {
        if (value instanceof ObjectId id)
            return id.toHexString();
        if (value instanceof Date date)
            return new Datetime(date);
        return value;
    }

    private static Object toBson(Object value) {
        if (value instanceof Datetime dt)
            return dt.isEmpty() ? null : dt.asBaseDate();
        if (value instanceof DataSet ds)
            return toList(ds);
        if (value instanceof Collection<?> items) {
            List<Object> list = new ArrayList<>();
            for (Object item : items)
                list.add(toBson(item));
            return list;
        }
        if (value instanceof Map<?, ?> map) {
            Document doc = new Document();
            for (Map.Entry<?, ?> entry : map.entrySet())
                doc.put(String.valueOf(entry.getKey()), toBson(entry.getValue()));
            return doc;
        }
        return value;
    }

    private static List<Document> toList(DataSet ds) {
        List<Document> list = new ArrayList<>();
        for (DataRow row : ds) {
            Document doc = new Document();
            for (String field : row.fields().names())
                doc.put(field, toBson(row.getValue(field)));
            list.add(doc);
        }
        return list;
    }

    private Document toDocument(DataRow row) {
        Document doc = new Document();
        for (Map.Entry<String, Object> entry : row.items().entrySet()) {
            if ("_id".equals(entry.getKey()))
                continue;
            doc.put(entry.getKey(), toBson(entry.getValue()));
        }
        return doc;
    }

    private static Bson byId(DataRow row) {
        String id = row.getString("_id");
        return Filters.eq("_id", ObjectId.isValid(id) ? new ObjectId(id) : id);
    }

    @Override
    protected void insertStorage(DataRow row) {
        Document doc = toDocument(row);
        table().insertOne(doc);
        row.setValue("_id", doc.getObjectId("_id").toHexString());
    }

    @Override
    protected void updateStorage(DataRow row) {
        table().updateOne(byId(row.history()), new Document("$set", toDocument(row)));
    }

    @Override
    protected void deleteStorage(DataRow row) {
        table().deleteOne(byId(row.history()));
    }

    @Override
    public void save() {
        // every change is written when it is posted
    }

    // The array held by a field of the current row, as a list (empty when not set).
    public List<Object> assignList(String field) {
        Object value = getValue(field);
        if (value instanceof Collection<?> items)
            return new ArrayList<>(items);
        return new ArrayList<>();
    }

    public Set<Object> assignSet(String field) {
        Object value = getValue(field);
        if (value instanceof Collection<?> items)
            return new LinkedHashSet<>(items);
        return new LinkedHashSet<>();
    }

    // The array of documents held by a field of the current row, as a DataSet.
    public DataSet getChildDataSet(String field) {
        DataSet child = new DataSet();
        Object value = getValue(field);
        if (value instanceof Collection<?> items) {
            for (Object item : items) {
                if (!(item instanceof Map<?, ?> map))
                    continue;
                child.append();
                for (Map.Entry<?, ?> entry : map.entrySet())
                    child.setValue(String.valueOf(entry.getKey()), fromBson(entry.getValue()));
            }
        }
        child.first();
        return child;
    }

    public void setChildDataSet(String field, DataSet child) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataRow row : child) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String name : row.fields().names())
                map.put(name, row.getValue(name));
            list.add(map);
        }
        setValue(field, list);
    }
}
