// Stand-in for the framework's cn.cerc.mis.tools.DurationSplit, written from this program's callers.
package cn.cerc.mis.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.cerc.db.core.Datetime;

/** Splits the span from dateFrom to dateTo into calendar months. */
public class DurationSplit implements Iterable<DurationSection> {
    private final Datetime dateFrom;
    private final Datetime dateTo;

    public DurationSplit(Datetime dateFrom, Datetime dateTo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    @Override
    public Iterator<DurationSection> iterator() {
        List<DurationSection> items = new ArrayList<>();
        Datetime start = dateFrom;
        while (start.compareTo(dateTo) <= 0) {
            Datetime end = start.toMonthEof();
            if (end.compareTo(dateTo) > 0)
                end = dateTo;
            items.add(new DurationSection(start, end));
            start = start.toMonthBof().inc(Datetime.DateType.Month, 1);
        }
        return items.iterator();
    }
}
