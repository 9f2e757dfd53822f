/*
 * Turns queued sync messages into local entrusted inbound documents, all inside one database
 * transaction. execute looks up the entrusted customer by the message's net corp number and stores
 * that customer's salesperson in the session as user_code. It then branches on the source table:
 * AB messages go to updateFinish or updateCancel depending on the consumer type, and AH transfer
 * messages go to syncAHToAQ. The transaction is committed only when the chosen branch returns
 * true. Any exception is logged and reported to the queue as false; maxAttempts and interval
 * return 3 and 500.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.message.sender.MVDefaultSender;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.task.ProducerHandle;

/*
 * 异步保存入库单
 */
@LastModified(name = "王小明", date = "2023-09-15")
@Component
public class QueueAsyncTranIW extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranIW.class);

    /**
     * Payload type the generic base queue is parameterised with.
     */
    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public int maxAttempts() {
        return 3;
    }

    @Override
    public long interval() {
        return 500;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        // Every service call below runs inside this transaction, and commit is reached only on a
        // true result, so a thrown exception skips it.
        try (Transaction tx = new Transaction(handle)) {
            // 获取委托客户信息
            DataSet dataToken = CsmServices.SvrEntrustCus.downloadByNetCorp.callLocal(handle,
                    DataRow.of("net_corp_no_", entity.getNetCorpNo())).getDataOutElseThrow();
            // 获取委托客户的业务员
            String salesCode = dataToken.getString("sales_code_");
            // The salesperson code is placed in the session before any document service runs.
            handle.getSession().setProperty("user_code", salesCode);
            // Any source table other than AB or AH throws, and the catch below turns that into a
            // false result.
            boolean result = switch (entity.getSrcTB()) {
                case AB -> {
                    DataSet data = entity.getData();
                    // Finish creates the inbound request; every other consumer type is handled as
                    // a cancellation.
                    yield entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish
                            ? updateFinish(handle, data, salesCode)
                            : updateCancel(handle, data, salesCode);
                }
                case AH -> syncAHToAQ(handle, entity, dataToken);
                default -> throw new IllegalArgumentException("Unexpected value: " + entity.getSrcTB());
            };
            if (result) {
                tx.commit();
            }
            return result;
        } catch (Exception e) {
            // The exception is the extra last argument, so SLF4J prints its stack trace after
            // filling the three placeholders.
            log.error("队列 {} 执行消息失败 {}，参数：{}", this.getTopic(), e.getMessage(), entity, e);
            return false;
        }
    }

    /**
     * 调拨单同步
     * 1、完成：生成调拨入库单并审核，已存在则跳过
     * 2、作废：将已审核的调拨入库单反审核后作废
     */
    private boolean syncAHToAQ(IHandle handle, RemoteSyncQueueData entity, DataSet dataToken)
            throws ServiceExecuteException, DataException {
        // Finish builds and approves an inbound document from the transfer; any other consumer
        // type unapproves and voids the one built earlier.
        var isFinash = entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish;
        String entrustCode = dataToken.getString("code_");
        DataSet data = entity.getData();
        String ahNo = data.head().getString("TBNo_");
        if (isFinash) {
            // 查询入库单是否存在
            MysqlQuery ds = new MysqlQuery(handle);
            // Duplicate check: an approved (status_ 1) inbound entrusted header in this corp whose
            // manage_no_ equals the transfer number means the transfer was already received.
            ds.add("select * from %s", "inbound_entrust_h");
            ds.addWhere().eq("corp_no_", handle.getCorpNo()).eq("manage_no_", ahNo)
                    .eq("status_", 1).build();
            ds.open();
            if (!ds.eof()) {
                log.warn("云仓企业 {} {}，已调拨入库 {}，不允许重复入库",
                        dataToken.getString("short_name_"), ahNo, ds.getString("tb_no_"));
                // Returning true without writing lets execute commit and treats the repeated
                // message as handled.
                return true;
            }
            // 构建入库单数据
            DataSet dataIn = new DataSet();
            DataRow head = dataIn.head();
            head.setValue("remark_",
                    String.format("云仓企业 %s, %s 调拨入库", dataToken.getString("short_name_"), ahNo));
            head.setValue("entrust_code_", dataToken.getString("code_"));
            head.setValue("manage_no_", ahNo);
            head.setValue("tb_date_", data.head().getFastDate("TBDate_"));
            // append creates the header first, and copying its output back into head picks up the
            // generated tb_no_ that every detail row below carries.
            DataSet dataOut = CsmServices.SvrTranAQ.append.callLocal(handle, head).getDataOutElseThrow();
            head.copyValues(dataOut.current());
            // Inbound goods land in the transfer's target warehouse, written to each row as
            // csm_cw_code_.
            String whCode = data.head().getString("TarWHCode_");
            DataRow headIn = DataRow.of("net_corp_no_", entity.getNetCorpNo());
            // Each transfer line's remote part code is resolved through the stock service into a
            // local part, whose code, description, spec, unit and InTallyUP_ fill the new row.
            while (data.fetch()) {
                // 商品编号
                var netPartCode = data.getString("PartCode_");
                headIn.setValue("net_part_code_", netPartCode);
                headIn.setValue("entrust_code_", dataToken.getString("code_"));
                ServiceSign svr = StockServices.TAppPartStock.getPartNoExistCreate.callLocal(handle, headIn);
                // A failed part lookup throws, which abandons the whole transfer and makes execute
                // return false.
                if (svr.isFail()) {
                    throw new RuntimeException(svr.message());
                }
                DataSet partOut = svr.dataOut();
                dataIn.append();
                // it_ takes the record number of the row just appended, so detail lines keep the
                // transfer's order.
                dataIn.setValue("it_", dataIn.recNo());
                //商品编号
                String partCode = partOut.getString("Code_");
                dataIn.setValue("part_code_", partCode);
                //单据号码
                dataIn.setValue("tb_no_", head.getString("tb_no_"));
                //数量
                dataIn.setValue("num_", data.getDouble("Num_"));
                dataIn.setValue("remark_", data.getString("Remark_"));
                dataIn.setValue("desc_", partOut.getString("Desc_"));
                dataIn.setValue("spec_", partOut.getString("Spec_"));
                dataIn.setValue("unit_", partOut.getString("Unit_"));
                // 备品数量
                dataIn.setValue("spare_num_", 0);
                dataIn.setValue("final_", false);
                dataIn.setValue("tally_up_", partOut.getDouble("InTallyUP_"));
                dataIn.setValue("csm_cw_code_", whCode);
            }
            // 修改入库单
            CsmServices.SvrTranAQ.modify.callLocal(handle, dataIn).isOkElseThrow();
            // 审核单据
            headIn = DataRow.of("tbNo", head.getString("tb_no_"), "status", 1, "isAsync", true);
            // Approval (status 1, isAsync) is sent only after modify has saved the detail rows.
            CsmServices.SvrTranAQ.update_status.callLocal(handle, headIn).isOkElseThrow();
        } else {
            // 查询入库单是否存在
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "inbound_entrust_h");
            ds.addWhere().eq("corp_no_", handle.getCorpNo()).eq("manage_no_", ahNo)
                    .eq("status_", 1).build();
            ds.open();
            // Cancellation requires an approved inbound document for this transfer; without one it
            // throws and execute returns false.
            if (ds.eof()) {
                throw new DataQueryException("找不到个体户%s调拨单%s生成的入库单", entrustCode, ahNo);
            }
            // The same row is sent twice: status 0 first to unapprove, then changed to -1 to void.
            DataRow headIn = DataRow.of("tbNo", ds.getString("tb_no_"), "status", 0, "isAsync",
                    true);
            // 反审核
            CsmServices.SvrTranAQ.update_status.callLocal(handle, headIn).isOkElseThrow();
            // 作废
            headIn.setValue("status", -1);
            CsmServices.SvrTranAQ.update_status.callLocal(handle, headIn).isOkElseThrow();
        }
        return true;
    }

    /*
     * 完成：自动生成云仓入库申请单并通知业务员
     */
    private boolean updateFinish(IHandle handle, DataSet data, String salesCode)
            throws ServiceExecuteException, UserNotFindException {
        // 构建入库单数据
        CsmServices.SvrTranIW.autoAppendIW.callLocal(handle, data).isOkElseThrow();
        // 发出通知
        String content = String.format("云仓入库申请单创建成功：<br/>来源单号：%s", data.head().getString("TBNo_"));
        // The notice is sent once autoAppendIW succeeds, before execute commits.
        new MVDefaultSender(salesCode, "同步云仓入库申请单", content).send(new ProducerHandle());
        return true;
    }

    /*
     * 作废
     * 1. 将云仓入库申请单反审核后作废；
     * 2. 将对应的未审核入库单作废；
     * 3. 生成单据作废通知；
     */
    private boolean updateCancel(IHandle handle, DataSet data, String salesCode)
            throws ServiceExecuteException, UserNotFindException {
        // Cancel messages carry lowercase header keys src_no_ and net_corp_no_, unlike the TBNo_
        // used on the finish path.
        String srcTbNo = data.head().getString("src_no_");
        String netCorpNo = data.head().getString("net_corp_no_");
        // Looks up the inbound request that was created from this source number for this net corp.
        var dsIW = CsmServices.SvrTranIW.downlodBySrc.callLocal(handle,
                DataRow.of("src_no_", srcTbNo, "netCorpNo", netCorpNo)).getDataOutElseThrow();
        String iwNo = dsIW.getString("tb_no_");
        // Finds an unapproved (status_ 0) inbound document created from that request; it is read
        // before the status changes below, and only its first row is used.
        MysqlQuery inboundH = new MysqlQuery(handle);
        inboundH.add("select tb_no_ from %s", "inbound_h");
        inboundH.addWhere().eq("corp_no_", handle.getCorpNo()).eq("status_", 0)
                .eq("src_no_", dsIW.getString("tb_no_")).build();
        inboundH.openReadonly();
        // The status changes run in their own transaction, committed before the cancellation
        // notice is sent.
        try (Transaction tx = new Transaction(handle)) {
            // 作废云仓入库单
            CsmServices.SvrTranIW.update_status.callLocal(handle,
                    DataRow.of("status", 0, "tbNo", iwNo, "isAsync", true))
                    .isOkElseThrow();
            // Voiding is sent only after the request has been returned to status 0; this call
            // carries no isAsync flag.
            CsmServices.SvrTranIW.update_status.callLocal(handle,
                    DataRow.of("status", -1, "tbNo", iwNo)).isOkElseThrow();
            // The linked inbound document is voided only if one was found and its number is
            // non-empty; otherwise only the request is voided.
            if (!inboundH.eof() && !Utils.isEmpty(inboundH.getString("tb_no_"))) {
                CsmServices.SvrTranIS.update_status.callLocal(handle,
                        DataRow.of("status", -1, "tbNo", inboundH.getString("tb_no_"))).isOkElseThrow();
            }
            tx.commit();
            // 生成作废通知
            String content = String.format("云仓入库申请单作废成功：<br/>来源单号：%s", srcTbNo);
            new MVDefaultSender(salesCode, "云仓入库申请单作废通知", content).send(new ProducerHandle());
        }
        return true;
    }
}
