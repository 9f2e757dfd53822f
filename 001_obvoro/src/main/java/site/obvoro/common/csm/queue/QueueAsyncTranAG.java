/*
 * Turns each queued sync message from a cloud warehouse into a local sales return document, or
 * voids one that was made earlier. execute opens a transaction, loads the sender corp's access
 * record with status_ 2, sets the session user_code, and then picks a branch. The Finish consumer
 * type goes to appendAG; every other type goes to deleteAG. appendAG posts a return head, merges
 * the incoming lines into the returned body, posts that body, sets status 1, writes the new number
 * back to the remote LG lines and sends an in-app notice. deleteAG moves an existing return to
 * status 0 and then -1, writes back with status 0 and sends a notice.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.vcl.UIUrl;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.CsmCommonTools;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.options.corp.EnableMultiUnitQuotePriceCC;
import site.obvoro.common.admin.options.user.SalesValueByCusInfo;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.core.other.CusMenus;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.csm.entity.CsmAccessEntity;
import site.obvoro.common.finance.CurrencyRate;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.message.sender.MVDefaultSender;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.price.GetCusProductPrice;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.trade.TradeServices;

// 云仓销售退货单同步
@LastModified(main = "张三", name = "张三", date = "20243-02-29")
@Component
public class QueueAsyncTranAG extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranAG.class);

    /**
     * Injected currency service, used by appendAG for the default currency and for rounding line
     * amounts.
     */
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
        boolean result = false;
        try (Transaction tx = new Transaction(handle)) {
            try {
                DataSet dataAG = entity.getData();
                // Only an access row with status_ 2 for the message's csm_corp_no_ counts; with no
                // such row isEmptyThrow raises WorkingException, the catch below logs it and
                // execute returns false.
                DataSet csmAccess = EntityOne
                        .open(handle, CsmAccessEntity.class, (Consumer<SqlWhere>) where -> {
                            where.eq("csm_corp_no_", dataAG.head().getString("csm_corp_no_"));
                            where.eq("status_", 2);
                        }).isEmptyThrow(() -> new WorkingException("当前帐套未申请接入云仓，请检查数据！")).dataSet();
                // Sets the session's user_code to the access row's sales_code_ before either
                // branch makes its service calls.
                handle.getSession().setProperty("user_code", csmAccess.getString("sales_code_"));
                // Finish builds a new return; any other consumer type is handled as a void of the
                // return named in TargetNo_.
                if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                    result = appendAG(handle, dataAG, csmAccess);
                } else {
                    result = deleteAG(handle, dataAG);
                }
                // Reached only when the branch returned, and both branches either return true or
                // throw, so commit runs only on success.
                tx.commit();
            } catch (Exception e) {
                // Every exception is swallowed here after logging, so the caller sees false rather
                // than the exception, and commit is skipped.
                log.error("队列 {} 执行消息失败 {}，参数：{}", getTopic(), e.getMessage(), entity);
                result = false;
            }
        }
        return result;

    }

    /**
     * Needs the local return number in the head's TargetNo_ and the remote corp in csm_corp_no_;
     * an empty TargetNo_ is rejected before any service call.
     */
    private boolean deleteAG(IHandle handle, DataSet dataAG) throws WorkingException, ServiceExecuteException, UserNotFindException {
        String tbNo = dataAG.head().getString("TargetNo_");
        String csmCorpNo = dataAG.head().getString("csm_corp_no_");
        if (Utils.isEmpty(tbNo)) {
            throw new WorkingException("销售退货单不能为空！");
        }
        // 拉取销售退货单
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", tbNo);
        // Only the head TBNo_ of the downloaded return is used below, as AGNo_ on each write-back
        // row.
        ServiceSign svr = TradeServices.TAppTranAG.download.callLocal(handle, dataIn);
        DataSet dataOut = svr.getDataOutElseThrow();

        // 退货内容对接
        DataSet changeDataSet = new DataSet();
        dataAG.first();
        // Builds one write-back row per incoming line, keyed by the remote LG_No_ and LG_It_.
        while (dataAG.fetch()) {
            changeDataSet.append();
            changeDataSet.setValue("TBNo_", dataAG.getString("LG_No_"));
            changeDataSet.setValue("It_", dataAG.getInt("LG_It_"));
            changeDataSet.setValue("AGNo_", dataOut.head().getString("TBNo_"));
        }

        // 1. 撤销
        ServiceSign svr1 = TradeServices.TAppTranAG.update_status.callLocal(handle, DataRow.of("TBNo_", tbNo, // 单据编号
                "Status_", "0", // 撤销
                "isAsync", true // 异步
        ));
        if (svr1.isFail()) {
            throw new WorkingException(String.format("销售退货单撤销失败，原因：%s", svr1.message()));
        }
        // 2. 作废异常单据
        ServiceSign svr2 = TradeServices.TAppTranAG.update_status.callLocal(handle, DataRow.of("TBNo_", tbNo, // 单据编号
                "Status_", "-1", // 作废
                "isAsync", true // 异步
        ));
        if (svr2.isFail()) {
            throw new WorkingException(String.format("销售退货单作废失败，原因：%s", svr2.message()));
        }

        // 3. 回写对端
        changeDataSet.head().setValue("Status_", 0);
        ServiceSign svr4 = CsmServices.SvrTranLG.changeTargetNo.callRemote(new RemoteToken(handle, csmCorpNo), changeDataSet);
        if (svr4.isFail()) {
            throw new WorkingException(String.format("云仓销售退货单回写失败，原因：%s", svr4.message()));
        }

        // 4. 发送消息
        String number = new UIUrl().setSite("TFrmTranAG.modify").setText(tbNo).putParam("tbNo", tbNo).toString();
        String originNo = dataAG.head().getString("TBNo_");
        String content = String.format("托管企业销售退货单作废成功：<br/>销售退货号：%s<br/>来源单号：%s", number, originNo);
        new MVDefaultSender(handle.getUserCode(), "云仓销售退货作废通知", content).send(handle);
        return true;
    }

    private boolean appendAG(IHandle handle, DataSet dataAG, DataSet csmAccess) throws WorkingException, PartNotFindException, CusNotFindException, UserNotFindException, DataValidateException {
        // 构建单据参数
        DataRow head = new DataRow();
        head.setValue("TB_", TBType.AG.name());
        String csmWHCode = csmAccess.getString("wh_code_");
        // Maps the access row's warehouse code to a local code; when no mapping is found the raw
        // remote code is kept.
        head.setValue("WHCode_", CsmCommonTools.exchangeNetCode(handle, csmWHCode).orElse(csmWHCode));
        head.setValue("CusCode_", dataAG.head().getString("CusCode_"));
        head.setValue("RecCode_", dataAG.head().getString("RecCode_"));
        // With the option on, the salesman comes from the customer record; otherwise it is the
        // current user code.
        boolean salesValueByCusInfo = SalesValueByCusInfo.isOn(handle);
        CusInfoEntity entity = EntityQuery.findOne(handle, CusInfoEntity.class, dataAG.head().getString("CusCode_")).orElse(null);
        if (salesValueByCusInfo) {
            head.setValue("SalesCode_", entity.getSalesCode_());
        } else {
            head.setValue("SalesCode_", handle.getUserCode());
        }
        head.setValue("CostCorpNo_", ObvoroCommon.getBelongCorpCode(handle));
        head.setValue("PayType_", 1);
        String defaultCurrency = null;
        // The currency comes from the customer record when the FrmCurrencyRate menu check passes;
        // otherwise the injected service supplies the default.
        if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
            defaultCurrency = entity.getCurrency_();
        } else {
            defaultCurrency = currencyRate.getDefaultCurrency(handle);
        }
        head.setValue("Currency_", defaultCurrency);
        // Uses the currency head's newest rate, or 1.00 when no head exists for that currency.
        head.setValue("ExRate_", EntityQuery.findOne(handle, CurrencyHeadEntity.class, head.getString("Currency_")).map(CurrencyHeadEntity::getNewRate_).orElse(1.00));
        head.setValue("Tax_", dataAG.head().getDouble("Tax_"));
        // Totals start at zero and Status_ 0 keeps the head as a draft until the update_status
        // call later in this method.
        head.setValue("TOriAmount_", 0);
        head.setValue("Amount_", 0);
        head.setValue("CashAmount_", 0);
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("Final_", false);
        head.setValue("TaxRate_", dataAG.head().getDouble("TaxRate_"));
        String csmAGNo = dataAG.head().getString("TBNo_");
        head.setValue("Remark_", String.format("云仓销售退货单-%s", csmAGNo));
        head.setValue("ManageNo_", csmAGNo);
        // The number is fixed by the data: "AG" + cost corp + remote number, e.g. corp "C01" and
        // remote "X9" give "AGC01X9", so a second delivery of the same message targets the same
        // number.
        String agNo = String.format("AG%s%s", head.getString("CostCorpNo_"), csmAGNo);
        // Must run before append: it refuses a return that already has status 1 and clears any
        // earlier unconfirmed copy under this number.
        checkAGNo(handle, agNo);
        head.setValue("TBNo_", agNo);

        // 1. 构建单头
        ServiceSign svr = TradeServices.TAppTranAG.append.callLocal(handle, head);
        if (svr.isFail()) {
            throw new WorkingException(String.format("销售退货单头创建失败，原因：%s", svr.message()));
        }

        // 2. 添加商品
        DataSet dsAG = svr.dataOut();
        DataRow headAG = dsAG.head();

        boolean isOrderMenu = CusMenus.isOrderMenu(handle, "FrmCurrencyRate");

        String currency = headAG.getString("Currency_");
        String cusCode = headAG.getString("CusCode_");
        // Customers with no common code fall back to their own code.
        String commonCusCode = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode).get().getCommonCusCode_();
        if (Utils.isEmpty(commonCusCode)) {
            commonCusCode = cusCode;
        }
        // 读取客户价格
        GetCusProductPrice price = new GetCusProductPrice(handle, cusCode, commonCusCode);
        dataAG.forEach(item -> price.prepare(item.getString("PartCode_")));

        // Holds the total of raw incoming Num_, before any box conversion; the notice reports it.
        double sum = 0;
        // When on, a box amount BoxOriAmount_ is kept next to each line's OriAmount_.
        boolean salesSlip = EnableMultiUnitQuotePriceCC.isOn(handle);

        // 数据回写
        DataSet changeDataSet = new DataSet();

        dataAG.first();
        while (dataAG.fetch()) {
            String partCode = dataAG.getString("PartCode_");
            double num = dataAG.getDouble("Num_");
            sum += num;

            ServiceSign svr1 = TradeServices.TAppTranOD.SelectProduct.callLocal(handle, DataRow.of("TB_", TBType.AG.name(), "CusCode_", cusCode, "Code_", partCode));
            // A line counts as free when its incoming SpareNum_ is above zero.
            boolean spareStatus = dataAG.getDouble("SpareNum_") > 0;
            DataSet data = svr1.dataOut();
            double rate1 = dataAG.getDouble("Rate1_");
            // For box-sold products the quantity is scaled by the incoming Rate1_: 2 boxes at rate
            // 12 become 24, while sum above still adds 2.
            if (data.getBoolean("BoxSales_")) {
                num *= rate1;
            }

            // Lines merge on part code, free flag and an empty SPNo_; a match adds to Num_, and on
            // a free line SpareNum_ becomes the whole merged Num_.
            if (dsAG.locate("PartCode_;IsFree_;SPNo_", partCode, spareStatus, "")) {
                dsAG.setValue("Num_", dsAG.getDouble("Num_") + num);
                dsAG.setValue("SpareNum_", spareStatus ? dsAG.getDouble("Num_") : 0);
            } else {
                dsAG.append();
                // Copies product defaults, mapping the product's Code_ to PartCode_; the price and
                // discount fields are then overwritten from the incoming line.
                dsAG.copyRecord(data.current(),
                        new String[]{"Code_", "Desc_", "Spec_", "Unit_", "Unit1_", "Rate1_", "Discount_", "OriUP_", "UPControl_", "Remark_", "SPNo_"},
                        new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "Unit1_", "Rate1_", "Discount_", "OriUP_", "UPControl_", "Remark_", "SPNo_"});

                dsAG.setValue("GoodUP_", dataAG.getDouble("GoodUP_"));
                dsAG.setValue("OriUP_", dataAG.getDouble("OriUP_"));
                dsAG.setValue("Discount_", dataAG.getDouble("Discount_"));
                dsAG.setValue("BoxOriUP_", dataAG.getDouble("BoxOriUP_"));
                // Discount is OriUP_ over GoodUP_ to at most two decimals, e.g. 8 / 10 gives 0.8;
                // a zero in either price sets it to 1.
                if (dsAG.getDouble("OriUP_") == 0 || dsAG.getDouble("GoodUP_") == 0) {
                    dsAG.setValue("Discount_", 1);
                } else {
                    dsAG.setValue("Discount_", Utils.formatFloat("0.##", dsAG.getDouble("OriUP_") / dsAG.getDouble("GoodUP_")));
                }
                // It_ takes the row's position in the body.
                dsAG.setValue("It_", dsAG.recNo());
                dsAG.setValue("Num_", num);
                dsAG.setValue("SpareNum_", spareStatus ? dsAG.getDouble("Num_") : 0);
                dsAG.setValue("IsFree_", dsAG.getDouble("SpareNum_") > 0);
                String cwCode = dataAG.getString("CWCode_");
                // Unlike the head, an unmapped line warehouse falls back to the access row's
                // wh_code_, not to the incoming CWCode_.
                String whCode = CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(csmAccess.getString("wh_code_"));
                dsAG.setValue("CWCode_", whCode);
                dsAG.setValue("Final_", false);

                // 销售出库单单号
                if (!Utils.isEmpty(dataAG.getString("BCNo_"))) {
                    dsAG.setValue("BCNo_", dataAG.getString("BCNo_"));
                    EntityMany<Tranb1bEntity> entityMany = EntityMany.open(handle, Tranb1bEntity.class,
                            (Consumer<SqlWhere>) where -> {
                                where.eq("TBNo_", dataAG.getString("BCNo_"));
                                where.eq("PartCode_", dataAG.getString("PartCode_"));
                            });
                    if (entityMany.isEmpty()) {
                        throw new WorkingException(String.format("未找到销售单【%s-%s】的数据", dataAG.getString("BCNo_"), dataAG.getString("PartCode_")));
                    }
                    // With several matching rows, a free line takes the first with non-zero
                    // SpareNum_; any other line takes the first It_ not yet used as BCIt_ in this
                    // body, so repeated lines spread over distinct rows.
                    if (entityMany.dataSet().size() != 1) {
                        for (Tranb1bEntity tranb1bEntity : entityMany) {
                            if (spareStatus) {
                                if (tranb1bEntity.getSpareNum_() != 0) {
                                    dsAG.setValue("BCIt_", tranb1bEntity.getIt_());
                                    break;
                                }
                            } else if (dsAG.lookup("BCIt_", tranb1bEntity.getIt_()) == null) {
                                dsAG.setValue("BCIt_", tranb1bEntity.getIt_());
                                break;
                            }
                        }
                    } else {
                        dsAG.setValue("BCIt_", entityMany.get(0).getIt_());
                    }
                    // No matching row selected means the link cannot be made and the whole message
                    // fails.
                    if (!dsAG.current().hasValue("BCIt_")) {
                        throw new WorkingException(String.format("未找到销售单【%s-%s】对应的序", dataAG.getString("BCNo_"), dataAG.getString("PartCode_")));
                    }
                }
            }
            // A zero Rate1_ becomes 1, on merged and new rows alike.
            if (dsAG.getDouble("Rate1_") == 0) {
                dsAG.setValue("Rate1_", 1);
            }
            // Num1_ adds up across merged lines in the same way Num_ does.
            dsAG.setValue("Num1_", dsAG.getDouble("Num1_") + dataAG.getDouble("Num1_"));

            // OriAmount_ is Num_ times OriUP_ using the merged Num_; only with the FrmCurrencyRate
            // menu is it rounded by the currency service, while the box amount is rounded in both
            // branches.
            if (isOrderMenu) {
                dsAG.setValue("OriAmount_", currencyRate.formatAmount(handle, currency, dsAG.getDouble("OriUP_") * dsAG.getDouble("Num_")));
                if (salesSlip) {
                    dsAG.setValue("BoxOriAmount_", currencyRate.formatAmount(handle, currency, dsAG.getDouble("BoxOriUP_") * dsAG.getDouble("Num1_")));
                }
            } else {
                dsAG.setValue("OriAmount_", dsAG.getDouble("Num_") * dsAG.getDouble("OriUP_"));
                if (salesSlip) {
                    dsAG.setValue("BoxOriAmount_", currencyRate.formatAmount(handle, currency, dsAG.getDouble("BoxOriUP_") * dsAG.getDouble("Num1_")));
                }
            }

            // One write-back row per incoming line, even when lines merged into a single body row,
            // so every remote line gets the new number.
            changeDataSet.append();
            changeDataSet.setValue("TBNo_", dataAG.getString("LG_No_"));
            changeDataSet.setValue("It_", dataAG.getInt("LG_It_"));
            changeDataSet.setValue("AGNo_", headAG.getString("TBNo_"));
        }
        // Posts the whole merged body in one call; a failure here stops the method before the
        // status change and the write-back.
        ServiceSign svr2 = TradeServices.TAppTranAG.modify.callLocal(handle, dsAG);
        if (svr2.isFail()) {
            throw new WorkingException(String.format("销售退货单商品添加失败，原因：%s", svr2.message()));
        }


        // 3. 销售退货单生效
        ServiceSign svr3 = TradeServices.TAppTranAG.update_status.callLocal(handle, DataRow.of("TBNo_", dsAG.head().getString("TBNo_"), // 单据编号
                "Status_", "1", // 生效
                "isAsync", true // 异步
        ));
        if (svr3.isFail()) {
            throw new WorkingException(String.format("销售退货单生效失败，原因：%s", svr3.message()));
        }

        // 数据回写
        changeDataSet.head().setValue("Status_", 1);
        ServiceSign svr4 = CsmServices.SvrTranLG.changeTargetNo.callRemote(new RemoteToken(handle,
                dataAG.head().getString("csm_corp_no_")), changeDataSet);
        if (svr4.isFail()) {
            throw new WorkingException(String.format("云仓销售退货单回写失败，原因：%s", svr4.message()));
        }

        // 4. 发送消息
        String number = new UIUrl().setSite("TFrmTranAG.modify").setText(headAG.getString("TBNo_")).putParam("tbNo", headAG.getString("TBNo_")).toString();
        String originNo = dataAG.head().getString("TBNo_");
        String content = String.format("托管企业销售退货单同步成功：<br/>销售退货号：%s<br/>来源单号：%s<br/>退货客户：%s<br/>退货总量：%s",
                number,
                originNo,
                entity.getShortName_(),
                sum
        );
        new MVDefaultSender(handle.getUserCode(), "云仓销售退货通知", content).send(handle);
        return true;
    }

    /**
     * The head is deleted first and the body after it. This runs before append, so the number is
     * free when the document is created. A confirmed (Status_ 1) return under this number is kept
     * and the message fails.
     */
    private void checkAGNo(IHandle handle, String agNo) throws WorkingException {
        EntityOne<Tranb2h> ag = EntityOne.open(handle, Tranb2h.class, agNo);
        // Comparing with Integer.valueOf(1) also treats a null status as not confirmed.
        if (ag.isPresent() && Integer.valueOf(1).equals(ag.get().getStatus_())) {
            throw new WorkingException(String.format("销售退货单 %s 已生效，不可重复生成！", agNo));
        }
        ag.delete();
        EntityMany.open(handle, Tranb2b.class, agNo).deleteAll();
    }
}
