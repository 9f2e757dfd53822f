/*
 * Applies the stock effect of a synced document, carried in a queue message, to one company's
 * stock books. execute reads the message's dataset, sets the book month from the head date and
 * registers a total book and a detail book. Then, under a per-company lock and a single
 * transaction, it turns each body row into a signed StockData change plus a stock-number log
 * entry. The consumer type chooses between applying the document (Finish) and reversing it, and
 * the source type chooses which monthly column receives the quantity and amount.
 * UpdateManager.execute writes the book changes only after every row has been built, and they are
 * committed together.
 */
package site.obvoro.common.stock.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.exception.SQLParallelWriteException;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Locker;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.stock.bo.StockData;
import site.obvoro.common.stock.bo.StockDetailBook;
import site.obvoro.common.stock.bo.StockNumLogAppend;
import site.obvoro.common.stock.bo.StockTotalBook;

@Description("云仓同步单据后商品库存回算")
@LastModified(name = "张三", date = "2023-12-30")
@Component
public class QueueUpdatePartStock extends AbstractObjectQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueUpdatePartStock.class);
    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    public int getSleep() {
        return 3;
    }

    /**
     * Adds nothing to the inherited enqueue and returns whatever the parent returns for the
     * message.
     */
    @Override
    public String appendToLocal(IHandle handle, RemoteSyncQueueData data) {
        return super.appendToLocal(handle, data);
    }

    /**
     * Returns true only when every row was booked and the transaction committed. It returns false,
     * with nothing committed, when the lock is not obtained in time or any exception is raised,
     * including one for an unknown source type.
     */
    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        DataSet dataIn = entity.getData();
        UpdateManager um = new UpdateManager(handle);
        // The month of the head's TBDate_ becomes the book month, so all rows of one document land
        // in the same month.
        um.setBookMonth(dataIn.head().getDatetime("TBDate_").getYearMonth());
        // Both books skip the stock check; the detail book's warehouse-access check follows the
        // company's configuration.
        um.addBook(new StockTotalBook().setSkipStockCheck(true));
        um.addBook(new StockDetailBook().setSkipStockCheck(true)
                .setEnableCWAccessCheck(CorpConfig.enableWHAccess(handle)));
        StockNumLogAppend stockLog = new StockNumLogAppend();

        // The lock key is the class name plus the company, so within this queue only one document
        // per company is booked at a time.
        try (Locker locker = new Locker(QueueUpdatePartStock.class.getSimpleName(), handle.getCorpNo())) {
            try (Transaction tx = new Transaction(handle)) {
                // The lock is requested inside the open transaction, so a failed request returns
                // false with nothing written; 3000 is the wait passed to the locker.
                if (!locker.requestLock("updatePartStock", 3000)) {
                    log.info("{} 库存更新 {} 正在执行中，待执行完再次执行", handle.getCorpNo(), dataIn.json());
                    return false;
                }
                // Rewinds to the first row so that fetch visits every body row.
                dataIn.first();
                while (dataIn.fetch()) {
                    var oriUP = dataIn.getDouble("OriUP_");
                    var num = dataIn.getDouble("Num_");
                    // um.add registers the new StockData with the manager and returns it, so the
                    // setters below fill the entry that execute will book later.
                    var stockData = um.add(new StockData());
                    stockData.setDate(dataIn.head().getDatetime("TBDate_"));
                    stockData.setPartCode(dataIn.getString("PartCode_"));
                    stockData.setCwCode(dataIn.getString("CWCode_"));
                    // Finish applies the document: AO, AB and AE add stock, while BO, BC and BR
                    // subtract it. After each case, num holds the signed stock change that goes to
                    // the log; for example, BO with Num_ 10 sets stock -10 and OutNum 10, and logs
                    // -10.
                    if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                        switch (entity.getSrcTB()) {
                        case AO -> {
                            //入库
                            stockData.setStock(num);
                            //月报
                            stockData.setInNum(num).setInAmount(num * oriUP);
                        }
                        case BO -> {
                            //出库
                            stockData.setStock(num * -1);
                            //月报
                            stockData.setOutNum(num).setOutAmount(num * oriUP);
                            num = -dataIn.getDouble("Num_");
                        }
                        // Example: Num_ 10, SpareNum_ 2 and OriUP_ 5 give stock -10, OutNum 10 and
                        // OutAmount (10-2)*5 = 40. The spare quantity counts toward the number but
                        // not the amount.
                        case BC -> {
                            //采购退货出库
                            var spareNum = dataIn.getDouble("SpareNum_");
                            //出库
                            stockData.setStock(num * -1);
                            //月报
                            stockData.setOutNum(num).setOutAmount((num - spareNum) * oriUP);
                            num = -dataIn.getDouble("Num_");
                        }
                        case AB -> {
                            //采购入库
                            var spareNum = dataIn.getDouble("SpareNum_");
                            //入库
                            stockData.setStock(num);
                            //月报
                            stockData.setInNum(num).setInAmount((num - spareNum) * oriUP);
                        }
                        case AE -> {
                            var spareNum = dataIn.getDouble("SpareNum_");
                            stockData.setStock(num);
                            //月报
                            stockData.setAdjuNum(num).setAdjuAmount((num - spareNum) * oriUP);
                        }
                        case BR -> {
                            //采购调拨单
                            var spareNum = dataIn.getDouble("SpareNum_");
                            //出库
                            stockData.setStock(num * -1);
                            //月报
                            stockData.setBrNum(num).setBrAmount((num - spareNum) * oriUP);
                            num = -dataIn.getDouble("Num_");
                        }
                        // Any other source type throws, and the outer catch turns that into a
                        // logged failure and a false result.
                        default -> throw new IllegalArgumentException("Unexpected value: " + entity.getSrcTB());
                        }
                        // A last argument of 1 marks an applying entry; the reversal branch passes
                        // 0.
                        stockLog.append(handle, dataIn.getString("TBNo_"), dataIn.head().getFastDate("TBDate_"),
                                dataIn.getString("PartCode_"), dataIn.getString("CWCode_"), num, 1);
                    } else {
                        // Any other consumer type reverses the document: each stock, number and
                        // amount is the Finish value with its sign flipped.
                        switch (entity.getSrcTB()) {
                        case AO -> {
                            //入库
                            stockData.setStock(num * -1);
                            //月报
                            stockData.setInNum(num * -1).setInAmount(num * oriUP * -1);
                            num = -dataIn.getDouble("Num_");
                        }
                        case BO -> {
                            //出库
                            stockData.setStock(num);
                            //月报
                            stockData.setOutNum(num * -1).setOutAmount(num * oriUP * -1);
                        }
                        case BC ->  {
                            //采购退货出库
                            var spareNum = dataIn.getDouble("SpareNum_");
                            //出库
                            stockData.setStock(num);
                            //月报
                            stockData.setOutNum(num * -1).setOutAmount((num - spareNum) * oriUP * -1);
                        }
                        // Example: reversing an AB row with Num_ 10, SpareNum_ 2 and OriUP_ 5
                        // gives stock -10, InNum -10, InAmount -40 and a log quantity of -10.
                        case AB -> {
                            //采购入库
                            var spareNum = dataIn.getDouble("SpareNum_");
                            //入库
                            stockData.setStock(num * -1);
                            //月报
                            stockData.setInNum(num * -1).setInAmount((num - spareNum) * oriUP * -1);
                            num = -dataIn.getDouble("Num_");
                        }
                        case AE -> {
                            var spareNum = dataIn.getDouble("SpareNum_");
                            stockData.setStock(num * -1);
                            //月报
                            stockData.setAdjuNum(num * -1).setAdjuAmount((num - spareNum) * oriUP * -1);
                            num = -dataIn.getDouble("Num_");
                        }
                        case BR -> {
                            //采购调拨单
                            var spareNum = dataIn.getDouble("SpareNum_");
                            //出库
                            stockData.setStock(num);
                            //月报
                            stockData.setBrNum(num * -1).setBrAmount((num - spareNum) * oriUP * -1);
                        }
                        default -> throw new IllegalArgumentException("Unexpected value: " + entity.getSrcTB());
                        }
                        stockLog.append(handle, dataIn.getString("TBNo_"), dataIn.head().getFastDate("TBDate_"),
                                dataIn.getString("PartCode_"), dataIn.getString("CWCode_"), num, 0);
                    }
                }
                // All collected entries are booked only after the loop, so a throw while reading
                // any row leaves the books untouched.
                um.execute();
                tx.commit();
                return true;
            }

        } catch (Exception e) {
            // This exception is built only to carry the handle and the message as JSON into the
            // error log; it is not thrown.
            var exception = new SQLParallelWriteException(e, handle, JsonTool.toJson(entity));
            log.error("队列 {}，业务执行报错：{}", this.getClass().getSimpleName(), e.getMessage(), exception);
            return false;
        }
    }

}
