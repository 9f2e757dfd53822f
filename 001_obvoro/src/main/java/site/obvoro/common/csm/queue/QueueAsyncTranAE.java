/*
 * Applies queued stocktake documents from a cloud warehouse to this corp's local stock records.
 * execute loads the approved access record for the sending corp and makes that record's sales code
 * the session user. It then either builds and approves a new local document (Finish) or sets a
 * document's status to 0 and then -1 (any other consumer type). Both paths report the resulting
 * document number back to the cloud warehouse through callBackCsmAENo and send a notice to the
 * sales user. All local writes share one transaction, which is committed only when the chosen path
 * returns true.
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

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.CsmCommonTools;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.csm.entity.CsmAccessEntity;
import site.obvoro.common.finance.CurrencyRate;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.StockServices;

@LastModified(name = "王五", date = "2023-12-30")
@Component
public class QueueAsyncTranAE extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranAE.class);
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

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        boolean result = true;
        DataSet data = entity.getData();
        try (Transaction tx = new Transaction(handle)) {
            // The lookup needs a row matching the sending corp with approved status; if none
            // exists, the WorkingException is caught below and execute returns false.
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, (Consumer<SqlWhere>) where -> {
                where.eq("csm_corp_no_", entity.getNetCorpNo());//网仓编号
                where.eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal());//状态是通过
            }).isEmptyThrow(() -> new WorkingException("您当前未接入云仓，请联系相关人员")).get();
            // 将当前用户切换为云仓的业务员
            handle.getSession().setProperty("user_code", csmAcc.getSales_code_());
            // 具体操作
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                // 标记为完成，进行正式单据新增
                result = updateFinish(handle, data, csmAcc);
            } else {
                // 标记为取消，进行网仓撤销单据
                result = updateCancle(handle, data, csmAcc);
            }

            // 同步成功后提交事务
            if (result){
                // Both update methods either return true or throw, so commit runs exactly when no
                // exception escaped the branch.
                tx.commit();
            }
        } catch (Exception e) {
            // Only the message is logged, not the stack trace; any failure, including a rejected
            // remote callback, becomes a false result.
            log.error("队列 {}，参数：{}， 业务执行报错: {}", getTopic(), entity, e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * 单据撤销
     *
     * @throws ServiceExecuteException
     * @throws WorkingException
     */
    private boolean updateCancle(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException, WorkingException {
        String aeNo = data.head().getString("AENo_"),//网仓的盘点单号
                tbNo = data.head().getString("TBNo_"),//总部的盘点单号
                csmCorp = data.head().getString("CorpNo_");//云仓的主仓编号
        // 标记为删除
        DataRow headIn = DataRow.of("TBNo_", aeNo, "Status_", 0, "isAsync", true);
        // The status goes to 0 first and then to -1 through two separate calls that reuse one row;
        // a non-OK result throws before the remote callback is made.
        StockServices.TAppTranAE.update_status.callLocal(handle, headIn).isOkElseThrow();
        headIn.setValue("Status_", -1);
        StockServices.TAppTranAE.update_status.callLocal(handle, headIn).isOkElseThrow();
        // 回写对方单号
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        // The cloud warehouse gets its document number back paired with an empty aeNo, which
        // clears the link.
        CsmServices.SvrTranAE.callBackCsmAENo.callRemote(config, DataRow.of("tbNo", tbNo, "aeNo", "")).isOkElseThrow();

        // 给相关人员推送消息
        sendMessage(handle, csmCorp, aeNo, tbNo, false);
        // Reached only when no call above threw.
        return true;
    }

    /**
     * 单据完成
     *
     * @throws WorkingException
     * @throws ServiceExecuteException
     */
    private boolean updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws WorkingException, ServiceExecuteException {
        // 处理部门栏位
        String deptCode = csmAcc.getDept_code_();
        // The sender's document number is read before TBNo_ is blanked below, because the callback
        // still needs it.
        String aeNo = data.head().getString("TBNo_");
        data.head().setValue("DeptCode_", deptCode);

        // 处理库位信息
        while (data.fetch()) {
            // The part code is resolved before TBNo_ is cleared; dealPartInfo returns "" when the
            // remote part is not found, and that empty string is written as the part code.
            data.setValue("PartCode_", dealPartInfo(handle, data.current(), csmAcc));
            // 去掉网仓编号，自动编号
            data.setValue("TBNo_", "").setValue("Final_", false);

            // 库位映射，无映射时保留原库位
            String cwCode = data.getString("CWCode_");
            // exchangeNetCode yields an Optional, so a bin "A01" with no mapping stays "A01".
            data.setValue("CWCode_", CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(cwCode));
        }
        // 仓库信息映射，无映射时使用接入设定的仓库
        String csmWHCode = data.head().getString("WHCode_");
        // Unlike bins, a warehouse with no mapping falls back to the access record's warehouse,
        // not to the incoming code.
        String whCode = CsmCommonTools.exchangeNetCode(handle, csmWHCode).orElse(csmAcc.getWh_code_());
        data.head().setValue("WHCode_", whCode).setValue("Status_", 0);

        // A blank TBNo_ makes append assign a new number, which is read from the head it returns.
        data.head().setValue("TBNo_", "").setValue("Final_", false).setValue("Type_", 3);

        //持久储存,新增总部的单据
        String tbNo = StockServices.TAppTranAE.append.callLocal(handle, data).getDataOutElseThrow().head().getString("TBNo_");
        // 将新增的单据审核
        StockServices.TAppTranAE.update_status.callLocal(handle, DataRow.of("TBNo_", tbNo, "Status_", 1, "isAsync", true)).isOkElseThrow();
        // 单据回写对方单号
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        // The callback pairs the sender's number (aeNo) with the newly created local number
        // (tbNo).
        CsmServices.SvrTranAE.callBackCsmAENo.callRemote(config, DataRow.of("tbNo", aeNo, "aeNo", tbNo)).isOkElseThrow();
        // 给相关人员推送消息
        sendMessage(handle, csmAcc.getCsm_corp_no_(), aeNo, tbNo, true);

        return true;
    }

    /**
     * 处理品号信息
     *
     * @throws WorkingException
     * @throws ServiceExecuteException
     */
    private String dealPartInfo(IHandle handle, DataRow row, CsmAccessEntity csmAcc) throws WorkingException, ServiceExecuteException {
        // Holds either the existing code, a newly created local code or a matched local code.
        String partcode = null;
        // 若未自定义品号，则创建品号，并修改同步表关系
        if (!row.hasValue("PartCode_")) {
            RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
            String netPartCode = row.getString("NetPartCode_");
            // The part is read from the cloud warehouse by its network code, using a token for the
            // access record's cloud corp.
            DataSet netPart = StockServices.TAppPartStock.getOneInfo.callRemote(config, DataRow.of("Code_", netPartCode)).getDataOutElseThrow();

            // 检查料号信息是否为空，有可能网仓无此料号
            if (netPart.eof()) {
                // Returning here skips both local part creation and the remote mapping sync.
                return "";
            }
            // 根据相应条件查询料号信息是否存在，若不存在，则进行新建
            EntityMany<PartinfoEntity> entityOne = EntityMany.open(handle, PartinfoEntity.class, (Consumer<SqlWhere>) where -> {
                where.eq("Brand_", netPart.getString("Brand_"))
                        .eq("Desc_", netPart.getString("Desc_"))
                        .eq("Spec_", netPart.getString("Spec_"));
            });

            // Parts are matched on brand, description and spec together; when several match, the
            // first one is used.
            if (entityOne.isEmpty()) {
                // 复制网仓料号资料，新建本地料号
                String[] src =  {"Brand_","Class1_","Class2_","Class3_","Desc_","EnDesc_","PartType_","PYCode_","Spec_","EnSpec_","Unit_","DefaultCW_","InUP_","OutUP_","OutUP2_","ListUP_","CostUP_","VipUP_","UPControl_","Used_","ObjType_","ShareRate_","IDCode_","BoxCode_","BoxUnit_","BoxNum_","Barcode_","OldBarcode_","PushMonth_","ReadmeUrl_","Remark_","SupCode_","Status_","FileNum_","LastSupCode_","AllowDiscount_","ModelCode_","BomLevel_","PartViewTop_","Volume_","Weight_","SalesStatus_","BoxSales_","BoxPurchase_","LowerShelf_","PurFrontDay_","ForbidPur_","Classify_","Option_","Marque_","ForecastCountMRP_","ForecastCountMonth_","BomProperty_","PartSource_","DeptCode_","CostAmount_","DeliveryCycle_","OnlineSale_","EShopDesc_","LogisticsNo_","Exchange_","UseLotNumber_","SpecMD5_","OverScale_","WarrantyDay_"};
                DataRow headIn = new DataRow();
                // Only the listed fields are copied from the remote part; every other field of the
                // new part is left unset.
                headIn.copyValues(netPart.current(), src);
                // Both the default bin and the warehouse take the access record's warehouse code.
                headIn.setValue("CWCode_", csmAcc.getWh_code_());
                headIn.setValue("WHCode_", csmAcc.getWh_code_());
                DataSet part = StockServices.TAppPartStock.Append.callLocal(handle, headIn).getDataOutElseThrow();
                partcode = part.getString("Code_");
            } else {
                partcode = entityOne.get(0).getCode_();
            }
            // 根据品号信息来同步网仓品号信息
            DataRow headIn = DataRow.of("part_code_", netPartCode, "net_part_code_", partcode, "net_corp_no_", handle.getCorpNo());
            // Runs for both new and matched parts: part_code_ carries the remote code,
            // net_part_code_ the local code and net_corp_no_ this corp.
            StockServices.TAppPartStock.syncFrmPart.callRemote(config, headIn).isOkElseThrow();
        } else {
            // A row that already has a part code is used as is, with no remote calls.
            partcode = row.getString("PartCode_");
        }

        return partcode;
    }

    /**
     * 推送消息方法封装
     *
     * @throws WorkingException
     */
    private void sendMessage(IHandle handle, String csmCorp, String aeNo, String tbNo, boolean flag) throws WorkingException {
        // 查找云仓相关人员信息
        CsmAccessEntity entity = EntityOne.open(handle, CsmAccessEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("corp_no_", handle.getCorpNo())
                    .eq("csm_corp_no_", csmCorp)
                    .eq("status_", CsmAccessEntity.AccessStatus.通过);
        }).isEmptyThrow(() -> new WorkingException("您当前未接入云仓，请联系相关人员")).get();
        // The notice text depends only on flag: true describes a synced document and false a
        // revoked one.
        String content;
        if (flag) {
            // The first placeholder takes tbNo and the second aeNo; the last one is always filled
            // with the fixed word for success.
            content = String.format("云仓盘点单号：%s<br/>同步托管企业盘点单号：%s<br/>同步%s", tbNo, aeNo, "成功");
        } else {
            content = String.format("云仓盘点单号：%s<br/>撤销托管企业盘点单号：%s<br/>撤销%s", tbNo, aeNo, "成功");
        }

        // 发送消息
        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(handle.getCorpNo());
        // The recipient comes from a second lookup that also filters on this corp's number, and it
        // throws if no approved row matches.
        queue.setUserCode(entity.getSales_code_());
        queue.setSubject("盘点单通知");
        queue.setContent(content);
        // The notice is addressed to this corp under the fixed stocktake-notice subject.
        queue.send(handle);
    }
}
