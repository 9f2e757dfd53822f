// Stand-in for the framework's cn.cerc.db.mongo.MongoDataSetConver, written from this program's callers.
package cn.cerc.db.mongo;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.bson.types.ObjectId;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;

// Turns MongoDB documents into DataSet rows; the named time fields become Datetime values.
public class MongoDataSetConver {
    private final List<Document> documents;
    private final Set<String> timeFields = new HashSet<>();

    public MongoDataSetConver(List<Document> documents) {
        this.documents = documents;
    }

    public MongoDataSetConver addTimeFields(String... fields) {
        Collections.addAll(timeFields, fields);
        return this;
    }

    public DataSet dataSet() {
        DataSet dataSet = new DataSet();
        for (Document doc : documents) {
            dataSet.append();
            for (Map.Entry<String, Object> entry : doc.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof ObjectId id)
                    value = id.toHexString();
                else if (timeFields.contains(entry.getKey()))
                    value = toDatetime(value);
                dataSet.setValue(entry.getKey(), value);
            }
        }
        dataSet.first();
        return dataSet;
    }

    private static Object toDatetime(Object value) {
        if (value instanceof Date date)
            return new Datetime(date);
        if (value instanceof Number n)
            return new Datetime(n.longValue());
        if (value instanceof String s && !s.isEmpty())
            return new Datetime(s);
        return value;
    }
}
