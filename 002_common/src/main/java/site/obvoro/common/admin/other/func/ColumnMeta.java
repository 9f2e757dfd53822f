/*
 * Holds the table code and the field name that a formula column number maps to; the setters return
 * this so they can be chained.
 */
package site.obvoro.common.admin.other.func;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

public class ColumnMeta {
    private String table;
    private String field;

    public ColumnMeta() {
        super();
    }

    public ColumnMeta(String table, String field) {
        super();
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
     * Reads TCode_ and FCode_ from t_custom_field for the handle's corp and the given column
     * number. When no row matches it returns an empty meta whose table and field are null, not
     * null itself, so callers can test table() directly.
     */
    public static ColumnMeta getDefault(IHandle handle, String columnNo) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select TCode_,FCode_ from %s", "t_custom_field");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Col_", columnNo).build();
        ds.open();
        if (ds.eof()) {
            return new ColumnMeta();
        }
        return new ColumnMeta(ds.getString("TCode_"), ds.getString("FCode_"));
    }
}
