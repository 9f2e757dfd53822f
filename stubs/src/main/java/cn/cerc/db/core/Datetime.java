// Stand-in for the framework's cn.cerc.db.core.Datetime, written from this program's callers.
package cn.cerc.db.core;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

/**
 * A point in time (local zone), immutable: every calculation returns a new value. In JSON (Gson and
 * Jackson) it is its text.
 */
@JsonAdapter(Datetime.GsonAdapter.class)
public class Datetime implements Serializable, Comparable<Datetime> {
    private static final long serialVersionUID = 1L;

    public enum DateType {
        Year, Month, Day, Hour, Minute, Second;
    }

    public static final EnumSet<DateType> yyyyMMdd_HHmmss = EnumSet.allOf(DateType.class);
    public static final EnumSet<DateType> yyyyMMdd = EnumSet.of(DateType.Year, DateType.Month, DateType.Day);
    public static final EnumSet<DateType> yyyyMM = EnumSet.of(DateType.Year, DateType.Month);
    public static final EnumSet<DateType> HHmmss = EnumSet.of(DateType.Hour, DateType.Minute, DateType.Second);
    public static final EnumSet<DateType> HHmm = EnumSet.of(DateType.Hour, DateType.Minute);

    /** The zero value stands for an empty date ("0000-00-00 00:00:00"). */
    private static final LocalDateTime ZERO = LocalDateTime.of(0, 1, 1, 0, 0, 0);
    private static final Pattern PATTERN = Pattern.compile(
            "^(\\d{4})[-/]?(\\d{1,2})(?:[-/]?(\\d{1,2}))?(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:\\.(\\d{1,9}))?)?)?.*$");
    private static final Pattern TIME = Pattern.compile("^(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?$");

    protected LocalDateTime value;
    private EnumSet<DateType> options = yyyyMMdd_HHmmss;
    private String dateSeparator = "-";

