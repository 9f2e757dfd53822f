// Stand-in for the framework's cn.cerc.db.core.WeekDate, written from this program's callers.
package cn.cerc.db.core;

import java.time.temporal.IsoFields;

/** Week calculations, weeks running Monday to Sunday. */
public class WeekDate {

    public static FastDate firstDayOfWeek(Datetime date) {
        FastDate day = date.toFastDate();
        return day.inc(Datetime.DateType.Day, 1 - day.getDayOfWeek());
    }

    public static FastDate lastDayOfWeek(Datetime date) {
        FastDate day = date.toFastDate();
        return day.inc(Datetime.DateType.Day, 7 - day.getDayOfWeek());
    }

    public static int weekOfYear(Datetime date) {
        return date.asLocalDate().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }
}
