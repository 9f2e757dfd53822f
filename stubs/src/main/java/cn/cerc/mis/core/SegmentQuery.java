// Stand-in for the framework's cn.cerc.mis.core.SegmentQuery, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;

// Tells whether a service query over a date range is longer than one segment of some days.
public class SegmentQuery {
    private final CustomService owner;

    public SegmentQuery(CustomService owner) {
        this.owner = owner;
    }

    // True when the range from..to is longer than one segment of the given days.
    public boolean enable(String fromField, String toField, int days) {
        DataRow headIn = owner.dataIn().head();
        if (!headIn.hasValue(fromField) || !headIn.hasValue(toField))
            return false;
        Datetime from = headIn.getDatetime(fromField);
        Datetime to = headIn.getDatetime(toField);
        long span = (to.getTimestamp() - from.getTimestamp()) / (24L * 3600 * 1000);
        return span > days;
    }
}
