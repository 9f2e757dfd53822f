/*
 * Consumes queued messages that carry a cloud-warehouse sales return and either builds and
 * confirms a local sales return (AG) from it, or revokes and voids the local one it produced
 * earlier. execute opens a transaction and requires an access row with status_ 2 for the message's
 * csm_corp_no_. It puts that row's sales_code_ into the session and then dispatches on the
 * consumer type. Both branches end by calling the remote changeTargetNo service, which writes the
 * local return number back onto the source lines, and by sending a notification. Any exception is
 * logged and turned into a false result without reaching commit.
 */
package site.obvoro.common.ord.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.EnableMultiUnitQuotePriceCC;
import site.obvoro.common.admin.services.options.user.SalesValueByCusInfo;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.services.price.GetCusProductPrice;
import site.obvoro.common.csm.queue.AbstractObjectSyncQueue;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.utils.CsmCommonTools;

@LastModified(main = "王明", name = "王明", date = "20243-02-29")
@Component
public class QueueAsyncTranAG extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranAG.class);

    /**
     * Supplies the default currency and the currency-aware rounding of line amounts in appendAG.
     */
    @Autowired
    public CurrencyRate currencyRate;

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    /**
     * Retry count and interval reported to the queue base class; how it applies them lies outside
     * this class.
     */
    @Override
    public int maxAttempts() {
        return 3;
    }

    @Override
    public long interval() {
        return 500;
    }

    /**
     * Returns true only when the chosen branch returned true and commit ran without throwing. An
     * exception anywhere, including from commit, is caught, logged and gives false.
     */
    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        boolean result;
        try (Transaction tx = new Transaction(handle)) {
            try {
                var dataAG = entity.getData();
                // 校验云仓
                var csmAccess = EntityOne.open(handle, CsmAccessEntity.class, where -> {
                            where.eq("csm_corp_no_", dataAG.head().getString("csm_corp_no_"));
                            where.eq("status_", 2);
                        })
                        .isEmptyThrow(() -> new WorkingException(Lang.as("当前帐套未申请接入云仓，请检查数据！")))
                        .dataSet();
                // Set before dispatch, so every service call and notification in either branch
                // runs with this value in the session.
                handle.getSession().setProperty("user_code", csmAccess.getString("sales_code_"));
                // Only the Finish consumer type builds a return; every other type takes the
                // revoke-and-void path.
                if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                    result = this.appendAG(handle, dataAG, csmAccess);
                } else {
                    result = this.deleteAG(handle, dataAG);
                }
                tx.commit();
            } catch (Exception e) {
                // Logs the topic, the error text and the whole payload, so a failed message can be
                // traced from the log alone.
                log.error("队列 {} 执行消息失败 {}，参数：{}", getTopic(), e.getMessage(), entity);
                result = false;
            }
        }

        return result;
    }

    /**
     * 删除售后云仓退货单
     */
    private boolean deleteAG(IHandle handle, DataSet dataAG) throws WorkingException, ServiceExecuteException, UserNotFindException {
        var tbNo = dataAG.head().getString("TargetNo_");
        var csmCorpNo = dataAG.head().getString("csm_corp_no_");
        if (Utils.isEmpty(tbNo)) {
            throw new WorkingException(Lang.as("销售退货单不能为空！"));
        }
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", tbNo);
        // download doubles as an existence check, because elseThrow throws when the local return
        // cannot be read.
        var svr = TradeServices.TAppTranAG.download.callLocal(handle, dataIn);
        var dataOut = svr.elseThrow();
        // 调用父帐套，同步云仓LG信息信息
        var changeDataSet = new DataSet();
        // Resets the cursor so the fetch loop visits every body row from the first, even if the
        // dataset was read before.
        dataAG.first();
        while (dataAG.fetch()) {
            changeDataSet.append();
            changeDataSet.setValue("TBNo_", dataAG.getString("LG_No_"));
            changeDataSet.setValue("It_", dataAG.getInt("LG_It_"));
            // Every writeback row points at the number the download returned, so all source lines
            // of this message map to one local return.
            changeDataSet.setValue("AGNo_", dataOut.head().getString("TBNo_"));
        }
        // 撤销处理
        svr = TradeServices.TAppTranAG.update_status.callLocal(handle,
                DataRow.of("TBNo_", tbNo, "Status_", "0", "isAsync", true));
        if (svr.isFail()) {
            throw new WorkingException(String.format(Lang.as("销售退货单撤销失败，原因：%s"), svr.message()));
        }
        // 作废处理
        svr = TradeServices.TAppTranAG.update_status.callLocal(handle,
                DataRow.of("TBNo_", tbNo, "Status_", "-1", "isAsync", true));
        if (svr.isFail()) {
            throw new WorkingException(String.format(Lang.as("销售退货单作废失败，原因：%s"), svr.message()));
        }
        // 云仓销售退货单回写
        changeDataSet.head().setValue("Status_", 0);
        // Authenticates against the cloud-warehouse corp named in the message rather than the
        // local one.
        svr = CsmServices.SvrTranLG.changeTargetNo.callRemote(new RemoteToken(handle, csmCorpNo), changeDataSet);
        if (svr.isFail())
            throw new WorkingException(String.format(Lang.as("云仓销售退货单回写失败，原因：%s"), svr.message()));
        // 通知
        var number = new UIUrl().setSite("TFrmTranAG.modify")
                .setText(tbNo)
                .putParam("tbNo", tbNo)
                .toString();
        // The cloud-side number from the message head, which differs from the local TargetNo_
        // shown as a link above.
        var originNo = dataAG.head().getString("TBNo_");
        var content = String.format("%s：<br/>%s：%s<br/>%s：%s",
                Lang.as("托管企业销售退货单作废成功"),
                Lang.as("销售退货号"), number,
                Lang.as("来源单号"), originNo);
        new MVDefaultSender(handle.getUserCode(), Lang.as("云仓销售退货作废通知"), content)
                .send(handle);
        return true;
    }

    /**
     * 添加售后云仓信息享
     */
    private boolean appendAG(IHandle handle, DataSet dataAG, DataSet csmAccess) throws WorkingException, PartNotFindException, CusNotFindException, UserNotFindException, DataValidateException {
        var head = new DataRow();
        head.setValue("TB_", TBType.AG.name());
        var csmWHCode = csmAccess.getString("wh_code_");
        // Maps the cloud warehouse code to a local one and keeps the raw code when no mapping
        // exists.
        head.setValue("WHCode_", CsmCommonTools.exchangeNetCode(handle, csmWHCode).orElse(csmWHCode));
        head.setValue("CusCode_", dataAG.head().getString("CusCode_"));
        head.setValue("RecCode_", dataAG.head().getString("RecCode_"));
        boolean salesValueByCusInfo = SalesValueByCusInfo.isOn(handle);
        // A missing customer stops the message here, before the SalesCode_ and Currency_
        // branches and the final notification read it.
        CusInfoEntity entity = EntityQuery.findOne(handle, CusInfoEntity.class, dataAG.head().getString("CusCode_"))
                .orElseThrow(() -> new CusNotFindException(dataAG.head().getString("CusCode_")));

        // The sales code comes from the customer record when that option is on, and otherwise from
        // the handle's user.
        if (salesValueByCusInfo) {
            head.setValue("SalesCode_", entity.getSalesCode_());
        } else {
            head.setValue("SalesCode_", handle.getUserCode());
        }
        head.setValue("CostCorpNo_", ObvoroCommon.getBelongCorpCode(handle));
        head.setValue("PayType_", 1);
        // With the FrmCurrencyRate menu enabled, the customer's own currency is used; without it,
        // the default currency.
        if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
            head.setValue("Currency_", entity.getCurrency_());
        } else {
            head.setValue("Currency_", currencyRate.getDefaultCurrency(handle));
        }
        // Uses the currency's latest rate and falls back to 1.0 when no currency row exists.
        head.setValue("ExRate_", EntityQuery.findOne(handle, CurrencyHeadEntity.class, head.getString("Currency_"))
                .map(CurrencyHeadEntity::getNewRate_).orElse(1.0));
        head.setValue("Tax_", dataAG.head().getDouble("Tax_"));
        // Head totals start at zero; this method computes only per-line OriAmount_ and
        // BoxOriAmount_.
        head.setValue("TOriAmount_", 0);
        head.setValue("Amount_", 0);
        head.setValue("CashAmount_", 0);
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("Final_", false);
        head.setValue("TaxRate_", dataAG.head().getDouble("TaxRate_"));
        String csmAGNo = dataAG.head().getString("TBNo_");
        head.setValue("Remark_", String.format(Lang.as("云仓销售退货单-%s"), csmAGNo));
        head.setValue("ManageNo_", csmAGNo);
        // 组装订单号
        String agNo = String.format("AG%s%s", head.getString("CostCorpNo_"), csmAGNo);
        // 删除库里存在的订单头、身，避免重复同步新增时订单号冲突
        checkAGNo(handle, agNo);
        head.setValue("TBNo_", agNo);
        // The dataset returned by append becomes dsAG, so the lines are added to the head the
        // service actually created.
        var svr = TradeServices.TAppTranAG.append.callLocal(handle, head);
        if (svr.isFail()) {
            throw new WorkingException(String.format(Lang.as("销售退货单头创建失败，原因：%s"), svr.message()));
        }
        var dsAG = svr.dataOut();
        // 写订单身信息---------------
        var headAG = dsAG.head();
        // Repeats the check made for the head currency and decides below whether line amounts are
        // rounded per currency.
        boolean isOrderMenu = CusMenus.isOrderMenu(handle, "FrmCurrencyRate"); // 是否启用外币
        String currency = headAG.getString("Currency_");
        //获取商品价格
        var cusCode = headAG.getString("CusCode_");
        // The customer was already found above, so get() reads that same row. An empty common
        // customer code falls back to the customer itself.
        var commonCusCode = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode).get().getCommonCusCode_();
        if (Utils.isEmpty(commonCusCode)) {
            commonCusCode = cusCode;
        }
        final var price = new GetCusProductPrice(handle, cusCode, commonCusCode);
        dataAG.forEach(item -> price.prepare(item.getString("PartCode_")));

        //累计数量，用于通知内容
        double sum = 0;
        // When on, each line also gets BoxOriAmount_ from the box price and Num1_.
        boolean salesSlip = EnableMultiUnitQuotePriceCC.isOn(handle);
        final var msg1 = Lang.as("未找到销售单【%s-%s】的数据");
        var changeDataSet = new DataSet();
        dataAG.first();
        while (dataAG.fetch()) {
            var partCode = dataAG.getString("PartCode_");
            double num = dataAG.getDouble("Num_");
            sum += num;
            //查询商品信息
            var svr1 = TradeServices.TAppTranOD.SelectProduct.callLocal(handle,
                    DataRow.of("TB_", TBType.AG.name(),
                            "CusCode_", cusCode,
                            "Code_", partCode));
            // Fails both when the lookup fails and when it succeeds with no rows, because the
            // product fields copied below are required.
            if (svr1.isFail() || svr1.dataOut().size() == 0) {
                throw new WorkingException(String.format(Lang.as("商品【%s】查询失败，原因：%s"), partCode, svr1.message()));
            }
            // Any positive SpareNum_ in the message marks the line as a spare/free line.
            boolean spareStatus = dataAG.getDouble("SpareNum_") > 0;
            //商品信息
            var data = svr1.dataOut();
            double rate1 = dataAG.getDouble("Rate1_");
            // For box-sold products the message quantity is in boxes. For example, 2 boxes at
            // Rate1_ 12 become Num_ 24.
            if (data.getBoolean("BoxSales_")) {
                num *= rate1;
            }
            //主键重复时变成数量更新，不添加新行
            if (dsAG.locate("PartCode_;IsFree_;SPNo_", partCode, spareStatus, "")) {
                dsAG.setValue("Num_", dsAG.getDouble("Num_") + num);
                // A merged spare line keeps SpareNum_ equal to its new total Num_.
                dsAG.setValue("SpareNum_", spareStatus ? dsAG.getDouble("Num_") : 0);
            } else {
                dsAG.append();
                // Copies the product fields onto the new line, renaming Code_ to PartCode_. The
                // message prices set next override the copied OriUP_ and Discount_.
                dsAG.copyRecord(
                        data.current(),
                        new String[]{"Code_", "Desc_", "Spec_", "Unit_", "Unit1_", "Rate1_", "Discount_",
                                "OriUP_", "UPControl_", "Remark_", "SPNo_"},
                        new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "Unit1_", "Rate1_", "Discount_",
                                "OriUP_", "UPControl_", "Remark_", "SPNo_"});

                dsAG.setValue("GoodUP_", dataAG.getDouble("GoodUP_"));
                dsAG.setValue("OriUP_", dataAG.getDouble("OriUP_"));
                dsAG.setValue("Discount_", dataAG.getDouble("Discount_"));
                dsAG.setValue("BoxOriUP_", dataAG.getDouble("BoxOriUP_"));
                // 计算单品折扣
                if (dsAG.getDouble("OriUP_") != 0 && dsAG.getDouble("GoodUP_") != 0) {
                    dsAG.setValue("Discount_", Utils.formatFloat("0.##", dsAG.getDouble("OriUP_") / dsAG.getDouble("GoodUP_")));
                } else {
                    dsAG.setValue("Discount_", 1);
                }
                // The line number is the record's position, so the third appended line gets It_ 3.
                dsAG.setValue("It_", dsAG.recNo());
                dsAG.setValue("Num_", num);
                dsAG.setValue("SpareNum_", spareStatus ? dsAG.getDouble("Num_") : 0);
                dsAG.setValue("IsFree_", dsAG.getDouble("SpareNum_") > 0);
                // 处理仓库信息
                String cwCode = dataAG.getString("CWCode_");
                // Unlike the head, an unmapped line warehouse falls back to the access row's
                // warehouse, not to the raw code.
                String whCode = CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(csmAccess.getString("wh_code_"));
                dsAG.setValue("CWCode_", whCode);
                dsAG.setValue("Final_", false);

                // 处理出货单信息
                if (!Utils.isEmpty(dataAG.getString("BCNo_"))) {
                    dsAG.setValue("BCNo_", dataAG.getString("BCNo_"));
                    EntityMany<Tranb1bEntity> entityMany = EntityMany.open(handle, Tranb1bEntity.class, where -> {
                        where.eq("TBNo_", dataAG.getString("BCNo_"));
                        where.eq("PartCode_", dataAG.getString("PartCode_"));
                    });
                    if (entityMany.isEmpty()) {
                        throw new WorkingException(String.format(msg1, dataAG.getString("BCNo_"), dataAG.getString("PartCode_")));
                    } else if (entityMany.dataSet().size() != 1) {
                        for (Tranb1bEntity tranb1bEntity : entityMany) {
                            if (spareStatus) {
                                if (tranb1bEntity.getSpareNum_() != 0) {
                                    dsAG.setValue("BCIt_", tranb1bEntity.getIt_());
                                    break;
                                }
                            } else {
                                // lookup finds a line already given this number without moving
                                // the current record, which the line number is then set on.
                                if (dsAG.lookup("BCIt_", tranb1bEntity.getIt_()) == null) {
                                    dsAG.setValue("BCIt_", tranb1bEntity.getIt_());
                                    break;
                                }
                            }
                        }
                    } else {
                        // With exactly one matching sales line it is used directly, whatever the
                        // spare flag.
                        dsAG.setValue("BCIt_", entityMany.get(0).getIt_());
                    }
                    // Catches the case where several sales lines existed but none met the rule
                    // above.
                    if (!dsAG.current().hasValue("BCIt_")) {
                        throw new WorkingException(String.format(Lang.as("未找到销售单【%s-%s】对应的序"), dataAG.getString("BCNo_"), dataAG.getString("PartCode_")));
                    }
                }
            }
            // 大小换算
            if (dsAG.getDouble("Rate1_") == 0) {
                dsAG.setValue("Rate1_", 1);
            }
            // Num1_ accumulates across merged message lines in the same way as Num_.
            dsAG.setValue("Num1_", dsAG.getDouble("Num1_") + dataAG.getDouble("Num1_"));
            // 启用外币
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

            // One writeback row per message line, including lines merged into an existing return
            // line, so every source line receives the local number.
            changeDataSet.append();
            changeDataSet.setValue("TBNo_", dataAG.getString("LG_No_"));
            changeDataSet.setValue("It_", dataAG.getInt("LG_It_"));
            changeDataSet.setValue("AGNo_", headAG.getString("TBNo_"));
        }

        // Saves all lines in one call after the loop; nothing is stored line by line.
        svr = TradeServices.TAppTranAG.modify.callLocal(handle, dsAG);
        if (svr.isFail()) {
            throw new WorkingException(String.format(Lang.as("销售退货单商品添加失败，原因：%s"), svr.message()));
        }
        // 执行生效
        svr = TradeServices.TAppTranAG.update_status.callLocal(handle,
                DataRow.of("TBNo_", dsAG.head().getString("TBNo_"), "Status_", "1", "isAsync", true));
        if (svr.isFail()) {
            throw new WorkingException(String.format(Lang.as("销售退货单生效失败，原因：%s"), svr.message()));
        }
        // 云仓销售退货回写
        changeDataSet.head().setValue("Status_", 1);
        // Addressed to the message's cloud-warehouse corp, like the access check in execute.
        svr = CsmServices.SvrTranLG.changeTargetNo.callRemote(new RemoteToken(handle, dataAG.head().getString("csm_corp_no_")), changeDataSet);
        if (svr.isFail())
            throw new WorkingException(String.format(Lang.as("云仓销售退货单回写失败，原因：%s"), svr.message()));
        // 通知货商，云仓客户的销售退货单已完成
        var number = new UIUrl().setSite("TFrmTranAG.modify")
                .setText(headAG.getString("TBNo_"))
                .putParam("tbNo", headAG.getString("TBNo_"))
                .toString();
        var originNo = dataAG.head().getString("TBNo_");
        // Besides the links, the message shows the customer's short name and the summed raw
        // quantity.
        var content = String.format("%s：<br/>%s：%s<br/>%s：%s<br/>%s：%s<br/>%s：%s",
                Lang.as("托管企业销售退货单同步成功"),
                Lang.as("销售退货号"), number,
                Lang.as("来源单号"), originNo,
                Lang.as("退货客户"), entity.getShortName_(),
                Lang.as("退货总量"), sum);
        new MVDefaultSender(handle.getUserCode(), Lang.as("云仓销售退货通知"), content)
                .send(handle);
        return true;
    }

    /**
     * agNo作为主键，清掉表里的重复项
     */
    private void checkAGNo(IHandle handle, String agNo) throws WorkingException {
        // Head and body are both keyed by the document number, so this removes every earlier copy
        // of it. A confirmed (Status_ 1) return under this number is kept and the message fails.
        var ag = EntityOne.open(handle, Tranb2h.class, agNo);
        // The status is compared with equals on an Integer, so a null status does not throw and
        // counts as not confirmed.
        if (ag.isPresent() && Integer.valueOf(1).equals(ag.get().getStatus_()))
            throw new WorkingException(String.format(Lang.as("销售退货单 %s 已生效，不可重复生成！"), agNo));
        ag.delete();
        // Body rows are removed by the same number, so the lines appended later never mix with
        // earlier ones.
        EntityMany.open(handle, Tranb2b.class, agNo)
                .deleteAll();
    }
}
