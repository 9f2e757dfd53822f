/*
 * Consumes remote sync queue messages that carry a document DataSet from a cloud-warehouse
 * corporation and mirrors it into local TAppTranCC documents inside one Transaction. execute looks
 * up the approved CsmAccessEntity for the message's net corp and puts its sales code into the
 * session as user_code. It then sends Finish messages to updateFinish and every other consumer
 * type to updateCancle. updateFinish maps the customer and each line's part (through
 * dealPartInfo), appends, modifies and approves a local document, then writes the new number back
 * upstream. updateCancle unapproves and voids the local document and clears that upstream link,
 * and both queue a notification through sendMessage.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;

@LastModified(name = "张三", date = "2023-09-11")
@Component
public class QueueAsyncTranCC extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranCC.class);
    @Autowired
    public CurrencyRate currencyRate;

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
        return (long) 500;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        // Both helpers either return true or throw, so a false result comes only from the catch
        // block below.
        boolean result = true;
        DataSet data = entity.getData();
        try (Transaction tx = new Transaction(handle)) {
            // The lookup filters only on the message's net corp and approved status (stored as the
            // enum ordinal). No match throws WorkingException, which the catch turns into false.
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, (SqlWhere where) -> {
                where.eq("csm_corp_no_", entity.getNetCorpNo());
                where.eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal());
            }).isEmptyThrow(() -> {
                return new WorkingException("您当前未接入云仓，请联系相关人员");
            }).get();
            // Stored in the session before any service call, so it is already in place for every
            // local and remote call in the chosen branch.
            handle.getSession().setProperty("user_code", csmAcc.getSales_code_());
            // Any consumer type other than Finish, not only an explicit cancel, is routed to
            // updateCancle.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                result = updateFinish(handle, data, csmAcc);
            } else {
                result = updateCancle(handle, data, csmAcc);
            }
            // Commit is reached only when no step threw. The remote callbacks are separate
            // requests and are not covered by tx.
            if (result) {
                tx.commit();
            }
        } catch (Exception e) {
            // Only the message text is logged, without a stack trace, and the exception is
            // swallowed so the caller just receives false.
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), entity, e.getMessage());
            result = false;
        }
        return result;
    }


    /**
     * Reverses an earlier sync. The local number is read from head CCNo_ and the upstream number
     * from head TBNo_. The same headIn row is reused, first with Status_ 0 for updateStatus0 and
     * then with -1 for updateStatus3, so the document is unapproved before it is voided. Each call
     * throws on failure, which skips the remaining steps. The upstream document then gets an empty
     * ccNo, and a revoke notice goes to the corp named in the head's CorpNo_.
     */
    private boolean updateCancle(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException, WorkingException {

        String ccNo = data.head().getString("CCNo_");
        String tbNo = data.head().getString("TBNo_");
        String csmCorp = data.head().getString("CorpNo_");
        //通过TBNo 修改单据状态为未审核
        DataRow headIn = DataRow.of("TBNo_", ccNo, "Status_", 0, "isAsync", true);
        PdmServices.TAppTranCC.updateStatus0.callLocal(handle, headIn).isOkElseThrow();
        //作废本方单据
        headIn.setValue("Status_", -1);
        PdmServices.TAppTranCC.updateStatus3.callLocal(handle, headIn).isOkElseThrow();
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        CsmServices.SvrTranCC.callBackCsmCCNo.callRemote(config, DataRow.of("tbNo", tbNo, "ccNo", "")).isOkElseThrow();
        sendMessage(handle, csmCorp, ccNo, tbNo, false);
        return true;
    }

    /**
     * Builds a local document from the upstream one, whose number comes from head TBNo_. The
     * upstream customer code is first exchanged remotely for the local code returned as
     * net_cus_code_.
     */
    private boolean updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws WorkingException, ServiceExecuteException {
        String ccNo = data.head().getString("TBNo_");
        // 映射客户编号
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        DataRow headIn = DataRow.of("net_corp_no_", csmAcc.getCorp_no_(), "entrust_code_", data.head().getString("EntrustCode_"), "cus_code_", data.head().getString("CusCode_"));
        String obmCus = CsmServices.SvrCsmCusInfo.syncCusToOBM.callRemote(config, headIn)
                .getDataOutElseThrow().getString("net_cus_code_");
        //更新料号数据
        while (data.fetch()) {
            data.setValue("PartCode_", dealPartInfo(handle, data.current(), csmAcc));
            data.setValue("TBNo_", "").setValue("Final_", false);
        }
        //清除TBNo_;Final_
        data.head().setValue("Status_", 0);
        data.head().setValue("TBNo_", "").setValue("Final_", false);
        // 修改为OBM客户编号
        data.head().setValue("CusCode_", obmCus);
        // 管理单号保存为 云仓单号_仓别
        data.head().setValue("ManageNo_", ccNo + "_" + csmAcc.getWh_code_());
        // append returns the assigned local number. It is copied into the head so that the
        // following modify and approval act on that same document.
        String tbNo = PdmServices.TAppTranCC.append.callLocal(handle, data).getDataOutElseThrow().head().getString("TBNo_");
        data.head().setValue("TBNo_", tbNo);
        PdmServices.TAppTranCC.modify.callLocal(handle, data).isOkElseThrow();
        // 通过TBNo_更新单据状态为审核
        PdmServices.TAppTranCC.updateStatus1.callLocal(handle, DataRow.of("TBNo_", tbNo, "Status_", 1, "isAsync", true)).isOkElseThrow();
        // 调用上游云仓服务,填充CCNo
        CsmServices.SvrTranCC.callBackCsmCCNo.callRemote(config, DataRow.of("tbNo", ccNo, "ccNo", tbNo)).isOkElseThrow();
        // In both callers, aeNo carries the local number and tbNo the upstream one.
        sendMessage(handle, csmAcc.getCsm_corp_no_(), tbNo, ccNo, true);
        return true;

    }

    /**
     * Looks up the access record again, this time by this handle's corp, the given cloud corp and
     * approved status. It throws WorkingException when nothing matches, which sends execute into
     * its catch. flag picks the sync or revoke wording, and the message is addressed to the
     * record's sales code within this corp.
     */
    private void sendMessage(IHandle handle, String csmCorp, String aeNo, String tbNo, boolean flag) throws WorkingException {
        CsmAccessEntity entity = EntityOne.open(handle, CsmAccessEntity.class, (SqlWhere where) -> {
            where.eq("corp_no_", handle.getCorpNo()).eq("csm_corp_no_", csmCorp).eq("status_", CsmAccessEntity.AccessStatus.通过);
        }).isEmptyThrow(() -> {
            return new WorkingException("您当前未接入云仓，请联系相关人员");
        }).get();
        String content;
        if (flag) {
            content = String.format("云仓销售报价单号：%s<br/>同步托管企业报价单号：%s<br/>同步%s", tbNo, aeNo, "成功");
        } else {
            content = String.format("云仓销售报价单号：%s<br/>撤销托管企业报价单号：%s<br/>撤销%s", tbNo, aeNo, "成功");
        }
        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(handle.getCorpNo());
        queue.setUserCode(entity.getSales_code_());
        queue.setSubject("销售报价单通知");
        queue.setContent(content);
        queue.send(handle);
    }


    /**
     * Returns the local part code for one line, and a line that already has PartCode_ keeps it.
     * Otherwise the part is fetched remotely by NetPartCode_. An empty result gives an empty code
     * and sends no mapping. A local part with equal Brand_, Desc_ and Spec_ is reused (the first
     * match), or else a new one is appended. Either way the remote side is then told which local
     * code matches its code.
     */
    private String dealPartInfo(IHandle handle, DataRow row, CsmAccessEntity csmAcc) throws WorkingException, ServiceExecuteException {
        String partcode = null;
        if (!row.hasValue("PartCode_")) {
            RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
            String netPartCode = row.getString("NetPartCode_");
            DataSet netPart = StockServices.TAppPartStock.getOneInfo.callRemote(config, DataRow.of("Code_", netPartCode)).getDataOutElseThrow();
            if (netPart.eof()) {
                return "";
            }
            EntityMany<PartinfoEntity> entityOne = EntityMany.open(handle, PartinfoEntity.class, (SqlWhere where) -> {
                where.eq("Brand_", netPart.getString("Brand_"))
                        .eq("Desc_", netPart.getString("Desc_"))
                        .eq("Spec_", netPart.getString("Spec_"));
            });
            if (entityOne.isEmpty()) {
                String[] src = {"Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "EnDesc_"
                        , "PartType_", "PYCode_", "Spec_", "EnSpec_", "Unit_", "DefaultCW_"
                        , "InUP_", "OutUP_", "OutUP2_", "ListUP_", "CostUP_", "VipUP_", "UPControl_"
                        , "Used_", "ObjType_", "ShareRate_", "IDCode_", "BoxCode_", "BoxUnit_"
                        , "BoxNum_", "Barcode_", "OldBarcode_", "PushMonth_", "ReadmeUrl_", "Remark_"
                        , "SupCode_", "Status_", "FileNum_", "LastSupCode_", "AllowDiscount_"
                        , "ModelCode_", "BomLevel_", "PartViewTop_", "Volume_", "Weight_"
                        , "SalesStatus_", "BoxSales_", "BoxPurchase_", "LowerShelf_", "PurFrontDay_"
                        , "ForbidPur_", "Classify_", "Option_", "Marque_", "ForecastCountMRP_"
                        , "ForecastCountMonth_", "BomProperty_", "PartSource_", "DeptCode_"
                        , "CostAmount_", "DeliveryCycle_", "OnlineSale_", "EShopDesc_"
                        , "LogisticsNo_", "Exchange_", "UseLotNumber_", "SpecMD5_", "OverScale_", "WarrantyDay_"};
                DataRow headIn = new DataRow();
                // Classify_ is copied here but overwritten with 0 on the next lines. Code_ is
                // taken from the remote part's OldCode_.
                headIn.copyValues(netPart.current(), src);
                headIn.setValue("Code_", netPart.getString("OldCode_"));
                headIn.setValue("Classify_", 0);
                // Both the default and the stock warehouse come from the access record's warehouse
                // code.
                headIn.setValue("CWCode_", csmAcc.getWh_code_());
                headIn.setValue("WHCode_", csmAcc.getWh_code_());
                DataSet part = StockServices.TAppPartStock.Append.callLocal(handle, headIn).getDataOutElseThrow();
                partcode = part.getString("Code_");
            } else {
                partcode = entityOne.get(0).getCode_();
            }
            DataRow headIn = DataRow.of("part_code_", netPartCode, "net_part_code_", partcode, "net_corp_no_", handle.getCorpNo());
            StockServices.TAppPartStock.syncFrmPart.callRemote(config, headIn).isOkElseThrow();
        } else {
            partcode = row.getString("PartCode_");
        }
        return partcode;
    }


}
