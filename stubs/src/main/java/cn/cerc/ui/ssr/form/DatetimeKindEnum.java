// Stand-in for the framework's cn.cerc.ui.ssr.form.DatetimeKindEnum, written from this program's callers.
package cn.cerc.ui.ssr.form;

public enum DatetimeKindEnum {
    Datetime, Date, YearMonth, Time;
}
