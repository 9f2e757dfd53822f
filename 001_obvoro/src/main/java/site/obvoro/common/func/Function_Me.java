/*
 * Function "me" returns a field value from the current DataRow. It resolves a "#"-prefixed column
 * number to a table and field pair through the ITableColumn if one is set, otherwise through
 * t_custom_field. It answers only when that pair is on this instance's table. When the text is
 * empty and a default field is set, that field is returned directly. setCurrent must be called
 * before process.
 */
package site.obvoro.common.func;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;

import site.obvoro.common.func.impl.FunctionAnalyzeImpl;

public class Function_Me extends Handle implements FunctionAnalyzeImpl {
    private String table = null;
    private DataRow current = null;
    /**
     * When null, every lookup queries t_custom_field through this handle.
     */
    private ITableColumn tableColumn;
    private String defaultField;

    public Function_Me(IHandle handle, String table) {
        super(handle);
        setTable(table);
    }

    @Override
    public String name() {
        return "me";
    }

    @Override
    public String description() {
        return "获取当前计算结果表中的字段值";
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // Without a defaultField, the text must be non-empty, because the next line drops its
        // first character.
        if(Utils.isEmpty(text) && !Utils.isEmpty(defaultField) ) {
            return current.getString(defaultField);
        }

        // "#12" gives the column number "12".
        String columnNo = text.substring(1, text.length());
        ColumnMeta meta = null;
        if (tableColumn != null) {
            meta = tableColumn.getMeta(columnNo);
        } else {
            meta = ColumnMeta.getDefault(this, columnNo);
        }
        // A column on another table, or one not found (null table), yields null.
        if (table.equals(meta.table())) {
            String value = "";
            try {
                // Numeric values come back in plain notation, e.g. 1E+3 as "1000"; if
                // getBigDecimal throws, the raw string is used instead.
                value = current.getBigDecimal(meta.field()).toPlainString();
            } catch (Exception e) {
                value = current.getString(meta.field());
            }
            return value;
        }
        return null;
    }

    public DataRow current() {
        return current;
    }

    public Function_Me setCurrent(DataRow current) {
        this.current = current;
        return this;
    }

    public String table() {
        return table;
    }

    public Function_Me setTable(String table) {
        this.table = table;
        return this;
    }

    public ITableColumn tableColumn() {
        return tableColumn;
    }

    public Function_Me setTableColumn(ITableColumn tableColumn) {
        this.tableColumn = tableColumn;
        return this;
    }

    /**
     * 参数为空时返回当前行中该字段的值
     *
     * @param defaultField 当前行的字段Code
     */
    public void setDefaultField(String defaultField) {
        this.defaultField = defaultField;
    }
}
