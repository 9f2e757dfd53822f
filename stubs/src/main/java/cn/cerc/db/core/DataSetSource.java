// Stand-in for the framework's cn.cerc.db.core.DataSetSource, written from this program's callers.
package cn.cerc.db.core;

import java.util.Optional;

/** A component that holds a DataSet (its children read their values from it). */
public interface DataSetSource {
    Optional<DataSet> getDataSet();

    /** The current row of the DataSet held, or null. */
    default DataRow current() {
        return getDataSet().map(DataSet::current).orElse(null);
    }
}
