/*
 * Consumes queued sync requests that either create and confirm a local stock-count document from
 * data sent by a linked cloud-warehouse company, or cancel a local one. execute finds the approved
 * access link for the sender, sets the session user, and runs the finish or cancel path inside one
 * database transaction, committing only when that path returns normally. The finish path maps each
 * line's part and warehouse to local codes, adding a local part when none matches, then appends
 * the document and confirms it. Both paths then report the resulting numbers to the remote company
 * and queue a notice to the link's sales user. Any exception is logged and turned into a false
 * result.
 */
package site.obvoro.common.stock.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.csm.queue.AbstractObjectSyncQueue;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.utils.CsmCommonTools;

/**
 * <p>
 * 异步调用托管企业创建盘点单
 * 1、更新AE单状态，更新云仓释放单号
 * 2、未找到云仓商品时，商品同步
 * 3、更新DMSService的托管企业盘点单状态
 */
@LastModified(name = "王伟", date = "2023-12-30")
@Component
public class QueueAsyncTranAE extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    /**
     * Logger for failures caught in execute.
     */
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranAE.class);

    @Autowired
    public CurrencyRate currencyRate;

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        // Tells the base queue which payload type to build from each message.
        return RemoteSyncQueueData.class;
    }

    @Override
    public int maxAttempts() {
        // A constant 3 in place of the inherited attempt count.
        return 3;
    }

    @Override
    public long interval() {
        // A constant 500 in place of the inherited interval.
        return 500;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        boolean result = true;
        DataSet data = entity.getData();

        // The transaction covers only local writes; it closes without commit when a path throws.
        try (Transaction tx = new Transaction(handle)) {
            //查询云仓对接
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, where -> {
                where.eq("csm_corp_no_", entity.getNetCorpNo());
                where.eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal());
            }).isEmptyThrow(() -> new WorkingException(Lang.as("您当前未接入云仓，请联系相关人员"))).get();
            // Later local service calls in this handle run under the link's sales code as the
            // user.
            handle.getSession().setProperty("user_code", csmAcc.getSales_code_());
            // Any consumer type other than Finish is handled as a cancel.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                result = updateFinish(handle, data, csmAcc);
            } else {
                result = updateCancle(handle, data, csmAcc);
            }
            // Both paths return true or throw, so in practice commit happens whenever no exception
            // occurred.
            if (result) {
                tx.commit();
            }
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", getTopic(), entity, e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * 撤销单据 同步DMS
     */
    private boolean updateCancle(IHandle handle, DataSet data, CsmAccessEntity csmAcc)
            throws ServiceExecuteException, WorkingException {
        //两边企业更新单据状态
        String aeNo = data.head().getString("AENo_");
        // Here aeNo is the local document and tbNo the remote one; CorpNo_ names the remote
        // company for the notice.
        String tbNo = data.head().getString("TBNo_");
        String csmCorp = data.head().getString("CorpNo_");
        /**
         * 托管企业处理方法
         */
        DataRow headIn = DataRow.of("TBNo_", aeNo, "Status_", 0, "isAsync", true);
        // The local document is set first to status 0 and then to -1 with the same row; each call
        // must succeed before the next runs.
        StockServices.TAppTranAE.update_status.callLocal(handle, headIn).isOkElseThrow();
        headIn.setValue("Status_", -1);
        StockServices.TAppTranAE.update_status.callLocal(handle, headIn).isOkElseThrow();
        /**
         * DMS处理方法，更新DmsService盘点单
         */
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        // An empty aeNo is sent for the remote document, which drops its link to a local number.
        CsmServices.SvrTranAE.callBackCsmAENo
                .callRemote(config, DataRow.of("tbNo", tbNo, "aeNo", ""))
                .isOkElseThrow();
        //变更通知
        sendMessage(handle, csmCorp, aeNo, tbNo, false);
        // Reached only when every call above succeeded.
        return true;
    }


    /**
     * 生效单据 同步DMS
     */
    private boolean updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws DataException {
        //通用企业处理方法
        String deptCode = csmAcc.getDept_code_();
        // The incoming TBNo_ is the remote document's number; it is read before the head's TBNo_
        // is cleared below.
        String aeNo = data.head().getString("TBNo_");
        //批量处理商品
        data.head().setValue("DeptCode_", deptCode);
        // Each line gets a local part code, a cleared document number and Final_ false; its
        // warehouse is mapped to a local code, keeping the original when no mapping exists.
        while (data.fetch()) {
            // May add a local part or return an empty code when the remote side has no record.
            String partcode = dealPartInfo(handle, data.current(), csmAcc);
            data.setValue("PartCode_", partcode);
            //清空单号状态
            data.setValue("TBNo_", "").setValue("Final_", false);
            //处理仓库
            String cwCode = data.getString("CWCode_");
            data.setValue("CWCode_", CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(cwCode));
        }
        //处理仓库
        String csmWHCode = data.head().getString("WHCode_");
        // The head warehouse falls back to the link's default warehouse, not to the incoming code.
        String whCode = CsmCommonTools.exchangeNetCode(handle, csmWHCode).orElse(csmAcc.getWh_code_());
        data.head().setValue("WHCode_", whCode).setValue("Status_", 0);
        // Clearing TBNo_ lets append assign a new local number, which is read back from the result
        // and then confirmed with status 1.
        data.head().setValue("TBNo_", "").setValue("Final_", false).setValue("Type_", 3);
        //调用api生成
        String tbNo = StockServices.TAppTranAE.append.callLocal(handle, data).elseThrow()
                .head().getString("TBNo_");
        //更新生效状态
        StockServices.TAppTranAE.update_status.callLocal(handle,
                DataRow.of("TBNo_", tbNo, "Status_", 1, "isAsync", true)).isOkElseThrow();
        /**
         * DMS处理方法，更新DmsService盘点单,更新生效盘点单号
         */
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        // The remote document number goes in tbNo and the new local number in aeNo, the same slots
        // the cancel path uses.
        CsmServices.SvrTranAE.callBackCsmAENo
                .callRemote(config, DataRow.of("tbNo", aeNo, "aeNo", tbNo)).isOkElseThrow();
        //生效--变更通知
        sendMessage(handle, csmAcc.getCsm_corp_no_(), aeNo, tbNo, true);
        return true;
    }

    /**
     * 获取云仓企业对应的企业SKU，不存在先添加
     * 查询企业SKU CorpNo TAppPartStock.getOneInfo
     */
    private String dealPartInfo(IHandle handle, DataRow row, CsmAccessEntity csmAcc) throws DataException {
        // A line that already has PartCode_ keeps it; otherwise the code is resolved from
        // NetPartCode_ through the remote company.
        String partcode = null;
        if (!row.hasValue("PartCode_")) {
            //没有商品编号，需要添加到自己企业下
            // 调用dms更新商品, 获取商品信息
            RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
            String netPartCode = row.getString("NetPartCode_");
            DataSet netPart = StockServices.TAppPartStock.getOneInfo
                    .callRemote(config, DataRow.of("Code_", netPartCode)).elseThrow();

            // An empty remote lookup yields an empty code, which the caller writes onto the line
            // unchanged.
            if (netPart.eof()) {
                return "";
            }
            // A local match needs the same brand, description and spec; with several matches the
            // first one is used.
            EntityMany<PartinfoEntity> entityOne = EntityMany.open(handle, PartinfoEntity.class,
                    where -> where.eq("Brand_", netPart.getString("Brand_"))
                            .eq("Desc_", netPart.getString("Desc_"))
                            .eq("Spec_", netPart.getString("Spec_")));
            if (entityOne.isEmpty()) {
                //智能追加商品
                String[] src = {"Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "EnDesc_",
                        "PartType_", "PYCode_", "Spec_", "EnSpec_", "Unit_", "DefaultCW_", "InUP_",
                        "OutUP_", "OutUP2_", "ListUP_", "CostUP_", "VipUP_", "UPControl_", "Used_",
                        "ObjType_", "ShareRate_", "IDCode_", "BoxCode_", "BoxUnit_", "BoxNum_",
                        "Barcode_", "OldBarcode_", "PushMonth_", "ReadmeUrl_", "Remark_",
                        "SupCode_", "Status_", "FileNum_", "LastSupCode_", "AllowDiscount_", "ModelCode_",
                        "BomLevel_", "PartViewTop_", "Volume_", "Weight_", "SalesStatus_", "BoxSales_",
                        "BoxPurchase_", "LowerShelf_", "PurFrontDay_", "ForbidPur_", "Classify_",
                        "Option_", "Marque_", "BomProperty_", "PartSource_", "DeptCode_",
                        "CostAmount_", "DeliveryCycle_", "OnlineSale_", "EShopDesc_", "LogisticsNo_",
                        "Exchange_", "UseLotNumber_", "SpecMD5_", "OverScale_", "WarrantyDay_"
                };
                // Only the listed fields are copied. Code_ is not among them, so the new part's
                // code is taken from the append result.
                DataRow headIn = new DataRow();
                headIn.copyValues(netPart.current(), src);
                // Both warehouse fields are set to the link's default warehouse.
                headIn.setValue("CWCode_", csmAcc.getWh_code_());
                headIn.setValue("WHCode_", csmAcc.getWh_code_());
                DataSet part = StockServices.TAppPartStock.Append.callLocal(handle, headIn).elseThrow();
                partcode = part.getString("Code_");
            } else {
                partcode = entityOne.get(0).getCode_();
            }

            //更新品编互相记录
            DataRow headIn = DataRow.of("part_code_", netPartCode, "net_part_code_", partcode, "net_corp_no_", handle.getCorpNo());
            StockServices.TAppPartStock.syncFrmPart.callRemote(config, headIn).isOkElseThrow();
        } else {
            partcode = row.getString("PartCode_");
        }
        return partcode;
    }

    /**
     * The flag picks the success-text wording; finish passes true for the sync wording and
     * cancel passes false for the cancel wording.
     */
    private void sendMessage(IHandle handle, String csmCorp, String aeNo, String tbNo, boolean flag) throws WorkingException {
        // Unlike execute, this lookup also requires the link to belong to the current company and
        // compares status against the enum value itself.
        CsmAccessEntity entity = EntityOne.open(handle, CsmAccessEntity.class, where ->
                        where.eq("corp_no_", handle.getCorpNo()).eq("csm_corp_no_", csmCorp)
                                .eq("status_", CsmAccessEntity.AccessStatus.通过))
                .isEmptyThrow(() -> new WorkingException(Lang.as("您当前未接入云仓，请联系相关人员")))
                .get();
        String content;
        if (flag) {
            content = String.format("%s：%s<br/>%s：%s<br/>%s", Lang.as("云仓盘点单号"), tbNo,
                    Lang.as("同步托管企业盘点单号"), aeNo, Lang.as("同步成功"));
        } else {
            content = String.format("%s：%s<br/>%s：%s<br/>%s", Lang.as("云仓盘点单号"), tbNo,
                    Lang.as("撤销托管企业盘点单号"), aeNo, Lang.as("撤销成功"));
        }
        // The notice goes to the current company, addressed to the link's sales code.
        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(handle.getCorpNo());
        queue.setUserCode(entity.getSales_code_());
        queue.setSubject(Lang.as("盘点单通知"));
        queue.setContent(content);
        queue.send(handle);
    }

}
