/*
 * Function "locate" resolves two column numbers to table and field pairs and requires both to be
 * on the same table. It finds the row whose local field equals the given value and returns that
 * row's result field, or a default. Data sets must be registered with addTable under their table
 * code before process runs. Columns resolve through the first two ITableColumn entries when a list
 * is set, otherwise through t_custom_field using this handle.
 */
package site.obvoro.common.func;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.func.impl.FunctionAnalyzeImpl;

//跨表获取指定数据集内某条符合条件记录的值
//调用格式：locate(#列号本表取值条件,列号,#列号取值求值条件,列号)
public class Function_Locate extends Handle implements FunctionAnalyzeImpl {
    /**
     * Data sets keyed by table code; the same instance serves every call.
     */
    private Map<String, DataSet> tables = new HashMap<>();
    /**
     * When set, index 0 resolves the local column and index 1 the result column, so at least two
     * entries are needed.
     */
    private List<ITableColumn> tableColumn;

    public Function_Locate(IHandle handle) {
        super(handle);
    }

    @Override
    public String name() {
        return "locate";
    }

    @Override
    public String description() {
        return "根据函数列号查找对应数据表及字段";
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // 例如 locate(#102,value(#1),#100,)
        // 下面是获取底表中取值条件及所取值
        String[] arr = text.split(",");
        // Fewer than three comma parts is rejected; the fourth part, the default, is optional.
        if (arr.length < 3) {
            throw new RuntimeException("参数异常！");
        }
        // 本表取值条件列号
        String columnNoL = arr[0].substring(1, arr[0].length());
        String localValue = arr[1].trim();
        // 求值条件列号
        String columnNoR = arr[2].substring(1, arr[2].length());
        // 求值条件不满足返回的值
        String def = arr.length > 3 ? arr[3].trim() : null;
        ColumnMeta metaL = null;
        ColumnMeta metaR = null;
        if (tableColumn != null) {
            metaL = tableColumn.get(0).getMeta(columnNoL);
            metaR = tableColumn.get(1).getMeta(columnNoR);
        } else {
            metaL = ColumnMeta.getDefault(this, columnNoL);
            metaR = ColumnMeta.getDefault(this, columnNoR);
        }
        String localTable = metaL.table();
        String localField = metaL.field();
        String resultTable = metaR.table();
        String resultField = metaR.field();
        // Both columns must map to the same table; an unresolved local column with a null table
        // also fails here.
        if (localTable == null || !localTable.equals(resultTable)) {
            throw new RuntimeException("计算公式设置有误");
        }
        DataSet table = tables.get(localTable);
        if (table == null) {
            throw new RuntimeException("table data is not init：" + localTable);
        }
        // A MysqlQuery registered unopened is opened on first use and stays open for later calls.
        if (table instanceof MysqlQuery) {
            MysqlQuery query = (MysqlQuery) table;
            if (!query.active()) {
                query.open();
            }
        }
        if (table.locate(localField, localValue)) {
            return table.getString(resultField);
        }
        // Returned when no row matches: the fourth argument, or null when none was given.
        return def;
    }

    public Function_Locate addTable(String tableCode, DataSet dataSet) {
        tables.put(tableCode, dataSet);
        return this;
    }

    public List<ITableColumn> tableColumn() {
        return tableColumn;
    }

    public Function_Locate setTableColumn(List<ITableColumn> tableColumn) {
        this.tableColumn = tableColumn;
        return this;
    }
}
