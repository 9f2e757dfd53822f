/*
 * Base class for report print counters. Subclasses name the document table through getTable.
 * updatePrintTimes does not write locally but sends an increment message to the corporation's
 * remote queue. updateReportPrintTimes increments the ReportList counter directly.
 */
package site.obvoro.common.admin.reports;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.report.UpdateTBPrintTimesData;

public abstract class UpdateReportPrintTimes {

    public void updatePrintTimes(IHandle handle, String corpNo, String tbNo) {

        var queue = new QueueUpdateTBPrintTimes();
        var data = new UpdateTBPrintTimesData(corpNo, tbNo, this.getTable());
        Original original = OurInfoList.get(corpNo).get().getOriginal_();
        // The queue target is the corporation's Original name in lower case, read from
        // OurInfoList.
        queue.setOriginal(original.name().toLowerCase());
        queue.appendToRemote(handle, new RemoteToken(handle, corpNo), data);
    }

    // 更新报表打印次数
    public void updateReportPrintTimes(IHandle handle, String reportClass, String fileName, String reportCode) {
        var ds = new MysqlQuery(handle);
        ds.add("select * from %s", "ReportList");
        ds.add("where Class_='%s' and FileName_='%s' and Code_='%s'", quoteValue(reportClass), quoteValue(fileName),
                quoteValue(reportCode));
        ds.open();
        // Only the first row matching class, file name and code is incremented; with no match the
        // table is left unchanged.
        if (!ds.eof()) {
            ds.edit();
            ds.setValue("PrintTimes_", ds.getInt("PrintTimes_") + 1);
            ds.post();
        }
    }

    public abstract String getTable();

    private static String quoteValue(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

}
