/*
 * Turns business documents into accounting vouchers through a RabbitMQ topic: append validates a
 * TransferAccData and pushes its row, and execute later consumes each row. execute looks up the
 * QueueAccSource bean named by sourceClass and uses AccTransferModeExecute inside one transaction
 * to load the document, check it and generate or regenerate the voucher. Failures are counted in
 * Redis under a key per company, source, document number and xid that expires after 24 hours. On
 * the fifth failure the message is dropped and the document is recorded as failed through
 * AcSourceDataEntity, which failed() later reads so that a rerun regenerates instead of
 * generating.
 */
package site.obvoro.common.finance.accounting;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeExecute;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.finance.transfer.AbstractTransferQueue;

@Description("业务单据生成会计凭证")
@Component
public class QueueAccTransfer extends AbstractTransferQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueAccTransfer.class);
    /**
     * Seconds in a day (86400), passed to Redis setex as the failure counter's lifetime.
     */
    private final static int TIMEOUT_24_HOUR = 60 * 60 * 24;

    /**
     * Every instance of this queue is bound to RabbitMQ rather than the default service.
     */
    public QueueAccTransfer() {
        setService(QueueServiceEnum.RabbitMQ);
    }

    @Override
    public String getTopic() {
        return "acc-tracsfer";
    }

    /**
     * Rejects the message before queueing when any key the consumer needs is missing, so
     * incomplete documents never reach execute; returns whatever pushToLocal returns for the
     * pushed row.
     */
    public String append(IHandle handle, TransferAccData transferAccData) {
        if (Utils.isEmpty(transferAccData.getSourceClass()))
            throw new RuntimeException("sourceClass is null");
        if (Utils.isEmpty(transferAccData.getTbNo()))
            throw new RuntimeException("tbNo is null");
        if (Utils.isEmpty(transferAccData.getTb()))
            throw new RuntimeException("tb is null");
        if (transferAccData.getTbDate() == null)
            throw new RuntimeException("tbNo is null");
        if (transferAccData.getState() == null)
            throw new RuntimeException("state is null");

        DataRow data = transferAccData.dataRow();
        log.debug("队列 {} 添加队列消息 {}", getTopic(), data);
        return super.pushToLocal(handle, data);
    }

    @Override
    public boolean execute(IHandle handle, DataRow data) {
        // With no opening year-month configured, vouchers cannot be posted, so the message is
        // acknowledged with true and discarded rather than retried.
        String ym = AccGeneralInitYearMonth.getYearMonth(handle);
        if (Utils.isEmpty(ym)) {
            log.warn("队列 {}  消息消费失败 开帐年月为空！，帐套为 {}", getTopic(), handle.getCorpNo());
            return true;
        }

        final String queueName = QueueAccTransfer.class.getSimpleName();
        String sourceClass = data.getString("sourceClass");
        String tempGroup = data.getString("tempGroup");
        String tbNo = data.getString("tbNo");
        String xid = data.getString("xid");

        // 业务单号不能为空
        if (Utils.isEmpty(tbNo)) {
            log.warn("转总账队列： {} 消息消费失败 业务单号不允许为空！帐套为 {}", getTopic(), handle.getCorpNo());
            return true;
        }

        // 失败次数计数键，保存24小时
        String key = String.format("%s_%s_%s_%s_%s", queueName, handle.getCorpNo(), sourceClass, tbNo, xid);

        // sourceClass is a bean name; an unknown name cannot succeed on retry, so the message is
        // dropped.
        QueueAccSource accSource = Application.getBean(sourceClass, QueueAccSource.class);
        if (accSource == null) {
            log.warn("队列 {} 消息消费失败 获取QueueAccSource异常：找不到名称为 {} 的bean，帐套为 {}", getTopic(),
                    sourceClass, handle.getCorpNo());
            return true;
        }
        // Everything generated for this document commits together at tx.commit(); any exception
        // before that point skips the commit and goes to the retry logic below.
        try (Transaction tx = new Transaction(handle)) {
            AccTransferModeExecute mode = new AccTransferModeExecute();
            mode.createData(handle, accSource, tbNo);
            DataSet cdsTranH = mode.getCdsTranH();
            DataSet cdsTranB = mode.getCdsTranB();
            // An empty header or body set counts as a failure and enters the retry count rather
            // than being dropped.
            if (cdsTranH.eof() || cdsTranB.eof())
                throw new DataValidateException(String.format("队列 %s 消息消费失败 获取QueueAccSource异常：数据头、数据体为空",
                        getTopic(), sourceClass, handle.getCorpNo()));

            // The source builds the voucher parameters from the loaded header and body, and then
            // the queued message's own fields are copied onto that row.
            DataRow params = accSource.getData(handle, cdsTranH, cdsTranB);
            params.copyValues(data);
            convert(params);
            // When the check rejects the parameters, the method returns true without committing,
            // so the message is consumed and no failure is counted.
            if (mode.check(params)) {
                mode.createAccTemplate(sourceClass, tempGroup);
                // 抛转失败重做，直接抛转
                if (failed(handle, sourceClass, tbNo))
                    mode.regenerate(params);
                else
                    mode.execute(params);
                tx.commit();
                log.debug("队列 {} 成功消费消息 参数 {}", getTopic(), params);
                return true;
            }
            return true;
        } catch (Exception e) {
            log.warn("队列 {} 帐套 {} 队列消息 {} 异常信息 {} ",
                    getTopic(), handle.getCorpNo(), data,  e.getMessage(), e);
            try (Jedis redis = JedisFactory.getJedis()) {
                // A missing key reads as 1, so the first failure stores 2 and the counter then
                // climbs 3, 4, 5; the fifth failure reads 5 and gives up. Any earlier failure
                // stores the incremented count with a fresh 24-hour expiry and returns false.
                int times = Integer.valueOf(Optional.ofNullable(redis.get(key)).orElse("1"));

                // 失败重试次数达到5次则放弃
                if (times >= 5) {
                    // 转失败状态
                    failureHandling(handle, accSource, data, e.getMessage());
                    // 失败次数>=5次,删除失败记录
                    redis.del(key);
                    // 返回true清除队列消息
                    return true;
                }
                // 重新抛回并更新失败次数
                redis.setex(key, TIMEOUT_24_HOUR, String.valueOf(times + 1));
            }
            return false;
        }
    }

    /**
     * A document already marked 抛转失败 from an earlier exhausted retry gets regenerated on its next
     * run instead of generated again.
     */
    private boolean failed(IHandle handle, String sourceClass, String tbNo) {
        EntityOne<AcSourceDataEntity> data = EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, tbNo);
        return data.isPresent() && data.get().getState_() == AcSourceDataEntity.StateEnum.抛转失败;
    }

    /**
     * Records the failure on the document's AcSourceDataEntity row: an existing row is updated
     * with the state, date, message body, amount and error message, and a missing row is inserted
     * with the same values plus company, source class, document base type and number. A missing
     * tbDate falls back to the current date.
     */
    private void failureHandling(IHandle handle, QueueAccSource accSouce, DataRow row, String message) {
        String sourceClass = row.getString("sourceClass");
        String tbNo = row.getString("tbNo");
        EntityOne.open(handle, AcSourceDataEntity.class, sourceClass, tbNo)
                .update(item -> {
                    item.setState_(AcSourceDataEntity.StateEnum.抛转失败);
                    item.setTb_state_(row.getEnum("state", AcSourceDataEntity.TbStateEnum.class));
                })
                .update(item -> {
                    //单据日期
                    item.setTb_date_(row.hasValue("tbDate") ? row.getFastDate("tbDate") : new FastDate());
                    //单据状态
                    item.setTb_state_(row.getEnum("state", AcSourceDataEntity.TbStateEnum.class));
                    //单据体
                    item.setData_(row.json());
                    //科目
                    item.setSubject_(row.getString("subject"));
                    if (row.hasValue("remark"))
                        item.setSubject_(row.getString("remark"));
                    //金额
                    item.setAmount_(row.getDouble("amount"));
                    //状态
                    item.setState_(AcSourceDataEntity.StateEnum.抛转失败);
                    //备注信息
                    item.setRemark_(message);

                })
                // 不存在则新增
                .orElseInsert(item -> {
                    // 帐套号
                    item.setCorp_no_(handle.getCorpNo());
                    //来源类
                    item.setSource_class_(sourceClass);
                    //单据基类
                    item.setTb_(accSouce.getTB().name());
                    //业务号
                    item.setTb_no_(tbNo);
                    //单据日期
                    item.setTb_date_(row.hasValue("tbDate") ? row.getFastDate("tbDate") : new FastDate());
                    //单据状态
                    item.setTb_state_(row.getEnum("state", AcSourceDataEntity.TbStateEnum.class));
                    //单据体
                    item.setData_(row.json());
                    //科目
                    item.setSubject_(row.getString("subject"));
                    if (row.hasValue("remark"))
                        item.setSubject_(row.getString("remark"));
                    //金额
                    item.setAmount_(row.getDouble("amount"));
                    //状态
                    item.setState_(AcSourceDataEntity.StateEnum.抛转失败);
                    //备注信息
                    item.setRemark_(message);
                });
    }

    /**
     * Normalizes money fields in place to two decimals with HALF_UP, for example "12.345" becomes
     * "12.35" and "7" becomes "7.00"; profit goes through "#.####", keeping up to four decimals. A
     * non-numeric amount string throws NumberFormatException, which execute catches and counts as
     * a failure.
     */
    private void convert(DataRow row) {
        if (row.hasValue("amount"))
            row.setValue("amount", new BigDecimal(row.getString("amount")).setScale(2, RoundingMode.HALF_UP).toString());
        if (row.hasValue("toriAmount"))
            row.setValue("toriAmount", new BigDecimal(row.getString("toriAmount")).setScale(2, RoundingMode.HALF_UP).toString());
        if (row.hasValue("fastAmount"))
            row.setValue("fastAmount", new BigDecimal(row.getString("fastAmount")).setScale(2, RoundingMode.HALF_UP).toString());
        if (row.hasValue("bankAmount"))
            row.setValue("bankAmount", new BigDecimal(row.getString("bankAmount")).setScale(2, RoundingMode.HALF_UP).toString());
        if (row.hasValue("profit"))
            row.setValue("profit", Utils.formatFloat("#.####", row.getDouble("profit")));
    }

    @Override
    public boolean isPushMode() {
        return true;
    }
}
