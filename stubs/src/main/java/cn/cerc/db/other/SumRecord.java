// Stand-in for the framework's cn.cerc.db.other.SumRecord, written from this program's callers.
package cn.cerc.db.other;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;

// A row holding the totals of chosen fields over all rows of a DataSet.
public class SumRecord extends DataRow {
    private final DataSet dataSet;
    private final Set<String> fields = new LinkedHashSet<>();

    public SumRecord(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public SumRecord addField(String... names) {
        for (String name : names)
            fields.add(name);
        return this;
    }

    public SumRecord run() {
        return run(false);
    }

    // With appendTotal, a row holding the totals is appended to the dataset (and becomes current).
    public SumRecord run(boolean appendTotal) {
        for (String field : fields) {
            double total = 0;
            for (DataRow row : dataSet)
                total += row.getDouble(field);
            this.setValue(field, total);
        }
        if (appendTotal) {
            dataSet.append();
            for (String field : fields)
                dataSet.setValue(field, this.getValue(field));
        }
        return this;
    }
}
