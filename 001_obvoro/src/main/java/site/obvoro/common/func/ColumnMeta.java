/*
 * Holds the table code and field code that a column number maps to, with fluent setters.
 * getDefault fills one by querying t_custom_field for the handle's company and the given column.
 */
package site.obvoro.common.func;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

public class ColumnMeta {
    private String table;
    private String field;

    public ColumnMeta() {
    }

    public ColumnMeta(String table, String field) {
        this.table = table;
        this.field = field;
    }

    public String table() {
        return table;
    }

    public ColumnMeta setTable(String table) {
        this.table = table;
        return this;
    }

    public String field() {
        return field;
    }

    public ColumnMeta setField(String field) {
        this.field = field;
        return this;
    }

    /**
     * 按列号从自定义字段表中读取所属表及字段，找不到时返回空的元数据
     */
    public static ColumnMeta getDefault(IHandle handle, String columnNo) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select TCode_,FCode_ from %s", "t_custom_field");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Col_", columnNo).build();
        ds.open();
        // With no matching row, both parts stay null. Function_Locate then throws, and Function_Me
        // returns null.
        if (ds.eof()) {
            return new ColumnMeta();
        }
        // Only the first returned row is read if several match.
        return new ColumnMeta(ds.getString("TCode_"), ds.getString("FCode_"));
    }
}
