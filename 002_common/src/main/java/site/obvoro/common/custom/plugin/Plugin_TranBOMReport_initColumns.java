/*
 * One hook, given the print template and its list of columns, so an implementation can change
 * those columns.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.mis.excel.output.Column;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.print.PrintTemplate;

import java.util.List;

public interface Plugin_TranBOMReport_initColumns extends Plugin {

    void customer_initColumns(PrintTemplate print, List<Column> items);

}
