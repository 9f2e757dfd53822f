/*
 * Consumes CheckStockData messages and walks the year-months from ymFrom to ymTo in ascending
 * order. For each month, it finds StockNum rows whose opening stock differs from the prior month's
 * closing stock for the same part and warehouse. It queues one calStock job per such part for that
 * month. The walk stops at the first month with any difference. execute returns true in every
 * case.
 */
package site.obvoro.task.vine.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.AsyncService;

import org.springframework.stereotype.Component;

import site.obvoro.common.stock.StockServices;

@Component
public class QueueCheckStockNum extends AbstractObjectQueue<CheckStockData> {

    @Override
    public Class<CheckStockData> getClazz() {
        return CheckStockData.class;
    }

    @Override
    public boolean execute(IHandle handle, CheckStockData entity) {
        // 各年各月比对
        String corpNo = entity.getCorpNo();
        String ymFrom = entity.getYmFrom();
        String ymTo = entity.getYmTo();

        // 比对上下月的期初与期末，发现差异的月份回算后不再继续比对后续月份
LOOP: while (ymFrom.compareTo(ymTo) <= 0) {
            boolean breakLoop = false;

            // 上一个月
            String proirMonth = new Datetime(ymFrom).inc(Datetime.DateType.Month, -1)
                    .getYearMonth();

            // 本月有数据，但期初与上月期末不同
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select PartCode_ from %s s where s.CorpNo_='%s'", "StockNum", corpNo);
            query.add("and s.YM_=%s and s.InitStock_<>(select Stock_ from %s", ymFrom, "StockNum");
            // If a part has no prior-month row, the subquery yields null and the <> test is not
            // true, so that part is not flagged.
            query.add("where CorpNo_='%s' and YM_=%s and PartCode_=s.PartCode_ and CWCode_=s.CWCode_)", corpNo, proirMonth);
            query.open();
            while (query.fetch()) {
                AsyncService app = new AsyncService(handle);
                // Each mismatched part gets its own calStock job for this month, under the
                // handle's user code.
                app.setSign(StockServices.TAppCalStock.calStock);
                app.setCorpNo(corpNo);
                DataRow headIn = app.dataIn().head();
                headIn.setValue("YM", ymFrom);
                headIn.setValue("UserCode_", handle.getUserCode());
                headIn.setValue("PartCode_", query.getString("PartCode_"));
                headIn.setValue("Excute", true);
                app.setSubject("每晚检测库存数量回算" + query.getString("PartCode_"));
                app.exec();
                breakLoop = true;
            }

            // For a range of months 1 to 6 with a mismatch in month 3, jobs are queued for month 3
            // and months 4 to 6 are never compared.
            if (breakLoop)
                break LOOP;

            // 更新下移
            ymFrom = new Datetime(ymFrom).inc(Datetime.DateType.Month, 1).getYearMonth();
        }
        return true;
    }
}
