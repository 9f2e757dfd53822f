/*
 * Consumes remote sync messages and turns them into local stock documents inside one database
 * transaction per message. execute looks up the entrust record by the message's cloud-warehouse
 * corp number, puts its sales code into the session, and then dispatches on the source table type
 * and the Finish or Cancel consumer type. For an AB source, Finish creates an IW request and
 * Cancel voids an IW request along with any draft inbound_h built from it. For an AH source,
 * Finish builds and posts an AQ inbound entrust, and Cancel reverts and voids it. Only a true
 * result commits; any exception is logged and yields false.
 */
package site.obvoro.common.pur.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.csm.queue.AbstractObjectSyncQueue;

@LastModified(name = "陈立平", date = "2023-09-15")
@Component
public class QueueAsyncTranIW extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranIW.class);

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
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        // Work done through handle in this block is committed only at the commit call below. On
        // false or on an exception the transaction closes without a commit.
        try (Transaction tx = new Transaction(handle)) {
            // A failed lookup throws from elseThrow and ends in the catch, so no branch runs
            // without entrust data.
            DataSet entrust = CsmServices.SvrEntrustCus.downloadByNetCorp.callLocal(handle,
                    DataRow.of("net_corp_no_", entity.getNetCorpNo())).elseThrow();
            String salesCode = entrust.getString("sales_code_");
            // Set before any branch runs, so every service call below sees this user_code; the
            // same code also receives the notifications.
            handle.getSession().setProperty("user_code", salesCode);

            boolean result;
            switch (entity.getSrcTB()) {
                case AB -> {
                    DataSet data = entity.getData();
                    RemoteSyncQueueData.ConsumerType consumerType = entity.getConsumerType();
                    // Only Finish takes the first path; every other value, including null, is
                    // treated as a cancel.
                    result = consumerType == RemoteSyncQueueData.ConsumerType.Finish
                            ? updateFinish(handle, data, salesCode)
                            : updateCancel(handle, data, salesCode);
                }
                case AH -> result = syncAHToAQ(handle, entity, entrust);
                // The throw is caught below, so an unknown source type returns false and nothing
                // is committed.
                default -> throw new IllegalArgumentException("Unexpected value: " + entity.getSrcTB());
            }
            // Every branch either returns true or throws, so in practice a false result comes only
            // from the catch.
            if (result) {
                tx.commit();
            }
            return result;
        } catch (Exception e) {
            log.error("队列 {} 执行消息失败 {}，参数：{}", getTopic(), e.getMessage(), entity, e);
            return false;
        }
    }

    private boolean syncAHToAQ(IHandle handle, RemoteSyncQueueData entity, DataSet entrust) throws ServiceExecuteException, DataException {
        boolean isFinash = entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish;
        String entrustCode = entrust.getString("code_");  //个体户编号
        DataSet data = entity.getData();
        // The AH number is stored as manage_no_ on the AQ head and links the two documents in both
        // branches.
        String ahNo = data.head().getString("TBNo_");
        if (isFinash) {
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "inbound_entrust_h");
            // Looks for an AQ in this corp that is already posted (status_ 1) for the same AH
            // number.
            ds.addWhere().eq("corp_no_", handle.getCorpNo()).eq("manage_no_", ahNo).eq("status_", 1).build();
            ds.open();
            if (!ds.eof()) {
                log.warn("云仓企业 {} {}，已调拨入库 {}，不允许重复入库", entrust.getString("short_name_"), ahNo, ds.getString("tb_no_"));
                // Returning true marks the message done, and the outer transaction commits with no
                // changes, so a repeated Finish message does not create a second inbound.
                return true;
            }

            DataSet dataIn = new DataSet();
            DataRow head = dataIn.head();
            head.setValue("remark_", String.format(Lang.as("云仓企业 %s, %s 调拨入库"), entrust.getString("short_name_"), ahNo));
            head.setValue("entrust_code_", entrust.getString("code_"));
            head.setValue("manage_no_", ahNo);
            head.setValue("tb_date_", data.head().getFastDate("TBDate_"));
            // 添加生成的入库单主表
            DataSet dataOut = CsmServices.SvrTranAQ.append.callLocal(handle, head).elseThrow();
            // append generates the AQ number; copying it back fills head's tb_no_, which each
            // detail row below takes.
            head.copyValues(dataOut.current()); // 回填AQ单号
            // 自动添加入库单明细
            String whCode = data.head().getString("TarWHCode_"); //目标仓库编号
            // One request row is reused for every line; only net_part_code_ changes between rows.
            DataRow headIn = DataRow.of("net_corp_no_", entity.getNetCorpNo());
            // Each row of the message's DataSet becomes one detail row, and it_ is set from the
            // row's position in dataIn.
            while (data.fetch()) {
                String netPartCode = data.getString("PartCode_"); // 商品代码
                headIn.setValue("net_part_code_",   netPartCode);
                headIn.setValue("entrust_code_", entrust.getString("code_"));
                // Resolves the network part code to a local part whose code, description, spec,
                // unit and InTallyUP_ fill the row. A failure throws with the service message,
                // which rolls back the appended head too.
                ServiceSign svr = StockServices.TAppPartStock.getPartNoExistCreate.callLocal(handle, headIn);
                if (svr.isFail()) {
                    throw new RuntimeException(svr.message());
                }
                DataSet partOut = svr.dataOut();
                dataIn.append();
                dataIn.setValue("it_", dataIn.recNo());
                String partCode = partOut.getString("Code_"); // 商品编号
                dataIn.setValue("part_code_", partCode);
                dataIn.setValue("tb_no_", head.getString("tb_no_"));
                dataIn.setValue("num_", data.getDouble("Num_")); // 入库数量
                dataIn.setValue("remark_", data.getString("Remark_")); // 备注
                dataIn.setValue("desc_", partOut.getString("Desc_")); // 商品描述
                dataIn.setValue("spec_", partOut.getString("Spec_")); // 规格
                dataIn.setValue("unit_", partOut.getString("Unit_")); // 单位
                // New rows start with no spare quantity and not final, and they go into the AH
                // target warehouse.
                dataIn.setValue("spare_num_", 0);
                dataIn.setValue("final_", false);
                dataIn.setValue("tally_up_", partOut.getDouble("InTallyUP_"));
                dataIn.setValue("csm_cw_code_", whCode);
            }
            // Details are saved first; the status is set to 1 only after that, with isAsync
            // flagged.
            CsmServices.SvrTranAQ.modify.callLocal(handle, dataIn).isOkElseThrow();
            headIn = DataRow.of("tbNo", head.getString("tb_no_"), "status", 1, "isAsync", true);
            CsmServices.SvrTranAQ.update_status.callLocal(handle, headIn).isOkElseThrow();
        } else {
            // 撤销已生效的入库单后再作废
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "inbound_entrust_h");
            ds.addWhere().eq("corp_no_", handle.getCorpNo()).eq("manage_no_", ahNo).eq("status_", 1).build();
            ds.open();
            // With no posted AQ to reverse, the cancel fails and the message returns false.
            if (ds.eof()) {
                throw new DataQueryException(Lang.as("找不到个体户%s调拨单%s生成的入库单"), entrustCode, ahNo);
            }

            DataRow headIn = DataRow.of("tbNo", ds.getString("tb_no_"), "status", 0, "isAsync", true);
            CsmServices.SvrTranAQ.update_status.callLocal(handle, headIn).isOkElseThrow();

            // The same request row is sent again with only the status changed, so the same AQ goes
            // from 0 to -1 and isAsync stays true.
            headIn.setValue("status", -1);
            CsmServices.SvrTranAQ.update_status.callLocal(handle, headIn).isOkElseThrow();
        }
        return true;
    }

    // 自动生成入库申请单并通知业务员
    private boolean updateFinish(IHandle handle, DataSet data, String salesCode) throws ServiceExecuteException, UserNotFindException {
        // If the IW cannot be created, this throws before any notification is sent.
        CsmServices.SvrTranIW.autoAppendIW.callLocal(handle, data).isOkElseThrow();
        // The first placeholder takes the line-break markup, so the source number appears on its
        // own line.
        String content = String.format(Lang.as("云仓入库申请单创建成功：%s来源单号：%s"), "<br/>", data.head().getString("TBNo_"));
        new MVDefaultSender(salesCode, Lang.as("同步云仓入库申请单"), content).send(handle);
        return true;
    }

    // 入库申请单作废，同时作废其生成的入库单
    private boolean updateCancel(IHandle handle, DataSet data, String salesCode) throws ServiceExecuteException, UserNotFindException {
        String srcTbNo = data.head().getString("src_no_");
        String netCorpNo = data.head().getString("net_corp_no_");
        DataSet dsIW = CsmServices.SvrTranIW.downlodBySrc.callLocal(handle,
                DataRow.of("src_no_", srcTbNo, "netCorpNo", netCorpNo)
        ).elseThrow();
        String iwNo = dsIW.getString("tb_no_");
        // Finds a draft inbound_h (status_ 0) whose src_no_ is this IW number. It is read before
        // the IW is voided below.
        MysqlQuery inboundH = new MysqlQuery(handle);
        inboundH.add("select tb_no_ from %s", "inbound_h");
        inboundH.addWhere().eq("corp_no_", handle.getCorpNo()).eq("status_", 0)
                .eq("src_no_", dsIW.getString("tb_no_")).build();
        inboundH.openReadonly();
        // This inner transaction commits before the notification; the outer one in execute commits
        // after true is returned.
        try(Transaction tx = new Transaction(handle)) {
            // 先撤销入库申请单
            CsmServices.SvrTranIW.update_status.callLocal(handle,
                    DataRow.of(
                            "status", 0, "tbNo", iwNo, "isAsync", true
                    )
            ).isOkElseThrow();
            // 进销存入库申请单执行作废
            CsmServices.SvrTranIW.update_status.callLocal(handle,
                    DataRow.of("status", -1, "tbNo", iwNo)
            ).isOkElseThrow();
            // The inbound is voided only if a draft was found and has a non-empty number;
            // otherwise only the IW is voided.
            if (!inboundH.eof() && !Utils.isEmpty(inboundH.getString("tb_no_"))) {
                // 作废由入库申请单生成的入库单
                CsmServices.SvrTranIS.update_status.callLocal(handle,
                        DataRow.of("status", -1, "tbNo", inboundH.getString("tb_no_"))
                ).isOkElseThrow();
            }
            tx.commit();
            String content = String.format(Lang.as("云仓入库申请单作废成功：%s来源单号：%s"), "<br/>", srcTbNo);
            new MVDefaultSender(salesCode, Lang.as("云仓入库申请单作废通知"), content).send(handle);
        }
        return true;
    }
}
