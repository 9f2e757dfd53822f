/*
 * Consumes a sync message for an approved cloud-warehouse link and turns it into a local
 * other-outbound (BO) document, or cancels one. It follows the same flow as the inbound sync,
 * keyed on outbound fields. Inside one transaction it loads the approved access record and runs as
 * its sales user. The Finish path creates the BO from the source store and source part codes,
 * confirms it, reports the number to the remote IH or BQ document and messages the user; other
 * messages move the BO to status 0 and then -1. After a successful commit the BO's state goes to
 * the accounting queue.
 */
package site.obvoro.common.stock.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.csm.queue.AbstractObjectSyncQueue;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.stock.utils.CsmCommonTools;

@Component
@LastModified(main = "王明", name = "陈华", date = "2024-02-27")
public class QueueSyncBO extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncBO.class);

    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        boolean result = true;
        String boNo = "";
        // Both branches run in this transaction; a thrown exception skips the commit and is caught
        // below.
        try (Transaction tx = new Transaction(handle)) {
            DataSet data = entity.getData();
            // Loads the approved access record for the network company in the message; its sales
            // code, department and warehouse are used throughout.
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, where -> {
                where.eq("csm_corp_no_", entity.getNetCorpNo());
                where.eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal());
            }).get();
            handle.getSession().setProperty("user_code", csmAcc.getSales_code_());
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                boNo = updateFinish(handle, data, csmAcc);
            } else {
                boNo = updateCancle(handle, data, csmAcc);
            }
            // Commit only runs when the chosen branch finished without an exception.
            tx.commit();
        } catch (Exception e) {
            // The failure is logged and turned into a false result, which also blocks the
            // accounting step below.
            log.error("队列 {}，参数：{}， 业务执行报错: {}", getTopic(), entity, e.getMessage());
            result = false;
        }

        // Accounting runs outside the transaction, only on success with a non-empty number, a
        // loadable BO head and an existing BO transfer bean.
        if (result && !Utils.isEmpty(boNo)) {
            EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, boNo);
            if (c2hOne.isPresent()) {
                Tranc2hEntity tranc2h = c2hOne.get();
                ITransferAcc bean = ITransferAcc.getBean(TBType.BO);
                if (bean != null) {
                    if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                        bean.sendToAccQueue(handle, boNo, tranc2h.getTBDate_().toFastDate(), TBType.BO,
                                AcSourceDataEntity.TbStateEnum.生效);
                    } else {
                        // Cancellation posts draft then void, in the same order as the 0 then -1
                        // status updates.
                        bean.sendToAccQueue(handle, boNo, tranc2h.getTBDate_().toFastDate(), TBType.BO,
                                AcSourceDataEntity.TbStateEnum.草稿);
                        bean.sendToAccQueue(handle, boNo, tranc2h.getTBDate_().toFastDate(), TBType.BO,
                                AcSourceDataEntity.TbStateEnum.作废);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Cancels the BO from the message by setting status 0 and then -1; each call throws unless it
     * succeeds, which stops the sequence.
     */
    private String updateCancle(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException {
        // Read from the dataset's current row rather than its head.
        String boNo = data.getString("BONo_");
        StockServices.SvrTranBO.update_status//
                .callLocal(handle, DataRow.of("Status_", 0, "TBNo_", boNo, "isAsync", true))//
                .isOkElseThrow();
        StockServices.SvrTranBO.update_status//
                .callLocal(handle, DataRow.of("Status_", -1, "TBNo_", boNo, "isAsync", true))//
                .isOkElseThrow();
        return boNo;
    }

    /**
     * Creates and confirms a BO from the remote document. It appends an empty BO, adds one row per
     * message row and saves them. It then sets the BO to status 1, syncs the BO number back to the
     * remote side and messages the user. Any failed call throws and aborts the caller's
     * transaction.
     */
    private String updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc)
            throws ServiceExecuteException, UserNotFindException, WorkingException, DataQueryException {
        String ihNo = data.head().getString("IHNo_");
        // "IH" as the prefix selects the IH field mapping and IH sync; any other number is handled
        // as a BQ document.
        boolean isIH = ihNo.startsWith("IH");
        String deptCode = csmAcc.getDept_code_();
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        // The header warehouse is the local code mapped from the current row's src_store_, or the
        // access record's warehouse when no mapping exists.
        String whCode = CsmCommonTools.exchangeNetCode(handle, data.getString("src_store_")).orElse(csmAcc.getWh_code_());
        DataRow headIn = DataRow.of(//
                "WHCode_", whCode, //
                "DeptCode_", deptCode, //
                "ManageNo_", data.head().getString("src_no_"), //
                "Remark_", data.head().getString("Remark_"), //
                "isSync", true//
        );
        DataSet dsBO = StockServices.SvrTranBO.append
                .callLocal(handle, headIn)//
                .elseThrow();
        // The BO number assigned on append, reused for the status change, the remote sync, the
        // link and the return value.
        String boNo = dsBO.head().getString("TBNo_");

        // Unlike the inbound mapping, there is no final_ field here; Final_ is set to false on
        // each row below.
        String[] source = new String[] { "it_", "desc_", "spec_", "unit_", "num_", "ori_price_", "ori_amount_" };
        String[] target = new String[] { "It_", "Desc_", "Spec_", "Unit_", "Num_", "OriUP_", "OriAmount_" };
        while (data.fetch()) {
            if (isIH) {
                // IH fields map by position, e.g. ori_amount_ to OriAmount_; other documents are
                // copied using the target names directly.
                dsBO.append().copyRecord(data.current(), source, target);
            } else {
                dsBO.append().copyRecord(data.current(), target);
            }
            // Cost price and spare quantity start at 0, and Final_ is false, on every row.
            dsBO.setValue("CostUP_", 0).setValue("Final_", false);
            String cwCode = data.getString("src_store_");
            // Each row's warehouse comes from its own source store through the same mapping and
            // fallback.
            dsBO.setValue("CWCode_", CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(csmAcc.getWh_code_()));
            dsBO.setValue("SpareNum_", 0);
            // Outbound rows take the source-side part code, SrcPartCode_.
            String partCode = data.getString("SrcPartCode_");
            dsBO.setValue("PartCode_", partCode);
        }
        // After the rows are built, the header warehouse is set to the mapped value chosen above.
        dsBO.head().setValue("WHCode_", whCode);
        dsBO.head().setValue("Remark_", data.head().getString("Remark_"));
        // Rows and head are saved before the status changes to 1, so confirmation covers the saved
        // rows.
        StockServices.SvrTranBO.modify//
                .callLocal(handle, dsBO)//
                .isOkElseThrow();
        StockServices.SvrTranBO.update_status//
                .callLocal(handle, DataRow.of("Status_", 1, "TBNo_", boNo, "isAsync", true))//
                .isOkElseThrow();
        // The IH sync sends only the IH number and the BO number as ABNo_, with no TB_ type field;
        // BQ documents receive it as BONo_.
        if (ihNo.startsWith("IH")) {
            CsmServices.SvrTranIH.syncTBNo//
                    .callRemote(config, DataRow.of("TBNo_", ihNo, "ABNo_", boNo))//
                    .isOkElseThrow();
        } else {
            // 同步 BQ 单据号
            CsmServices.SvrTranBQ.syncTBNo//
                    .callRemote(config, DataRow.of("TBNo_", ihNo, "BONo_", boNo))//
                    .isOkElseThrow();
        }

        UIUrl boUrl = new UIUrl().setSite("FrmTranBO.modify");
        boUrl.putParam("tbNo", boNo).setText(boNo);

        String tbName = isIH ? Lang.as("集团库别调拨单") : Lang.as("云仓出库单");
        // Three lines joined by <br/>: cloud warehouse short name, BO link, and the remote
        // document's type name with its number.
        String content = String.format("%s：%s<br/>%s：%s<br/>%s：%s", Lang.as("云仓"),
                ourInfoList.getShortName(csmAcc.getCsm_corp_no_()), Lang.as("其他出库单"), boUrl, tbName, ihNo);
        // The title is the document type name followed by the sync text, and the message goes to
        // handle.getUserCode().
        new MVDefaultSender(handle.getUserCode(), String.format(Lang.as("%s同步其他出库单"), tbName), content).send(handle);
        return boNo;
    }
}
