// Stand-in for the framework's cn.cerc.db.core.SyncDataSet, written from this program's callers.
package cn.cerc.db.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Pairs the rows of two DataSets by key fields (joined by ';') and hands each pair to a handler:
 * first every target row with its source row (null when absent), then the source rows no target row
 * matched (with a null target). Both cursors stand on the rows handed over.
 */
public class SyncDataSet {
    private final DataSet source;
    private final DataSet target;
    private final String[] keyFields;

    @FunctionalInterface
    public interface SyncHandle {
        void execute(DataRow src, DataRow tar) throws DataException;
    }

    public SyncDataSet(DataSet source, DataSet target, String keyFields) {
        this.source = source;
        this.target = target;
        this.keyFields = keyFields.split(";");
    }

    public int execute(SyncHandle handle) throws DataException {
        Set<DataRow> matched = Collections.newSetFromMap(new IdentityHashMap<>());
        List<DataRow> sourceRows = new ArrayList<>(source.records());
        List<DataRow> targetRows = new ArrayList<>(target.records());
        String fields = String.join(";", keyFields);
        int count = 0;
        for (int k = 0; k < targetRows.size(); k++) {
            DataRow tar = targetRows.get(k);
            int at = positionOf(target, tar, k);
            if (at < 0)
                continue;
            target.setRecNo(at + 1);
            Object[] values = new Object[keyFields.length];
            for (int i = 0; i < keyFields.length; i++)
                values[i] = tar.getValue(keyFields[i]);
            DataRow src = null;
            if (source.locate(fields, values)) {
                src = source.current();
                matched.add(src);
            }
            handle.execute(src, tar);
            count++;
        }
        for (int k = 0; k < sourceRows.size(); k++) {
            DataRow src = sourceRows.get(k);
            if (matched.contains(src))
                continue;
            int at = positionOf(source, src, k);
            if (at < 0)
                continue;
            source.setRecNo(at + 1);
            handle.execute(src, null);
            count++;
        }
        return count;
    }

    // Where the row now stands (the handler may have added or removed rows), -1 if gone.
    private static int positionOf(DataSet dataSet, DataRow row, int guess) {
        List<DataRow> records = dataSet.records();
        if (guess < records.size() && records.get(guess) == row)
            return guess;
        for (int i = 0; i < records.size(); i++)
            if (records.get(i) == row)
                return i;
        return -1;
    }
}
