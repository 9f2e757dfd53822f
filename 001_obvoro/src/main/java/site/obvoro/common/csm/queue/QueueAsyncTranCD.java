/*
 * Consumes remote sync queue messages carrying a cloud-warehouse document and mirrors it into
 * local TAppPartSupply documents within one Transaction. execute resolves the approved
 * CsmAccessEntity linking this corp to the message's net corp and sets user_code from its sales
 * code. It then routes Finish messages to updateFinish and all others to updateCancle.
 * updateFinish maps the supplier and each line's part through dealPartInfo, appends, modifies and
 * approves the local document, and reports its number upstream. updateCancle unapproves and voids
 * it and clears the upstream link, and both then queue a notification via sendMessage.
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

/**
 * 云仓单据异步同步到本方，并回写上游单据号<br>
 */
@LastModified(name = "张三", date = "2023-09-22")
@Component
public class QueueAsyncTranCD extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranCD.class);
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
        return 500;
    }

    /**
     * Overridden to true here, while the CC queue does not override it.
     */
    @Override
    public boolean pushToSqlMQ() {
        return true;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        boolean result = true;
        DataSet data = entity.getData();
        try (Transaction tx = new Transaction(handle)) {
            // Unlike the CC queue, the lookup also requires corp_no_ to equal this handle's corp,
            // besides the net corp and approved status ordinal.
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, (SqlWhere where) -> {
                where.eq("corp_no_", handle.getCorpNo());
                where.eq("csm_corp_no_", entity.getNetCorpNo());
                where.eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal());
            }).isEmptyThrow(() -> {
                return new WorkingException("您当前未接入云仓，请联系相关人员");
            }).get();
            handle.getSession().setProperty("user_code", csmAcc.getSales_code_());
            // Anything other than Finish is handled as a cancel.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                result = updateFinish(handle, data, csmAcc);
            } else {
                result = updateCancle(handle, data, csmAcc);
            }
            // Both helpers return true or throw, so commit runs exactly when no step failed.
            // Remote callbacks already sent are outside tx.
            if (result) {
                tx.commit();
            }
        } catch (Exception e) {
            // The exception is passed after the three placeholders, so SLF4J logs its stack trace
            // too. The logged parameter is the DataSet, not the whole message.
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), data, e.getMessage(), e);
            result = false;
        }
        return result;
    }

    // 撤销订单
    private boolean updateCancle(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException, WorkingException {

        String cdNo = data.head().getString("CDNo_");
        String tbNo = data.head().getString("TBNo_");
        String csmCorp = data.head().getString("CorpNo_");
        //通过TBNo 修改单据状态为未审核
        DataRow headIn = DataRow.of("TBNo_", cdNo, "Status_", 0, "isAsync", true);
        PdmServices.TAppPartSupply.update_status.callLocal(handle, headIn).isOkElseThrow();
        //作废本方单据
        headIn.setValue("Status_", -1);
        PdmServices.TAppPartSupply.update_status.callLocal(handle, headIn).isOkElseThrow();
        // 设置上游单据号为空
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        CsmServices.SvrTranCD.callBackCsmCDNo.callRemote(config, DataRow.of("tbNo", tbNo, "cdNo", "")).isOkElseThrow();
        sendMessage(handle, csmCorp, cdNo, tbNo, false);
        return true;
    }

    // 新增本方订单
    private boolean updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws WorkingException, ServiceExecuteException {
        String cdNo = data.head().getString("TBNo_");
        // 映射供应商编号
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        DataRow headIn = DataRow.of("net_corp_no_", csmAcc.getCorp_no_(), "entrust_code_", data.head().getString("EntrustCode_"), "sup_code_", data.head().getString("SupCode_"));
        String obmSupCode = CsmServices.SvrCsmSupInfo.syncSupToOBM.callRemote(config, headIn)
                .getDataOutElseThrow().getString("net_sup_code_");
        //更新料号数据
        while (data.fetch()) {
            data.setValue("PartCode_", dealPartInfo(handle, data.current(), csmAcc));
            data.setValue("TBNo_", "").setValue("Final_", false);
        }
        //清除TBNo_;Final_
        data.head().setValue("Status_", 0);
        data.head().setValue("TBNo_", "").setValue("Final_", false);
        // 修改为OBM供应商编号
        data.head().setValue("SupCode_", obmSupCode);
        // 管理单号保存为 云仓单号_仓别
        data.head().setValue("ManageNo_", cdNo + "_" + csmAcc.getWh_code_());
        // 标记为异步处理
        data.head().setValue("isAsync", true);
        // The number assigned by append is written back into the head before modify, so modify and
        // approval address the same new document.
        String tbNo = PdmServices.TAppPartSupply.append.callLocal(handle, data).getDataOutElseThrow().head().getString("TBNo_");
        data.head().setValue("TBNo_", tbNo);
        PdmServices.TAppPartSupply.modify.callLocal(handle, data).isOkElseThrow();
        // 通过TBNo_更新单据状态为审核
        PdmServices.TAppPartSupply.update_status.callLocal(handle, DataRow.of("TBNo_", tbNo, "Status_", 1, "isAsync", true)).isOkElseThrow();
        // 调用上游云仓服务,填充CDNo
        CsmServices.SvrTranCD.callBackCsmCDNo.callRemote(config, DataRow.of("tbNo", cdNo, "cdNo", tbNo)).isOkElseThrow();
        // aeNo receives the local number and tbNo the upstream one, matching the argument order
        // used in updateCancle.
        sendMessage(handle, csmAcc.getCsm_corp_no_(), tbNo, cdNo, true);
        return true;

    }


    /**
     * Re-reads the access record for this corp, the given cloud corp and approved status, and
     * throws WorkingException if none matches. flag chooses the sync or revoke text, which is
     * queued to that record's sales code under this corp.
     */
    private void sendMessage(IHandle handle, String csmCorp, String aeNo, String tbNo, boolean flag) throws WorkingException {
        CsmAccessEntity entity = EntityOne.open(handle, CsmAccessEntity.class, (SqlWhere where) -> {
            where.eq("corp_no_", handle.getCorpNo())
                    .eq("csm_corp_no_", csmCorp)
                    .eq("status_", CsmAccessEntity.AccessStatus.通过);
        }).isEmptyThrow(() -> new WorkingException("您当前未接入云仓，请联系相关人员")).get();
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
     * Resolves one line's local part code. An existing PartCode_ is returned unchanged. Otherwise
     * the remote part is read by NetPartCode_, and an empty remote result yields "" with no
     * mapping call. A local part matching Brand_, Desc_ and Spec_ is reused (the first one), or
     * else one is created from the remote fields.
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
                // Classify_ is among the copied fields, but it is replaced by 0 just after. The
                // new code is the remote OldCode_, and both warehouse fields use the access
                // record's warehouse.
                headIn.copyValues(netPart.current(), src);
                headIn.setValue("Code_", netPart.getString("OldCode_"));
                headIn.setValue("Classify_", 0);
                headIn.setValue("CWCode_", csmAcc.getWh_code_());
                headIn.setValue("WHCode_", csmAcc.getWh_code_());
                DataSet part = StockServices.TAppPartStock.Append.callLocal(handle, headIn).getDataOutElseThrow();
                partcode = part.getString("Code_");
            } else {
                partcode = entityOne.get(0).getCode_();
            }
            // The mapping pairs the remote code as part_code_ with the local code as
            // net_part_code_ and this corp as net_corp_no_. It is sent for both reused and newly
            // created parts.
            DataRow headIn = DataRow.of("part_code_", netPartCode, "net_part_code_", partcode, "net_corp_no_", handle.getCorpNo());
            StockServices.TAppPartStock.syncFrmPart.callRemote(config, headIn).isOkElseThrow();
        } else {
            partcode = row.getString("PartCode_");
        }
        return partcode;
    }

}
