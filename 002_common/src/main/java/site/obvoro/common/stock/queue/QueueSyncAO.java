/*
 * Consumes a sync message for an approved cloud-warehouse link and turns it into a local
 * other-inbound (AO) document, or cancels one. Inside one transaction it loads the approved access
 * record, runs as that record's sales user, and takes one of two paths. The Finish path creates
 * the AO, fills and saves its rows, sets it to status 1, reports the new number back to the remote
 * IH or AQ document and messages the user. Any other path moves an existing AO to status 0 and
 * then -1. Only after a successful commit is the AO's state sent to the accounting queue.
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

@LastModified(main = "王明", name = "陈华", date = "2024-02-27")
@Component
public class QueueSyncAO extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncAO.class);

    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        boolean result = true;
        String aoNo = "";
        // Both branches run in this transaction; an exception anywhere in them skips the commit
        // and is caught below.
        try (Transaction tx = new Transaction(handle)) {
            DataSet data = entity.getData();
            // Looks up the access record for the sender's network company whose status is the
            // approved one; its sales code, department and warehouse drive the rest of the work.
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, where -> {
                where.eq("csm_corp_no_", entity.getNetCorpNo());
                where.eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal());
            }).get();
            // The session user becomes the access record's sales code before any service is
            // called.
            handle.getSession().setProperty("user_code", csmAcc.getSales_code_());
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                aoNo = updateFinish(handle, data, csmAcc);
            } else {
                aoNo = updateCancle(handle, data, csmAcc);
            }
            // Commit happens only when the chosen branch returned without throwing.
            tx.commit();
        } catch (Exception e) {
            // Failures are logged and reported as false rather than rethrown; aoNo may already
            // hold a number, but the accounting step below is skipped because result is false.
            log.error("队列 {}，参数：{}， 业务执行报错: {}", getTopic(), entity, e.getMessage());
            result = false;
        }

        // Accounting runs after the transaction, only on success with a non-empty document number,
        // and only if the AO head can be loaded and an AO transfer bean exists.
        if (result && !Utils.isEmpty(aoNo)) {
            EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, aoNo);
            if (c2hOne.isPresent()) {
                Tranc2hEntity tranc2h = c2hOne.get();
                ITransferAcc bean = ITransferAcc.getBean(TBType.AO);
                if (bean != null) {
                    if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                        bean.sendToAccQueue(handle, aoNo, tranc2h.getTBDate_().toFastDate(), TBType.AO,
                                AcSourceDataEntity.TbStateEnum.生效);
                    } else {
                        // A cancel sends two states in order, draft then void, matching the 0 then
                        // -1 status steps in updateCancle.
                        bean.sendToAccQueue(handle, aoNo, tranc2h.getTBDate_().toFastDate(), TBType.AO,
                                AcSourceDataEntity.TbStateEnum.草稿);
                        bean.sendToAccQueue(handle, aoNo, tranc2h.getTBDate_().toFastDate(), TBType.AO,
                                AcSourceDataEntity.TbStateEnum.作废);
                    }
                }
            }
        }
        return result;

    }

    /**
     * Cancels the AO named by the message: status goes to 0 and then to -1, and each call throws
     * if it does not report success, so a failure on the first leaves the second unsent.
     */
    private String updateCancle(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException {
        // The number is read from the dataset's current row, not from its head.
        String aoNo = data.getString("AONo_");
        StockServices.SvrTranAO.update_status//
                .callLocal(handle, DataRow.of("Status_", 0, "TBNo_", aoNo, "isAsync", true))//
                .isOkElseThrow();
        StockServices.SvrTranAO.update_status//
                .callLocal(handle, DataRow.of("Status_", -1, "TBNo_", aoNo, "isAsync", true))//
                .isOkElseThrow();
        return aoNo;
    }

    /**
     * Builds and confirms a new AO from the remote document. It appends an empty AO from a header
     * built from the access record and message head, then adds one row per message row. It saves
     * the rows, sets the AO to status 1, writes the AO number back to the remote document and
     * sends a message. Every service call throws on failure, which aborts the caller's
     * transaction.
     */
    private String updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc)
            throws ServiceExecuteException, UserNotFindException, WorkingException, DataQueryException {
        String ihNo = data.head().getString("IHNo_");
        // A remote number starting with "IH" selects the IH path, with lower-case field names and
        // an IH sync call; any other prefix is treated as an AQ document.
        boolean isIH = ihNo.startsWith("IH");

        String deptCode = csmAcc.getDept_code_();
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());

        // isSync is passed to the append service along with the warehouse, department, management
        // number taken from src_no_, and remark.
        DataRow headIn = DataRow.of(//
                "WHCode_", csmAcc.getWh_code_(), //
                "DeptCode_", deptCode, //
                "ManageNo_", data.head().getString("src_no_"), //
                "Remark_", data.head().getString("Remark_"), //
                "isSync", true//
        );
        DataSet dsAO = StockServices.SvrTranAO.append
                .callLocal(handle, headIn)//
                .elseThrow();
        // The number assigned by the append service; it is used for the status change, the remote
        // sync, the link and the return value.
        String aoNo = dsAO.head().getString("TBNo_");

        String[] source = new String[] { "it_", "desc_", "spec_", "unit_", "num_", "ori_price_", "ori_amount_",
                "final_" };
        String[] target = new String[] { "It_", "Desc_", "Spec_", "Unit_", "Num_", "OriUP_", "OriAmount_", "Final_" };
        while (data.fetch()) {
            if (isIH) {
                // IH rows use differently named fields, so each source name maps to the target
                // name at the same index, e.g. ori_price_ to OriUP_; other documents already use
                // the target names and are copied field for field.
                dsAO.append().copyRecord(data.current(), source, target);
            } else {
                dsAO.append().copyRecord(data.current(), target);
            }
            // Whatever was copied, cost price and spare quantity are forced to 0 and Final_ to
            // false, so the copied final_ value never survives.
            dsAO.setValue("CostUP_", 0).setValue("Final_", false);
            String cwCode = data.getString("tar_store_");
            // Each row's warehouse is the local code mapped from the remote target store, falling
            // back to the access record's warehouse when no mapping is found.
            dsAO.setValue("CWCode_", CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(csmAcc.getWh_code_()));
            dsAO.setValue("SpareNum_", 0);
            String partCode = data.getString("TarPartCode_");
            // The part code comes from TarPartCode_, the target-side part of the remote document.
            dsAO.setValue("PartCode_", partCode);
        }
        // The head warehouse and remark are set again before saving, so the saved head matches the
        // access record and message head.
        dsAO.head().setValue("WHCode_", csmAcc.getWh_code_());
        dsAO.head().setValue("Remark_", data.head().getString("Remark_"));
        StockServices.SvrTranAO.modify//
                .callLocal(handle, dsAO)//
                .isOkElseThrow();
        // Status 1 is set only after modify succeeds, so the document is confirmed with its rows
        // saved.
        StockServices.SvrTranAO.update_status//
                .callLocal(handle, DataRow.of("Status_", 1, "TBNo_", aoNo, "isAsync", true))//
                .isOkElseThrow();

        // The IH sync also sends the document type name AO in TB_; the AQ sync sends the number as
        // AONo_ instead of ABNo_.
        if (isIH) {
            CsmServices.SvrTranIH.syncTBNo//
                    .callRemote(config, DataRow.of("TBNo_", ihNo, "ABNo_", aoNo, "TB_", TBType.AO.name()))
                    .isOkElseThrow();
        } else {
            // 同步 AQ 单据号
            CsmServices.SvrTranAQ.syncTBNo//
                    .callRemote(config, DataRow.of("TBNo_", ihNo, "AONo_", aoNo))//
                    .isOkElseThrow();
        }

        // Link to the AO edit page, with the AO number as both parameter and text.
        UIUrl boUrl = new UIUrl().setSite("FrmTranAO.modify");
        boUrl.putParam("tbNo", aoNo).setText(aoNo);

        String shortName = ourInfoList.getShortName(csmAcc.getCsm_corp_no_());
        String tbName = isIH ? Lang.as("集团库别调拨单") : Lang.as("云仓入库单");
        // The body has three lines joined by <br/>: the cloud warehouse short name, the AO link,
        // and the remote document's type name with its number.
        String content = String.format("%s：%s<br/>%s：%s<br/>%s：%s", Lang.as("云仓"), shortName, Lang.as("其他入库单"),
                boUrl.toString(), tbName, ihNo);
        new MVDefaultSender(handle.getUserCode(), String.format(Lang.as("云仓%s同步其他入库单"), tbName), content).send(handle);
        return aoNo;
    }
}
