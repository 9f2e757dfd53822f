// Stand-in for the framework's cn.cerc.mis.excel.output.Column, written from this program's callers.
package cn.cerc.mis.excel.output;

import cn.cerc.db.core.DataRow;

/** One column of an exported sheet: the field it shows, its title, width and alignment. */
public abstract class Column {
    private String code;
    private String name;
    private int width;
    private String align;
    private DataRow record;

    public Column() {
    }

    public Column(String code, String name, int width) {
        this.code = code;
        this.name = name;
        this.width = width;
    }

    /** The value of this column in the current record. */
    public abstract Object getValue();

    public String getString() {
        Object value = getValue();
        return value == null ? "" : value.toString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public DataRow getRecord() {
        return record;
    }

    public void setRecord(DataRow record) {
        this.record = record;
    }
}
