/*
 * Consumes queue messages that turn a business document into accounting voucher drafts for the
 * general ledger. append checks the required fields of a TransferAccData and pushes its row to the
 * local queue. execute resolves the QueueAccSource bean named in the message, locks the document,
 * builds head and body data through AccTransferModeExecute and commits the vouchers in one
 * transaction. Failures are counted in Redis per corp, source, document and xid, and execute
 * pauses and calls itself again until the fifth failure. It then records the document as 抛转失败
 * through failureHandling and drops the message.
 */
package site.obvoro.common.accounting.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.log.KnowallException;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidateException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeExecute;
import site.obvoro.common.accounting.queue.transfer.AbstractTransferQueue;
import site.obvoro.common.accounting.queue.transfer.TransferAccData;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;

/**
 * 业务单据生成会计凭证
 * 转总账
 */
@Description("业务单据生成会计凭证")
@Component
public class QueueAccTransfer extends AbstractTransferQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueAccTransfer.class);
    /**
     * Lifetime in seconds passed to setex for the failure counter, so a count left behind expires
     * after one day.
     */
    private static final int TIMEOUT_24_HOUR = 86400;

    /**
     * Queue topic; this string appears in every log line of this class.
     */
    public String getTopic() {
        return "acc-tracsfer";
    }

    /**
     * Validates sourceClass, tbNo, tb, tbDate and state in that order and throws on the first
     * missing one, so an incomplete request is never queued; the returned string is whatever
     * pushToLocal returns.
     */
    public String append(IHandle handle, TransferAccData data) {
        if (Utils.isEmpty(data.getSourceClass())) {
            throw new RuntimeException("sourceClass is null");
        }
        if (Utils.isEmpty(data.getTbNo())) {
            throw new RuntimeException("tbNo is null");
        }
        if (Utils.isEmpty(data.getTb())) {
            throw new RuntimeException("tb is null");
        }
        if (data.getTbDate() == null) {
            throw new RuntimeException("tbDate is null");
        }
        if (data.getState() == null) {
            throw new RuntimeException("state is null");
        }
        DataRow dataRow = data.dataRow();
        log.debug("队列 {} 添加队列消息 {}", getTopic(), dataRow);
        return super.pushToLocal(handle, dataRow);
    }

    @Override
    public boolean execute(IHandle handle, DataRow msg, MessageProps props) {
        // Without an opening year-month no voucher can be placed, so the message is treated as
        // consumed (true), with no retry and no failure record.
        String ym = AccGeneralInitYearMonth.getYearMonth(handle);
        if (Utils.isEmpty(ym)) {
            log.warn("队列 {}  消息消费失败 开帐年月为空！，帐套为 {}", getTopic(), handle.getCorpNo());
            return true;
        }
        String simpleName = QueueAccTransfer.class.getSimpleName();
        String sourceClass = msg.getString("sourceClass");
        String tempGroup = msg.getString("tempGroup");
        String tbNo = msg.getString("tbNo");
        String xid = msg.getString("xid");
        // An empty document number is also dropped at once, before any bean lookup, lock or
        // counter.
        if (Utils.isEmpty(tbNo)) {
            log.warn("转总账队列： {} 消息消费失败 业务单号不允许为空！帐套为 {}", getTopic(), handle.getCorpNo());
            return true;
        }
        // 记录失败次数的键
        String redisKey = String.format("%s_%s_%s_%s_%s", simpleName, handle.getCorpNo(), sourceClass, tbNo, xid);
        // 获取单据
        var source = (QueueAccSource) SpringBean.get(sourceClass);
        // Returning here, before the try, means the catch below never sees a null source, so
        // failureHandling can call source.getTB().
        if (source == null) {
            log.warn("队列 {} 消息消费失败 获取QueueAccSource异常：找不到名称为 {} 的bean，帐套为 {}", getTopic(), sourceClass, handle.getCorpNo());
            return true;
        }
        // 锁定单据
        String lockKey = String.join(".", handle.getCorpNo(), sourceClass, tbNo);
        // The lock key is corp.sourceClass.tbNo without xid, so two messages for the same document
        // are serialised, while the failure counter is kept per message. Try-with-resources closes
        // the lock and the uncommitted transaction before the catch block runs, so each retry
        // takes the lock again and starts a fresh transaction.
        try (Locker lock = new Locker(QueueAccTransfer.class.getSimpleName(), lockKey);
             Transaction tx = new Transaction(handle)) {
            // requestLock is given 10000 as its wait limit; failing to get the lock throws, which
            // is counted and retried like any other exception.
            if (lock.requestLock("生成待抛砖凭证", 10000)) {
                AccTransferModeExecute modeExecute = new AccTransferModeExecute();
                modeExecute.createData(handle, source, tbNo);
                // 单头
                DataSet cdsH = modeExecute.getCdsTranH();
                // An empty head or body throws instead of returning, so the document goes through
                // the retry counter and ends in a failure record after five attempts.
                if (cdsH.eof()) {
                    throw new DataValidateException(String.format(Lang.as("队列 %s 消费失败 单头数据不允许为空"), this.getTopic()));
                }
                // 单身
                DataSet cdsB = modeExecute.getCdsTranB();
                if (cdsB.eof()) {
                    throw new DataValidateException(String.format(Lang.as("队列 %s 消费失败 单身数据不允许为空"), this.getTopic()));
                }

                // 获取单据基本数据
                DataRow data = source.getData(handle, cdsH, cdsB);
                // Fields of the message are copied onto the row built from the document, so where
                // both set a field the message value is what convert, the check and voucher
                // creation see.
                data.copyValues(msg);
                convert(data);
                // 检查是否合法
                if (!modeExecute.check(data)) {
                    return true;
                }
                modeExecute.createAccTemplate(sourceClass, tempGroup);
                // 生成凭证
                if (failed(handle, sourceClass, tbNo)) {
                    modeExecute.regenerate(data);
                } else {
                    modeExecute.execute(data);
                }
                // Every return or throw before this commit leaves the transaction uncommitted.
                tx.commit();
                log.debug("队列 {} 成功消费消息 参数 {}", getTopic(), data);
                return true;
            } else {
                throw new DataValidateException(Lang.as("生成待抛砖凭证锁定失败"));
            }
        } catch (Exception e) {
            // 在redis中记录失败次数
            try (Jedis redis = JedisFactory.getJedis()) {
                // An absent counter reads as 1. For a document that always fails, attempts read 1,
                // 2, 3 and 4 and write 2, 3, 4 and 5, then the fifth attempt reads 5 and gives up,
                // so there are five tries in all. The first failure is not logged; later ones are
                // logged with the message JSON.
                Integer i = Integer.valueOf(Optional.ofNullable(redis.get(redisKey)).orElse("1"));
                // 发生异常进行重试，达到5次则取消重试
                if (i >= 5) {
                    // Records the failure on the source-data entity with the exception message as
                    // remark, then deletes the counter so a later message with the same key starts
                    // again from 1.
                    failureHandling(handle, source, msg, e.getMessage());
                    // 从redis中删除并且从队列中把此消息去掉
                    redis.del(redisKey);
                    return true;
                } else if (i > 1) {
                    log.error("队列 {} 帐套 {} {} 消费失败 失败次数 {}", getTopic(), handle.getCorpNo(),
                            sourceClass, i, new KnowallException(e)
                                    .addMapOf("队列消息", msg.json())
                                    .addMapOf("异常消息", e.getMessage()));
                }
                // 将失败次数放入redis中，只保存24小时
                redis.setex(redisKey, TIMEOUT_24_HOUR, String.valueOf(i + 1));
                // 稍作等待后重试
                try {
                    // The retry is a direct recursive call to execute on this thread after a 200
                    // ms pause, made inside the open Jedis block.
                    TimeUnit.MILLISECONDS.sleep(200);
                } catch (InterruptedException ie) {
                    log.error("队列 {} 帐套 {} 队列消息 {} 异常信息 {} ",
                            getTopic(),
                            handle.getCorpNo(),
                            msg,
                            ie.getMessage(),
                            ie);
                    // Restores the interrupt flag and returns false instead of retrying.
                    Thread.currentThread().interrupt();
                    return false;
                }
                return execute(handle, msg, props);
            }
        }
    }

    /**
     * True only when a source-data row exists for the (sourceClass, tbNo) key and its state is
     * 抛转失败; no row means a first run.
     */
    private boolean failed(IHandle handle, String sourceClass, String tbNo) {
        EntityOne<AcSourceDataEntity> data = EntityOne.open(handle, AcSourceDataEntity.class, new String[]{sourceClass, tbNo});
        return data.isPresent()
                && data.get().getState_() == AcSourceDataEntity.StateEnum.抛转失败;
    }

    /**
     * Writes a 抛转失败 row from the raw message, not the converted row. The update steps change an
     * existing row, the second also setting data, subject, amount and remark; orElseInsert creates
     * the row with corp, source class and tb from source.getTB(). A missing tbDate falls back to a
     * new FastDate(), and a non-empty remark replaces the subject.
     */
    private void failureHandling(IHandle handle, QueueAccSource source, DataRow msg, String message) {
        final String sourceClass = msg.getString("sourceClass");
        final String tbNo = msg.getString("tbNo");

        EntityOne.open(handle, AcSourceDataEntity.class, new String[]{sourceClass, tbNo})
                .update(item -> {
                    item.setState_(AcSourceDataEntity.StateEnum.抛转失败);
                    item.setTb_state_(msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class));
                })
                .update(item -> {
                    item.setTb_date_(msg.hasValue("tbDate") ? msg.getFastDate("tbDate") : new FastDate());
                    item.setTb_state_(msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class));
                    item.setData_(msg.json());
                    item.setSubject_(msg.getString("subject"));
                    if (msg.hasValue("remark")) {
                        item.setSubject_(msg.getString("remark"));
                    }
                    item.setAmount_(msg.getDouble("amount"));
                    item.setState_(AcSourceDataEntity.StateEnum.抛转失败);
                    item.setRemark_(message);
                })
                .orElseInsert(item -> {
                    item.setCorp_no_(handle.getCorpNo());
                    item.setSource_class_(sourceClass);
                    item.setTb_(source.getTB().name());
                    item.setTb_no_(tbNo);
                    item.setTb_date_(msg.hasValue("tbDate") ? msg.getFastDate("tbDate") : new FastDate());
                    item.setTb_state_(msg.getEnum("state", AcSourceDataEntity.TbStateEnum.class));
                    item.setData_(msg.json());
                    item.setSubject_(msg.getString("subject"));
                    if (msg.hasValue("remark")) {
                        item.setSubject_(msg.getString("remark"));
                    }
                    item.setAmount_(msg.getDouble("amount"));
                    item.setState_(AcSourceDataEntity.StateEnum.抛转失败);
                    item.setRemark_(message);
                });
    }

    /**
     * Normalises money fields in place before the check. amount, toriAmount, fastAmount and
     * bankAmount are parsed as BigDecimal and rounded half-up to two places, e.g. "12.345" becomes
     * "12.35" and "7" becomes "7.00". profit is formatted with "#.####", keeping up to four
     * decimals. A value that is not a number throws and goes into the retry path.
     */
    private void convert(DataRow msg) {
        if (msg.hasValue("amount")) {
            msg.setValue("amount",
                    new BigDecimal(msg.getString("amount"))
                            .setScale(2, RoundingMode.HALF_UP).toString());
        }
        if (msg.hasValue("toriAmount")) {
            msg.setValue("toriAmount",
                    new BigDecimal(msg.getString("toriAmount"))
                            .setScale(2, RoundingMode.HALF_UP).toString());
        }
        if (msg.hasValue("fastAmount")) {
            msg.setValue("fastAmount",
                    new BigDecimal(msg.getString("fastAmount"))
                            .setScale(2, RoundingMode.HALF_UP).toString());
        }
        if (msg.hasValue("bankAmount")) {
            msg.setValue("bankAmount",
                    new BigDecimal(msg.getString("bankAmount"))
                            .setScale(2, RoundingMode.HALF_UP).toString());
        }
        if (msg.hasValue("profit")) {
            msg.setValue("profit", Utils.formatFloat("#.####", msg.getDouble("profit")));
        }
    }
}
