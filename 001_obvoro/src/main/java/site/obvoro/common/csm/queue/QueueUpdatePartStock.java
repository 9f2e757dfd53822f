/*
 * Recomputes stock after a synced document is finished or cancelled, one body row at a time. Each
 * row becomes a StockData entry in an UpdateManager whose book month is taken from the head's
 * TBDate_. The entries feed a total book and a detail book, and each row also gets a quantity log
 * line. A Redis lock per corp keeps two runs for the same corp from overlapping. All writes share
 * one transaction, which is committed only after every row is booked.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.db.redis.Locker;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.exception.SQLParallelWriteException;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.plugins.CorpConfig;
import site.obvoro.common.stock.bo.StockData;
import site.obvoro.common.stock.bo.StockDetailBook;
import site.obvoro.common.stock.bo.StockNumLogAppend;
import site.obvoro.common.stock.bo.StockTotalBook;

/**
 * 客户端远程提交单据后的库存回算
 */
@Description("云仓同步单据后商品库存回算")
@LastModified(name = "陈明", date = "2023-12-30")
@Component
public class QueueUpdatePartStock extends AbstractObjectQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueUpdatePartStock.class);

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    /**
     * Messages are carried by Sqlmq with a delay of 2 instead of the RabbitMQ default that
     * RemoteSyncQueueData declares.
     */
    public QueueUpdatePartStock() {
        this.setService(QueueServiceEnum.Sqlmq);
        this.setDelayTime(2);
    }

    @Override
    public String appendToLocal(IHandle handle, RemoteSyncQueueData data) {
        // The group is cleared before each local append.
        this.setGroup(null);
        return super.appendToLocal(handle, data);
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        DataSet dataIn = entity.getData();
        UpdateManager um = new UpdateManager(handle);
        um.setBookMonth(dataIn.head().getDatetime("TBDate_").getYearMonth());
        // Both books skip the stock-sufficiency check; the detail book checks warehouse access
        // only when CorpConfig enables it for the corp.
        um.addBook(new StockTotalBook().setSkipStockCheck(true));
        um.addBook(new StockDetailBook().setSkipStockCheck(true)
                .setEnableCWAccessCheck(CorpConfig.enableWHAccess(handle)));
        StockNumLogAppend stockLog = new StockNumLogAppend();
        // The lock key combines this class name with the corp number, so different corps never
        // block each other.
        try (Locker locker = new Locker(QueueUpdatePartStock.class.getSimpleName(), handle.getCorpNo())) {
            try (Transaction tx = new Transaction(handle)) {
                // If the lock is not won within 3000, the method returns false without touching
                // stock and commits nothing.
                if (!locker.requestLock("updatePartStock", 3000)) {
                    log.info("{} 库存更新 {} 正在执行中，待执行完再次执行", handle.getCorpNo(), dataIn.json());
                    return false;
                }
                double oriUP, num;
                // In each case num starts as the row quantity and ends as the signed quantity for
                // the log: stock leaving the warehouse is logged negative. For example, a finished
                // BO row of 4 gives stock -4, outNum 4 and log -4.
                for (dataIn.first(); dataIn.fetch(); ) {
                    oriUP = dataIn.getDouble("OriUP_");
                    num = dataIn.getDouble("Num_");
                    // 重算库存
                    var stockData = um.add(new StockData());
                    stockData.setDate(dataIn.head().getDatetime("TBDate_"));
                    stockData.setPartCode(dataIn.getString("PartCode_"));
                    stockData.setCwCode(dataIn.getString("CWCode_"));
                    // Any consumer type other than Finish, including null, takes the reversal
                    // branch below.
                    if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                        switch (entity.getSrcTB()) {
                            case AO -> {
                                stockData.setStock(num);
                                stockData.setInNum(num).setInAmount(num * oriUP);
                            }
                            case BO -> {
                                stockData.setStock(num * -1);
                                stockData.setOutNum(num).setOutAmount(num * oriUP);
                                num = -dataIn.getDouble("Num_");
                            }
                            case BC -> {
                                double spareNum = dataIn.getDouble("SpareNum_");
                                stockData.setStock(num * -1); // 销售
                                // Spare quantity is left out of the amount: num 10, SpareNum_ 2
                                // and OriUP_ 5 give an out amount of (10 - 2) * 5 = 40, while
                                // outNum stays 10.
                                stockData.setOutNum(num).setOutAmount((num - spareNum) * oriUP);
                                num = -dataIn.getDouble("Num_");
                            }
                            case AB -> {
                                double spareNum = dataIn.getDouble("SpareNum_");
                                stockData.setStock(num);// 采购入库
                                stockData.setInNum(num).setInAmount((num - spareNum) * oriUP);
                            }
                            case AE -> {
                                double spareNum = dataIn.getDouble("SpareNum_");
                                stockData.setStock(num); // 库存调整
                                stockData.setAdjuNum(num).setAdjuAmount((num - spareNum) * oriUP);
                            }
                            case BR -> {
                                double spareNum = dataIn.getDouble("SpareNum_");
                                stockData.setStock(num * -1);
                                stockData.setBrNum(num).setBrAmount((num - spareNum) * oriUP);
                                num = -dataIn.getDouble("Num_");
                            }
                            // An unknown document type throws, which the catch turns into false,
                            // so no row of the message is committed.
                            default -> throw new IllegalArgumentException("Unexpected value: " + entity.getSrcTB());
                        }
                        stockLog.append(handle, dataIn.getString("TBNo_"), dataIn.head().getFastDate("TBDate_"),
                                dataIn.getString("PartCode_"), dataIn.getString("CWCode_"), num, 1);
                    } else {
                        // Each case mirrors its Finish case with the signs flipped. A cancelled BO
                        // of 4 gives stock +4, outNum -4 and log +4, since num keeps its sign.
                        switch (entity.getSrcTB()) {
                            case AO -> {
                                stockData.setStock(num * -1);
                                stockData.setInNum(num * -1).setInAmount(num * oriUP * -1);
                                num = -dataIn.getDouble("Num_");
                            }
                            case BO -> {
                                stockData.setStock(num);
                                stockData.setOutNum(num * -1).setOutAmount(num * oriUP * -1);
                            }
                            case BC -> {
                                double spareNum = dataIn.getDouble("SpareNum_");
                                stockData.setStock(num);
                                stockData.setOutNum(num * -1).setOutAmount((num - spareNum) * oriUP * -1);
                            }
                            case AB -> {
                                double spareNum = dataIn.getDouble("SpareNum_");
                                stockData.setStock(num * -1);
                                stockData.setInNum(num * -1).setInAmount((num - spareNum) * oriUP * -1);
                                num = -dataIn.getDouble("Num_");
                            }
                            case AE -> {
                                double spareNum = dataIn.getDouble("SpareNum_");
                                stockData.setStock(num * -1);
                                stockData.setAdjuNum(num * -1).setAdjuAmount((num - spareNum) * oriUP * -1);
                                num = -dataIn.getDouble("Num_");
                            }
                            case BR -> {
                                double spareNum = dataIn.getDouble("SpareNum_");
                                stockData.setStock(num);
                                stockData.setBrNum(num * -1).setBrAmount((num - spareNum) * oriUP * -1);
                            }
                            default -> throw new IllegalArgumentException("Unexpected value: " + entity.getSrcTB());
                        }
                        stockLog.append(handle, dataIn.getString("TBNo_"), dataIn.head().getFastDate("TBDate_"),
                                dataIn.getString("PartCode_"), dataIn.getString("CWCode_"), num, 0);
                    }
                }
                // The books are written only after every row has been added, and the commit
                // follows, so one failing row rolls back the whole message.
                um.execute();
                tx.commit();
                return true;
            }
        } catch (Exception e) {
            // The exception is wrapped with the handle and the message JSON for logging only; the
            // method still returns false.
            var exception = new SQLParallelWriteException(e, handle, JsonTool.toJson(entity));
            log.error("队列 {}，业务执行报错：{}", this.getClass().getSimpleName(), e.getMessage(), exception);
            return false;
        }
    }
}
