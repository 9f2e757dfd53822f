/*
 * Contract for a task that runs an export from ExportExcelData and reports whether it finished.
 */
package site.obvoro.common.admin.other.excel;

public interface ExportExcelExecutorImpl {

    /**
     * 执行导出excel任务方法
     * @param exportExcelData
     * @return 任务是否完成 true完成 false未完成
     */
    public boolean execute(ExportExcelData exportExcelData);

}
