/*
 * Formula function "me" that reads a field of the current row of the result table being
 * calculated. A column reference such as "#12" is mapped to a table and a field. The value is
 * returned only when that table equals the one given at construction; otherwise the result is
 * null.
 */
package site.obvoro.common.admin.other.func;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;

import site.obvoro.common.admin.other.func.impl.FunctionAnalyzeImpl;

public class Function_Me extends Handle implements FunctionAnalyzeImpl {
    //表单公式表名，内部使用
    private String table = null;
    //当前数据源，内部使用
    private DataRow current = null;
    //函数列与数据表字段映射
    private ITableColumn tableColumn;

    private String defaultField;

    public Function_Me(IHandle handle, String table) {
        super(handle);
        this.setTable(table);
    }

    @Override
    public String name() {
        return "me";
    }

    @Override
    public String description() {
        return Lang.as("获取当前计算结果表中的字段值");
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // Empty text returns the default field, but only when one is set. In every other case the
        // text must hold at least one character, because the first one is dropped below.
        if (Utils.isEmpty(text) && !Utils.isEmpty(this.defaultField)) {
            //文本为空时返回默认字段值
            return current.getString(defaultField);
        }
        String columnNo = text.substring(1, text.length());

        ColumnMeta meta = null;
        // A mapping object, when set, takes precedence over the database lookup.
        if (tableColumn != null) {
            meta = tableColumn.getMeta(columnNo);
        } else {
            //未设置映射时从数据库读取
            meta = ColumnMeta.getDefault(this, columnNo);
        }
        // An unmapped column has a null table, which never equals the configured table, so it
        // yields null.
        if (table.equals(meta.table())) {
            String value = "";
            try {
                // Numbers come back in plain notation, so 1E+3 becomes "1000". If reading the
                // field as a BigDecimal throws for any reason, the raw string is returned instead.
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

    public void setDefaultField(String defaultField) {
        this.defaultField = defaultField;
    }
}
