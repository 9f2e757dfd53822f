// Stand-in for the framework's cn.cerc.db.other.CountRecord, written from this program's callers.
package cn.cerc.db.other;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;

// Counts the rows of a DataSet by the key a function gives for each row.
public class CountRecord {
    private final DataSet dataSet;
    private final Map<String, Integer> counts = new HashMap<>();

    public CountRecord(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public CountRecord run(Function<DataRow, String> keyOf) {
        counts.clear();
        for (DataRow row : dataSet)
            counts.merge(keyOf.apply(row), 1, Integer::sum);
        return this;
    }

    public int getCount(String key) {
        return counts.getOrDefault(key, 0);
    }
}
