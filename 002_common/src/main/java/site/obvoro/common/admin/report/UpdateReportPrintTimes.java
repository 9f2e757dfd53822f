/*
 * Base for classes that record prints, with subclasses naming the document table through getTable.
 * updatePrintTimes queues an increment message through QueueUpdateTBPrintTimes, addressed with a
 * RemoteToken for the given corp. updateReportPrintTimes increments a ReportList row directly
 * while holding a Redis lock.
 */
package site.obvoro.common.admin.report;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Locker;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.cache.OurInfoList;

/**
 * 更新单据与报表的打印次数
 *
 */
public abstract class UpdateReportPrintTimes {

    public void updatePrintTimes(IHandle handle, String corpNo, String tbNo) {
        UpdateTBPrintTimesData data = new UpdateTBPrintTimesData(corpNo, tbNo, this.getTable());
        QueueUpdateTBPrintTimes queue = SpringBean.get(QueueUpdateTBPrintTimes.class);
        OurInfoList ourInfoList = SpringBean.get(OurInfoList.class);
        // The corp's Original value, lower-cased, is set on the queue bean before the message is
        // appended.
        Original original = ourInfoList.get(corpNo).get().getOriginal_();
        queue.setOriginal(original.name().toLowerCase());
        queue.appendToRemote(handle, new RemoteToken(handle, corpNo), data);
    }

    /**
     * 更新报表打印 报表打印占用redis，有时候可能会出现更新失败的情况
     * @param handle
     * @param rptClass 打印的类
     * @param fileName
     * @param rptCode 报表代码
     */
    public void updateReportPrintTimes(IHandle handle, String rptClass, String fileName, String rptCode) {
        // Example: class R, file f and code 01 give the lock key R.f.01; the lock is also grouped
        // by the subclass's simple name.
        String key = String.join(".", rptClass, fileName, rptCode);
        try (Locker lock = new Locker(this.getClass().getSimpleName(), key)) {
            // If requestLock returns false, nothing is updated and no error is raised.
            if (lock.requestLock("报表更新打印次数", 3000)) {
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select * from %s", "ReportList");
                ds.add("where Class_='%s' and FileName_='%s' and Code_='%s'", rptClass, fileName, rptCode);
                ds.open();
                if (!ds.eof()) {
                    ds.edit();
                    ds.setValue("PrintTimes_", ds.getInt("PrintTimes_") + 1);
                    ds.post();
                }
            }
        }
    }

    public abstract String getTable();
}