    public Datetime() {
        this.value = LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS);
    }

    public Datetime(long timestamp) {
        this.value = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault());
    }

    public Datetime(Date date) {
        this.value = date == null ? ZERO : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    public Datetime(LocalDateTime value) {
        this.value = value == null ? ZERO : value;
    }

    public Datetime(LocalDate value) {
        this.value = value == null ? ZERO : value.atStartOfDay();
    }

    public Datetime(Datetime value) {
        this.value = value == null ? ZERO : value.value;
    }

    @JsonCreator
    public Datetime(String text) {
        this.value = parse(text);
    }

    public static Datetime zero() {
        return new Datetime(ZERO);
    }

    static LocalDateTime parse(String text) {
        if (text == null)
            return ZERO;
        String s = text.trim();
        if (s.isEmpty() || s.startsWith("0000"))
            return ZERO;
        Matcher m = PATTERN.matcher(s);
        if (m.matches()) {
            int year = Integer.parseInt(m.group(1));
            int month = Integer.parseInt(m.group(2));
            int day = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
            int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
            int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
            int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
            int nano = 0;
            if (m.group(7) != null) {
                nano = Integer.parseInt((m.group(7) + "000000000").substring(0, 9));
            }
            return LocalDateTime.of(year, month, day, hour, minute, second, nano);
        }
        Matcher t = TIME.matcher(s);
        if (t.matches()) {
            int second = t.group(3) == null ? 0 : Integer.parseInt(t.group(3));
            return LocalDate.now().atTime(Integer.parseInt(t.group(1)), Integer.parseInt(t.group(2)), second);
        }
        if (s.matches("^\\d{10,13}$")) {
            long v = Long.parseLong(s);
            if (s.length() == 10)
                v = v * 1000;
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(v), ZoneId.systemDefault());
        }
        throw new IllegalArgumentException("not a date: " + text);
    }

    /** Makes a new object of the same class holding the given value. */
    protected Datetime create(LocalDateTime value) {
        Datetime result = new Datetime(value);
        result.options = this.options;
        result.dateSeparator = this.dateSeparator;
        return result;
    }

    public boolean isEmpty() {
        return value.equals(ZERO);
    }

    public LocalDateTime asLocalDateTime() {
        return value;
    }

    public LocalDate asLocalDate() {
        return value.toLocalDate();
    }

    public Date asBaseDate() {
        return Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
    }

    public long getTimestamp() {
        if (isEmpty())
            return 0;
        return value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public EnumSet<DateType> getOptions() {
        return options;
    }

    public Datetime setOptions(EnumSet<DateType> options) {
        this.options = options;
        return this;
    }

    public String format(String pattern) {
        if (isEmpty())
            return "";
        return value.format(DateTimeFormatter.ofPattern(pattern));
    }

    public String getFull() {
        return getDate() + " " + getTime();
    }

    public String getDate() {
        String s = dateSeparator;
        if (isEmpty())
            return "0000" + s + "00" + s + "00";
        return format("yyyy" + s + "MM" + s + "dd");
    }

    /** The separator getDate and toString put between year, month and day ("-" unless set). */
    public Datetime setDateSeparator(String dateSeparator) {
        this.dateSeparator = dateSeparator;
        return this;
    }

    public String getTime() {
        if (isEmpty())
            return "00:00:00";
        return format("HH:mm:ss");
    }

    public String getYearMonth() {
        if (isEmpty())
            return "000000";
        return format("yyyyMM");
    }

    public String getMonthDay() {
        if (isEmpty())
            return "00-00";
        return format("MM-dd");
    }

    /** The year as four digits. */
    public String getYear() {
        if (isEmpty())
            return "0000";
        return format("yyyy");
    }

    /** Day of week, 1 = Monday .. 7 = Sunday. */
    public int getDayOfWeek() {
        return value.getDayOfWeek().getValue();
    }

    public int get(DateType type) {
        if (isEmpty() && (type == DateType.Year || type == DateType.Month || type == DateType.Day))
            return 0;
        return switch (type) {
        case Year -> value.getYear();
        case Month -> value.getMonthValue();
        case Day -> value.getDayOfMonth();
        case Hour -> value.getHour();
        case Minute -> value.getMinute();
        case Second -> value.getSecond();
        };
    }

    public Datetime inc(DateType type, int offset) {
        LocalDateTime v = switch (type) {
        case Year -> value.plusYears(offset);
        case Month -> value.plusMonths(offset);
        case Day -> value.plusDays(offset);
        case Hour -> value.plusHours(offset);
        case Minute -> value.plusMinutes(offset);
        case Second -> value.plusSeconds(offset);
        };
        return create(v);
    }

    /** How many whole units this value lies after the given one (months and years by calendar). */
    public int subtract(DateType type, Datetime other) {
        LocalDateTime a = this.value;
        LocalDateTime b = other.value;
        long result = switch (type) {
        case Year -> a.getYear() - b.getYear();
        case Month -> (a.getYear() - b.getYear()) * 12L + (a.getMonthValue() - b.getMonthValue());
        case Day -> ChronoUnit.DAYS.between(b.toLocalDate(), a.toLocalDate());
        case Hour -> ChronoUnit.HOURS.between(b, a);
        case Minute -> ChronoUnit.MINUTES.between(b, a);
        case Second -> ChronoUnit.SECONDS.between(b, a);
        };
        return (int) result;
    }

    public Datetime toMonthBof() {
        return create(value.toLocalDate().withDayOfMonth(1).atStartOfDay());
    }

    public Datetime toMonthEof() {
        LocalDate d = value.toLocalDate();
        return create(d.withDayOfMonth(d.lengthOfMonth()).atTime(23, 59, 59));
    }

    // The first and last second of the day, as a time even on a FastDate (callers bind them in "between").
    public Datetime toDayStart() {
        return new Datetime(value.toLocalDate().atStartOfDay());
    }

    public Datetime toDayEnd() {
        return new Datetime(value.toLocalDate().atTime(LocalTime.of(23, 59, 59)));
    }

    public FastDate toFastDate() {
        return new FastDate(value.toLocalDate());
    }

    public Datetime toDatetime() {
        return new Datetime(value);
    }

    /** The day as yyyy-MM-dd (whatever the date separator). */
    public String getGregDate() {
        if (isEmpty())
            return "0000-00-00";
        return format("yyyy-MM-dd");
    }

    /** Whether this lies within from..to, both ends included. */
    public boolean between(Datetime from, Datetime to) {
        return compareTo(from) >= 0 && compareTo(to) <= 0;
    }

    public boolean before(Datetime other) {
        return compareTo(other) < 0;
    }

    public boolean after(Datetime other) {
        return compareTo(other) > 0;
    }

    @Override
    public int compareTo(Datetime other) {
        if (other == null)
            return 1;
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof Datetime other)
            return value.equals(other.value);
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @JsonValue
    @Override
    public String toString() {
        if (options.equals(yyyyMM))
            return getYearMonth();
        if (options.equals(HHmm))
            return isEmpty() ? "00:00" : format("HH:mm");
        if (options.equals(HHmmss))
            return getTime();
        if (options.equals(yyyyMMdd))
            return getDate();
        return getFull();
    }

    /** Writes a Datetime as its text and reads it back (as FastDate where the field is one). */
    public static class GsonAdapter implements JsonSerializer<Datetime>, JsonDeserializer<Datetime> {
        @Override
        public JsonElement serialize(Datetime src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public Datetime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            String text = json.getAsString();
            return typeOfT == FastDate.class ? new FastDate(text) : new Datetime(text);
        }
    }
}
