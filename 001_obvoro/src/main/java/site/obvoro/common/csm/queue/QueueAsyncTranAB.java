/*
 * Turns documents pushed from a cloud warehouse account into local purchase documents. execute
 * works inside a transaction and first looks up the access record for csmCorpNo. It sets the
 * session user_code to that record's sales code, then picks a branch. Finish with a srcNo confirms
 * an existing goods receipt (AB). Finish without one builds a new purchase order (DA) or AB. Any
 * other consumer type cancels. Any exception skips the commit, is logged and returns false, so the
 * base class retries up to three more times, 500 ms apart.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.stock.utils.CsmCommonTools;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Purb;
import site.obvoro.common.core.entity.Purh;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;

/*
  接收来自云仓异步传输的单据（DA 或 AB）
 */
@LastModified(name = "张三", date = "2023-12-30")
@Component
public class QueueAsyncTranAB extends AbstractObjectSyncQueue<RemoteSyncQueueData> {

    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranAB.class);

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public int maxAttempts() {
        // With the base consume loop, this allows up to four execute calls per message.
        return 3;
    }

    @Override
    public long interval() {
        return 500;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        // Because tx.commit() is the last step, any exception in a branch below leaves the work
        // uncommitted and yields false.
        try (Transaction tx = new Transaction(handle)) {
            RemoteSyncQueueData.ConsumerType consumerType = entity.getConsumerType();
            DataSet data = entity.getData();
            // 获取来源账套, 设置为当前登录用户
            String csmCorpNo = data.head().getString("csmCorpNo");
            // An unknown csmCorpNo throws DataQueryException, which the catch below turns into a
            // failed attempt that is retried.
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, csmCorpNo)
                    .getElseThrow(() -> new DataQueryException("未接入云仓！"));
            String salesCode = csmAcc.getSales_code_();
            handle.getSession().setProperty("user_code", salesCode);
            // 执行
            if (consumerType == RemoteSyncQueueData.ConsumerType.Finish) {
                // A srcNo in the head means a local AB already exists and only needs confirming.
                // Without one, a new document is built.
                if (data.head().hasValue("srcNo"))
                    updateFinish(handle, data, csmAcc);
                else
                    appendFinish(handle, data, csmAcc);
            } else
                updateCancel(handle, data);
            tx.commit();
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("队列 {} 执行消息失败 {}，参数：{}", getTopic(), e.getMessage(), new Gson().toJson(entity));
            return false;
        }
    }

    private void updateCancel(IHandle handle, DataSet data) throws UserNotFindException {
        // The non-DA branch sets AB srcNo back to status 0 and, if isTarNo is set, then to -1. In
        // that case it sends a notice to the current user that quotes the source number ISNo. The
        // DA branch cancels the matching purchase orders instead.
        boolean isAsyncDA = data.head().getBoolean("isAsyncDA");
        if (!isAsyncDA) {
            String abNo = data.head().getString("srcNo");
            String ISNo = data.head().getString("ISNo");
            // 取消进货单
            StockServices.TAppTranAB.update_status.callLocal(handle, DataRow.of(
                    "Status_", 0,
                    "TBNo_", abNo,
                    "isAsync", true
            ));

            // 作废进货单
            if (data.head().getBoolean("isTarNo")) {
                StockServices.TAppTranAB.update_status.callLocal(handle, DataRow.of(
                        "Status_", -1,
                        "TBNo_", abNo,
                        "isAsync", true
                ));
                String content = String.format("进货单 %s 已自动作废：<br/>来源单号：%s", abNo, ISNo);
                new MVDefaultSender(handle.getUserCode(), "云仓入库单撤回", content)
                        .send(new ProducerHandle());
            }
        } else {
            // Source numbers come from tb_no_ on each record. Local purchase orders are found
            // through PurB lines of this corp whose ODNo_ is in that set and whose Final_ is 1.
            Set<String> iwNos = data.records().stream().map(i -> i.getString("tb_no_")).collect(Collectors.toSet());
            // 获取对应的采购单号，先取消再作废
            MysqlQuery daTranH = new MysqlQuery(handle);
            daTranH.add("select distinct TBNo_ from %s", "PurB");
            SqlWhere where = daTranH.addWhere().eq("CorpNo_", handle.getCorpNo());
            where.in("ODNo_", iwNos).eq("Final_", 1).build();
            daTranH.openReadonly();
            // Each order is first set to status 0 and then to -1, in that order.
            while (daTranH.fetch()) {
                TradeServices.TAppTranDA.update_status.callLocal(handle, DataRow.of(
                        "Status_", 0,
                        "TBNo_", daTranH.getString("TBNo_"),
                        "isAsync", true
                ));
                TradeServices.TAppTranDA.update_status.callLocal(handle, DataRow.of(
                        "Status_", -1,
                        "TBNo_", daTranH.getString("TBNo_"),
                        "isAsync", true
                ));
            }
        }
    }

    private void updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException, WorkingException {
        String abNo = data.head().getString("srcNo");

        // 查询进货单
        DataSet dsAB = StockServices.TAppTranAB.download.callLocal(handle, DataRow.of("TBNo_", abNo)).getDataOutElseThrow();
        // A missing AB throws WorkingException, so the message counts as failed and is retried.
        if (dsAB.eof()) {
            throw new WorkingException(String.format("未找到进货单号 %s", abNo));
        }
        // 更新进货单
        StockServices.TAppTranAB.update_status.callLocal(handle, DataRow.of(
                "Status_", 1,
                "TBNo_", abNo,
                "isAsync", true
        )).isOkElseThrow();

    }

    /**
     * Copies every incoming line into a new DataSet under local field names and fills the head
     * from the incoming head. It then appends the result as a DA or an AB and confirms it. For an
     * AB it also reports the new number back to the cloud account and notifies the sales user.
     */
    private void appendFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException, WorkingException, UserNotFindException, SupNotFindException, PartNotFindException {
        // 转换DataSet
        DataSet dsAB = new DataSet();
        DataRow head = data.head();
        // 来源账套
        String csmCorpNo = head.getString("csmCorpNo");
        // 转换云仓仓库代码，无对应时沿用原代码
        String csmWHCode = head.getString("wh_code_");
        // exchangeNetCode may find no mapping; the cloud code is then kept unchanged.
        String whCode = CsmCommonTools.exchangeNetCode(handle, csmWHCode).orElse(csmWHCode);
        String salesCode = csmAcc.getSales_code_();
        handle.getSession().setProperty("user_code", salesCode);
        // 异步传输类型 true=DA false=IS
        boolean isAsyncDA = head.getBoolean("isAsyncDA");
        Set<String> iwNos = new HashSet<>();
        // The setValue calls write local field names into the incoming row itself, so copyRecord
        // carries both the source and the local fields into dsAB.
        while (data.fetch()) {
            dsAB.append();
            data.setValue("OriUP_", data.getDouble("OriUP_"));
            data.setValue("Discount_", data.getDouble("Discount_"));
            data.setValue("GoodUP_", data.getDouble("GoodUP_"));
            String cwCode = data.getString("cw_code_");
            // 转换仓库代码，无对应时沿用原代码
            data.setValue("CWCode_", CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(cwCode));
            data.setValue("It_", data.getInt("it_"));
            data.setValue("Desc_", data.getString("desc_"));
            data.setValue("Spec_", data.getString("spec_"));
            data.setValue("Unit_", data.getString("unit_"));
            data.setValue("Unit1_", data.getString("unit1_"));
            data.setValue("Rate1_", data.getDouble("rate1_"));
            data.setValue("Num1_", data.getDouble("num1_"));
            data.setValue("Num_", data.getDouble("num_"));
            data.setValue("SpareNum_", data.getDouble("spare_num_"));
            dsAB.copyRecord(data.current());
            // For a DA the source is the line's own tb_no_ and it_. For an AB it is the receiving
            // note in iw_no_ and iw_it_. Each number is also collected in iwNos for the
            // purchase-order lookup below.
            String owNo = data.getString(isAsyncDA ? "tb_no_" : "iw_no_");
            String owIt = data.getString(isAsyncDA ? "it_" : "iw_it_");
            // 记录来源单号与单序到 ODNo_ 和 ODIt_
            dsAB.setValue("ODNo_", owNo);
            dsAB.setValue("ODIt_", owIt);
            iwNos.add(owNo);
        }
        // The rate is the currency's getNewRate_ value; an unknown Currency_ gives 1.0.
        Optional<Double> map = EntityQuery.findOne(handle, CurrencyHeadEntity.class, head.getString("Currency_")).map(CurrencyHeadEntity::getNewRate_);
        dsAB.head().setValue("ExRate_", map.orElse(1.0));
        dsAB.head().setValue("TBDate_", head.getString("tb_date_")).setValue("SalesCode_", salesCode);
        dsAB.head().setValue("SupCode_", head.getString("sup_code_"));
        dsAB.head().setValue("Unit_", head.getString("unit_"));
        dsAB.head().setValue("PayType_", 1).setValue("Currency_", head.getString("Currency_"));
        dsAB.head().setValue("RecCode_", head.getString("sup_code_"));
        // 计划到货日期
        dsAB.head().setValue("ReceiveDate_", head.getString("et_date_"));
        // 标记数据来源
        dsAB.head().setValue("isAsync", true);
        String costCorpNo = ObvoroCommon.getBelongCorpCode(handle);
        dsAB.head().setValue("CostCorpNo_", costCorpNo);
        // For example, isAsyncDA true, costCorpNo "C1" and tb_no_ "X9" give "DAC1X9". Redelivering
        // the same message therefore always produces the same number.
        String abNo = String.format("%s%s%s", isAsyncDA ? "DA" : "AB", costCorpNo, head.getString("tb_no_"));
        //  保持跟云仓一致的单号
        dsAB.head().setValue("TBNo_", abNo);

        if (isAsyncDA) {
            // Any DA already stored under this number is deleted first. A retried or redelivered
            // message then replaces the earlier document instead of colliding with it.
            checkDANo(handle, abNo);
            // 保存单号
            dsAB.head().setValue("Remark_", String.format("云仓采购申请单-%s", head.getString("tb_no_")));
            dsAB.head().setValue("WHCode_", whCode);
            dsAB.head().setValue("ManageNo_", head.getString("tb_no_"));
            // The created DA is then confirmed by setting it to status 1.
            DataSet da = TradeServices.TAppTranDA.append.callLocal(handle, dsAB).getDataOutElseThrow();
            // 确认采购单
            TradeServices.TAppTranDA.update_status.callLocal(handle, DataRow.of(
                    "Status_", 1,
                    "TBNo_", da.head().getString("TBNo_"),
                    "isAsync", true
            ));
        } else {
            // Any AB already stored under this number is deleted first, for the same reason as
            // checkDANo.
            checkABNo(handle, abNo);
            // 收货单对应的采购单身
            DataSet dsOD = new DataSet();
            // With no source numbers the lookup is skipped and dsOD stays empty.
            if (!iwNos.isEmpty()) {
                dsOD.appendDataSet(EntityQuery.findDataSet(handle, Purb.class, where -> {
                    where.in("ODNo_", iwNos).eq("Final_", 1);
                }));
            }
            // Rewinds dsAB and links each line whose ODNo_ starts with the IW type name to the
            // purchase-order line with the same ODNo_ and ODIt_. It sets PurNo_ and PurIt_ when
            // one is found. Lines with no match keep no purchase link.
            dsAB.first();
            while (dsAB.fetch()) {
                // 按收货单号关联采购单号
                String iwNo = dsAB.getString("ODNo_");
                String iwIt = dsAB.getString("ODIt_");
                if (!Utils.isEmpty(iwNo) && iwNo.startsWith(TBType.IW.name())) {
                    if (!dsOD.eof()) {
                        if (dsOD.locate("ODNo_;ODIt_", iwNo, iwIt)) {
                            dsAB.setValue("PurNo_", dsOD.getString("TBNo_"));
                            dsAB.setValue("PurIt_", dsOD.getString("It_"));
                        }
                    }
                }
            }
            // 保存单号
            dsAB.head().setValue("Remark_", String.format("云仓进货单-%s", head.getString("tb_no_")));
            dsAB.head().setValue("WHCode_", whCode);
            // The append, the confirmation and the remote updateTraNo call each throw on failure.
            // The remote call runs before tx.commit(), so a failure there skips the commit and the
            // whole message is retried.
            DataSet ab = StockServices.TAppTranAB.append.callLocal(handle, dsAB).getDataOutElseThrow();
            // 确认进货单
            StockServices.TAppTranAB.update_status.callLocal(handle, DataRow.of(
                    "Status_", 1,
                    "TBNo_", ab.head().getString("TBNo_"),
                    "isSrcIS", true
            )).isOkElseThrow();

            // 将进货单号回传到云仓
            CsmServices.SvrTranIS.updateTraNo.callRemote(new RemoteToken(handle, csmCorpNo), DataRow.of(
                    "ISNo", head.getString("tb_no_"),
                    "ABNo_", ab.head().getString("TBNo_")
            )).isOkElseThrow();
            // The notice goes to the sales code from the access record, not to the session's
            // original user.
            String content = String.format("进货单 %s 自动创建成功：<br/>来源云仓 单号：%s", ab.head().getString("TBNo_"), head.getString("tb_no_"));
            new MVDefaultSender(salesCode, "同步云仓入库单", content)
                    .send(new ProducerHandle());
        }
    }

    private void checkABNo(IHandle handle, String tbNo) {
        // 删除已存在的同号单据
        EntityOne.open(handle, Trana2h.class, tbNo).delete();
        EntityMany.open(handle, Trana2b.class, tbNo).deleteAll();
    }

    private void checkDANo(IHandle handle, String tbNo) {
        // Deletes the DA head and then all its lines under this number.
        EntityOne.open(handle, Purh.class, tbNo).delete();
        EntityMany.open(handle, Purb.class, tbNo).deleteAll();
    }
}
