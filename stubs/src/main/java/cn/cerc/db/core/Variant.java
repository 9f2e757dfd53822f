// Stand-in for the framework's cn.cerc.db.core.Variant, written from this program's callers.
package cn.cerc.db.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

/** A value of any type with conversions; also used as an out-parameter holder. */
public class Variant implements Serializable {
    private static final long serialVersionUID = 1L;
    private Object data;
    private String key;
    private transient DataRow source;

    public Variant() {
    }

    public Variant(Object data) {
        this.data = data;
    }

    public String key() {
        return key;
    }

    public Variant setKey(String key) {
        this.key = key;
        return this;
    }

    /** The row the value was read from (set by DataRow#bind). */
    public DataRow source() {
        return source;
    }

    public Variant setSource(DataRow source) {
        this.source = source;
        return this;
    }

    public Object value() {
        return data;
    }

    public Object getValue() {
        return data;
    }

    public Variant setValue(Object data) {
        this.data = data;
        return this;
    }

    public Variant setData(Object data) {
        this.data = data;
        return this;
    }

    public boolean hasValue() {
        return data != null && !"".equals(data);
    }

    public String getString() {
        Object v = data;
        if (v == null)
            return "";
        if (v instanceof String s)
            return s;
        if (v instanceof Double d && (d.isNaN() || d.isInfinite()))
            return d.toString();
        if (v instanceof Float f && (f.isNaN() || f.isInfinite()))
            return f.toString();
        if (v instanceof Double d) {
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
                return String.valueOf(d.longValue());
            return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        }
        if (v instanceof Float f)
            return new BigDecimal(Float.toString(f)).stripTrailingZeros().toPlainString();
        if (v instanceof BigDecimal b)
            return b.stripTrailingZeros().toPlainString();
        if (v instanceof Datetime dt)
            return dt.toString();
        if (v instanceof Timestamp || v instanceof LocalDateTime)
            return getDatetime().toString();
        if (v instanceof java.sql.Date || v instanceof LocalDate)
            return getFastDate().toString();
        if (v instanceof Date date)
            return new Datetime(date).toString();
        if (v instanceof Enum<?> e)
            return String.valueOf(e.ordinal());
        if (v instanceof byte[] bytes)
            return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        return v.toString();
    }

    public boolean getBoolean() {
        Object v = data;
        if (v == null)
            return false;
        if (v instanceof Boolean b)
            return b;
        if (v instanceof Number n)
            return n.doubleValue() != 0;
        if (v instanceof byte[] bytes)
            return bytes.length > 0 && bytes[0] != 0;
        String s = v.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s) || "on".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s);
    }

    public int getInt() {
        Object v = data;
        if (v == null)
            return 0;
        if (v instanceof Number n)
            return n.intValue();
        if (v instanceof Boolean b)
            return b ? 1 : 0;
        if (v instanceof Enum<?> e)
            return e.ordinal();
        return (int) parseDouble(v.toString());
    }

    public long getLong() {
        Object v = data;
        if (v == null)
            return 0;
        if (v instanceof Number n)
            return n.longValue();
        if (v instanceof Boolean b)
            return b ? 1 : 0;
        if (v instanceof Enum<?> e)
            return e.ordinal();
        if (v instanceof Datetime dt)
            return dt.getTimestamp();
        String s = v.toString().trim();
        if (s.matches("^-?\\d+$"))
            return Long.parseLong(s);
        return (long) parseDouble(s);
    }

    public double getDouble() {
        Object v = data;
        if (v == null)
            return 0;
        if (v instanceof Number n)
            return n.doubleValue();
        if (v instanceof Boolean b)
            return b ? 1 : 0;
        if (v instanceof Enum<?> e)
            return e.ordinal();
        return parseDouble(v.toString());
    }

    public BigInteger getBigInteger() {
        Object v = data;
        if (v == null)
            return BigInteger.ZERO;
        if (v instanceof BigInteger b)
            return b;
        if (v instanceof BigDecimal d)
            return d.toBigInteger();
        String s = getString().trim();
        if (s.isEmpty())
            return BigInteger.ZERO;
        return new BigDecimal(s).toBigInteger();
    }

    public BigDecimal getBigDecimal() {
        Object v = data;
        if (v == null)
            return BigDecimal.ZERO;
        if (v instanceof BigDecimal d)
            return d;
        String s = getString().trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static double parseDouble(String text) {
        String s = text.trim();
        if (s.isEmpty())
            return 0;
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Datetime getDatetime() {
        Object v = data;
        if (v == null)
            return Datetime.zero();
        if (v instanceof FastDate fd)
            return new Datetime(fd.asLocalDateTime());
        if (v instanceof Datetime dt)
            return dt;
        if (v instanceof Date date)
            return new Datetime(date);
        if (v instanceof LocalDateTime ldt)
            return new Datetime(ldt);
        if (v instanceof LocalDate ld)
            return new Datetime(ld);
        if (v instanceof Long l)
            return new Datetime(l);
        return new Datetime(v.toString());
    }

    public FastDate getFastDate() {
        Object v = data;
        if (v instanceof FastDate fd)
            return fd;
        Datetime dt = getDatetime();
        if (dt.isEmpty())
            return new FastDate(Datetime.zero());
        return dt.toFastDate();
    }

    public <T extends Enum<T>> T getEnum(Class<T> clazz) {
        Object v = data;
        if (v == null)
            return null;
        if (clazz.isInstance(v))
            return clazz.cast(v);
        T[] items = clazz.getEnumConstants();
        if (v instanceof Number n) {
            int i = n.intValue();
            return i >= 0 && i < items.length ? items[i] : null;
        }
        String s = v.toString().trim();
        if (s.isEmpty())
            return null;
        if (s.matches("^\\d+$")) {
            int i = Integer.parseInt(s);
            return i < items.length ? items[i] : null;
        }
        for (T item : items)
            if (item.name().equals(s))
                return item;
        return null;
    }

    @Override
    public String toString() {
        return getString();
    }
}
