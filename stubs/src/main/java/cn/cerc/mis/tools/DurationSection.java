// Stand-in for the framework's cn.cerc.mis.tools.DurationSection, written from this program's callers.
package cn.cerc.mis.tools;

import cn.cerc.db.core.Datetime;

/** One month-long piece of a duration, clipped to the duration's ends. */
public class DurationSection {
    private final Datetime dateFrom;
    private final Datetime dateTo;

    public DurationSection(Datetime dateFrom, Datetime dateTo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    public Datetime getDateFrom() {
        return dateFrom;
    }

    public Datetime getDateTo() {
        return dateTo;
    }

    /** The section's month as yyyyMM. */
    public String getMonthFrom() {
        return dateFrom.getYearMonth();
    }
}
