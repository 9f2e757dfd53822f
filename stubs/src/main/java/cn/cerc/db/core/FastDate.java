// Stand-in for the framework's cn.cerc.db.core.FastDate, written from this program's callers.
package cn.cerc.db.core;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

/** A date without time of day; prints as yyyy-MM-dd. */
public class FastDate extends Datetime {
    private static final long serialVersionUID = 1L;

    public FastDate() {
        super(LocalDate.now());
        setOptions(yyyyMMdd);
    }

    public FastDate(long timestamp) {
        super(timestamp);
        this.value = value.toLocalDate().atStartOfDay();
        setOptions(yyyyMMdd);
    }

    public FastDate(Date date) {
        super(date);
        this.value = value.toLocalDate().atStartOfDay();
        setOptions(yyyyMMdd);
    }

    public FastDate(LocalDate date) {
        super(date);
        setOptions(yyyyMMdd);
    }

    public FastDate(Datetime value) {
        super(value);
        this.value = this.value.toLocalDate().atStartOfDay();
        setOptions(yyyyMMdd);
    }

    @com.fasterxml.jackson.annotation.JsonCreator
    public FastDate(String text) {
        super(text);
        this.value = value.toLocalDate().atStartOfDay();
        setOptions(yyyyMMdd);
    }

    @Override
    protected FastDate create(LocalDateTime value) {
        return new FastDate(value.toLocalDate());
    }

    @Override
    public FastDate inc(DateType type, int offset) {
        return (FastDate) super.inc(type, offset);
    }

    @Override
    public FastDate toMonthBof() {
        return (FastDate) super.toMonthBof();
    }

    @Override
    public FastDate toMonthEof() {
        return (FastDate) super.toMonthEof();
    }

    @Override
    public FastDate toFastDate() {
        return this;
    }

    @Override
    public String toString() {
        return getDate();
    }
}
