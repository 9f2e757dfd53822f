/*
 * Formula function "locate" that looks up a value in a cached data set. It maps two column numbers
 * to one table and two fields, finds the row whose first field equals the given value, and returns
 * the second field of that row. Data sets must be registered with addTable under their table code
 * before process runs. Mappings come from setTableColumn, or from t_custom_field when none are
 * set.
 */
package site.obvoro.common.admin.other.func;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.admin.other.func.impl.FunctionAnalyzeImpl;

public class Function_Locate extends Handle implements FunctionAnalyzeImpl {
    //数据源缓存
    private Map<String, DataSet> tables = new HashMap<>();
    //函数列与数据表字段映射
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
        return Lang.as("根据函数列号查找对应数据表及字段");
    }

    @Override
    public String process(FunctionManage manage, String text) {
        String[] arr = text.split(",");
        //至少需要3个参数
        if(arr.length < 3){
            throw new RuntimeException(Lang.as("参数异常！"));
        }
        //左侧公式对应点
        String columnNoL = arr[0].trim().substring(1);
        //左侧公式字段的值
        String localValue = arr[1].trim();
        //右侧公式对应点
        String columnNoR = arr[2].trim().substring(1);

        //未找到时的默认值
        String def = arr.length > 3 ? arr[3].trim() : null;

        //左表信息
        ColumnMeta metaL = null;
        //右表信息
        ColumnMeta metaR = null;
        // When a mapping list is set, its first entry resolves the left column and its second
        // entry the right one, so the list needs at least two entries.
        if (tableColumn != null) {
            metaL = tableColumn.get(0).getMeta(columnNoL);
            metaR = tableColumn.get(1).getMeta(columnNoR);
        } else {
            // 未设置映射时从数据库读取
            metaL = ColumnMeta.getDefault(this, columnNoL);
            metaR = ColumnMeta.getDefault(this, columnNoR);
        }

        // 左侧表代码
        String localTable = metaL.table();
        // 左侧表字段
        String localField = metaL.field();

        // 右侧表代码
        String resultTable = metaR.table();
        // 右侧表字段
        String resultField = metaR.field();

        //左右表不一致，公式配置有误
        if (localTable == null || !localTable.equals(resultTable)) {
            throw new RuntimeException(Lang.as("计算公式设置有误"));
        }

        //获取缓存的数据集
        DataSet table = tables.get(localTable);
        // A table never registered through addTable fails here; it is not queried from the
        // database.
        if (table == null) {
            throw new RuntimeException("table data is not init：" + localTable);
        }
        //未打开则打开数据
        if (table instanceof MysqlQuery query) {
            // An inactive MysqlQuery is opened on first use and stays open in the cache for later
            // calls.
            if (!query.active()) {
                query.open();
            }
        }
        // locate moves the data set's current record and the result is read from that record. When
        // no row matches, the default is returned, which is null if only three arguments were
        // given.
        if (table.locate(localField, localValue)) {
            return table.getString(resultField);
        } else {
            //数据集中未找到指定字段的值
            return def;
        }

    }

    /**
     * 将指定表数据集加入缓存
     */
    public Function_Locate addTable(String tableCode, DataSet dataSet) {
        // Adding a second data set under the same code replaces the first one.
        this.tables.put(tableCode, dataSet);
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
