/*
 * Finds, month by month from the entity's start month through its end month inclusive, the part
 * codes whose opening stock differs from the previous month's closing stock for the same part and
 * warehouse, and queues a stock recalculation for each one. Each flagged part gets its own message
 * group holding one QueueCallPartStock item. The group carries the company, the current user, the
 * month and the part code.
 */
package site.obvoro.common.stock.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.task.CallStockData;
import site.obvoro.common.admin.task.QueueCallPartStock;
import site.obvoro.common.stock.queue.data.CheckStockData;

@Component
public class QueueCheckStockNum extends AbstractObjectQueue<CheckStockData> {

    @Override
    public Class<CheckStockData> getClazz() {
        return CheckStockData.class;
    }

    @Override
    public boolean execute(IHandle handle, CheckStockData entity, MessageProps props) {
        String corpNo = entity.getCorpNo();
        String ymFrom = entity.getYmFrom();
        String ymTo = entity.getYmTo();
        // Holds the part codes already queued in this run, across all months, so a part that
        // mismatches in several months is queued once, for the earliest such month.
        DataSet ds = new DataSet();

        // 逐月检测期初库存与上月期末库存不一致的料号，并提交回算
        while (ymFrom.compareTo(ymTo) <= 0) {
            // The month before ymFrom, e.g. for a ymFrom in January this is December of the prior
            // year; its closing Stock_ is compared with this month's InitStock_.
            String proirMonth = new Datetime(ymFrom).inc(Datetime.DateType.Month, -1).getYearMonth();
            MysqlQuery stockNum = new MysqlQuery(handle);
            stockNum.add("select PartCode_ from %s s where s.CorpNo_='%s'", "StockNum", Utils.safeString(corpNo));
            stockNum.add("and s.YM_='%s' and s.InitStock_<>(select Stock_ from %s", Utils.safeString(ymFrom),
                    "StockNum");
            // The subquery matches on company, prior month, part and warehouse; if the prior month
            // has no such row it yields NULL, the <> test is not true, and the part is not listed.
            stockNum.add("where CorpNo_='%s' and YM_='%s' and PartCode_=s.PartCode_ and CWCode_=s.CWCode_)",
                    Utils.safeString(corpNo), Utils.safeString(proirMonth));
            stockNum.open();
            while (stockNum.fetch()) {
                if (ds.locate("PartCode_", stockNum.getString("PartCode_"))) {
                    continue;
                }
                MessageGroup mg = new MessageGroup(handle, Lang.as("每晚检测库存数量回算") + stockNum.getString("PartCode_"));
                QueueCallPartStock queue = SpringBean.get(QueueCallPartStock.class);
                mg.addItem(queue.getToLocal(handle,
                        new CallStockData(corpNo, handle.getUserCode(), ymFrom, stockNum.getString("PartCode_"))));
                // Each group gets a fresh GUID as its serial number before it is started.
                mg.setSerialNumber(Utils.getGuid());
                mg.start();
                ds.append();
                ds.setValue("PartCode_", stockNum.getString("PartCode_"));
            }

            ymFrom = new Datetime(ymFrom).inc(Datetime.DateType.Month, 1).getYearMonth();
        }
        // Returns true whatever was found, including when no part is queued.
        return true;
    }

}
