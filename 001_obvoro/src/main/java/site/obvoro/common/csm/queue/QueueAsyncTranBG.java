/*
 * Mirrors purchase-return messages from the cloud warehouse (云仓) as purchase return documents in
 * this enterprise. execute finds the active access record (status_ 2) for the message's CSMCorpNo_
 * and makes its sales_code_ the session user. On a Finish message it then builds and activates a
 * new return with appendBG; on any other consumer type it voids the earlier synced return with
 * deleteBG. Both paths call the local TAppTranBG services in a fixed order, write the result back
 * to the cloud warehouse through changeTargetNo, and send a notice. All of this runs inside one
 * transaction, and any exception is logged and reported as false.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.stock.utils.CsmCommonTools;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.options.corp.EnableMultiUnitQuotePrice;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.scm.utils.GetSupProductPrice;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;

/*
 * 进货退货单异步传输托管企业队列类
 */
@LastModified(name = "王明", date = "2024-01-02")
@Component
public class QueueAsyncTranBG extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranBG.class);

    /**
     * Used in appendBG to supply the default currency when the FrmCurrencyRate menu is off, and to
     * format line amounts when it is on.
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
        // commit is reached only when the chosen path returns without throwing, so a failed step
        // in appendBG or deleteBG leaves its earlier local writes uncommitted.
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataBG = entity.getData();
            // A message whose corp has no access record with status_ 2 throws a DataQueryException
            // here, which the catch below turns into a false result.
            DataSet csmAccess = EntityOne.open(handle, CsmAccessEntity.class, (SqlWhere where) -> {
                        where.eq("csm_corp_no_", dataBG.head().getString("CSMCorpNo_"));
                        where.eq("status_", 2);
                    })
                    .isEmptyThrow(() -> new DataQueryException("当前帐套未申请接入云仓，请检查数据！"))
                    .dataSet();
            //操作人员
            handle.getSession().setProperty("user_code", csmAccess.getString("sales_code_"));
            // Every consumer type other than Finish is treated as a rejection and goes to the void
            // path.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                // 当云仓下的进货退货异步同步完成后
                result = appendBG(handle, dataBG, csmAccess);
            } else {
                // 当云仓驳回进货退回时，自动作废已同步创建的进货退回单
                result = deleteBG(handle, dataBG);
            }
            tx.commit();
        } catch (Exception e) {
            // The topic, the error text and the whole entity are logged; the exception itself is
            // not rethrown.
            log.error("队列 {} 执行消息失败 {}，参数：{}", this.getTopic(), e.getMessage(), entity);
            result = false;
        }
        return result;
    }

    /**
     * Voids the local return whose number arrives in BGNo_. It first checks that the return
     * exists, then moves it to status 0 and then to -1, and reports status -1 back to the cloud
     * warehouse under the cloud number CSMBGNo_.
     */
    private boolean deleteBG(IHandle handle, DataSet dataBG) throws DataException, UserNotFindException {
        DataRow headIn = dataBG.head();
        String tbNo = headIn.getString("BGNo_");
        // An empty number is rejected before any lookup or status change is made.
        if (Utils.isEmpty(tbNo))
            throw new DataValidateException("进货退回单号不允许为空！");
        // 查询同步的进货退回单是否存在
        EntityOne.open(handle, Trana2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("未找到对应的托管企业进货退回单【%s】", tbNo));
        // 修改进货退回单状态为0
        ServiceSign svr1 = site.obvoro.common.trade.TradeServices.TAppTranBG.update_status.callLocal(handle,
                    DataRow.of("TBNo_", tbNo, "Status_", 0, "isAsync", true));
        // Each failed service call throws and stops the later steps, so the remote writeback only
        // happens after both local status changes succeed.
        if (svr1.isFail())
            throw new DataValidateException(String.format("进货退回单撤销失败，原因：【%s】", svr1.message()));
        // 作废进货退回单
        ServiceSign svr2 = site.obvoro.common.trade.TradeServices.TAppTranBG.update_status.callLocal(handle,
                    DataRow.of("TBNo_", tbNo, "Status_", -1));
        if (svr2.isFail())
            throw new DataValidateException(String.format("进货退回单作废失败，原因：【%s】", svr2.message()));
        // 云仓进货退回单同步号改变状态
        ServiceSign svr3 = CsmServices.SvrTranIG.changeTargetNo.callRemote(new RemoteToken(handle, headIn.getString("CSMCorpNo_")),
                    DataRow.of("TBNo_", headIn.getString("CSMBGNo_"), "BGNo_", tbNo, "Status_", -1));
        if (svr3.isFail())
            throw new DataValidateException(String.format("云仓回写进货退回单失败，原因：【%s】", svr3.message()));
        /// 发送消息通知
        String number = new UIUrl()
                .setSite("TFrmTranBG.modify")
                .setText(tbNo)
                .putParam("tbNo", tbNo)
                .toString();
        // The notice cites the cloud-side number, while the link text and parameter carry the
        // local return number.
        String originNo = headIn.getString("CSMBGNo_");
        String content = String.format("托管企业进货退回单作废成功：<br/>进货退回单号：%s<br/>来源单号：%s", number, originNo);
        new MVDefaultSender(handle.getUserCode(), "云仓进货退回作废通知", content).send(handle);
        return true;
    }

    /**
     * Builds the local return in three local service calls, append for the header, modify for the
     * lines and update_status to 1 for activation, and then writes the new number back to the
     * remote side with status 1. The notice reports the supplier and the summed returned quantity.
     */
    private boolean appendBG(IHandle handle, DataSet dataBG, DataSet csmAccess) throws WorkingException, SupNotFindException, PartNotFindException, UserNotFindException, TBNoNotFindException, DataValidateException {
        // 保存之前分别去查询供应商、往来单位，并取其简称赋值给进货退回单
        DataRow headIn = dataBG.head();
        String code = headIn.getString("SupCode_");
        String recCode = headIn.getString("RecCode_");
        // The supplier and the receiving unit are both looked up as SupInfoEntity, and either one
        // missing throws SupNotFindException; their short names fill SupName_ and RecName_.
        SupInfoEntity supInfo = EntityQuery.findOne(handle, SupInfoEntity.class, code).orElseThrow(() -> new SupNotFindException(code));
        SupInfoEntity recInfo = EntityQuery.findOne(handle, SupInfoEntity.class, recCode).orElseThrow(() -> new SupNotFindException(recCode));
        // 仓库取托管企业传过来的进销存仓库，转换不到时默认给云仓仓库

        String whCode = CsmCommonTools.exchangeNetCode(handle, headIn.getString("WHCode_")).orElse(csmAccess.getString("wh_code_"));

        // 新建本企业的进货退回单
        DataRow head = new DataRow();
        head.setValue("SupName_", supInfo.getShortName_());
        head.setValue("WHCode_", whCode);
        head.setValue("RecCode_", recCode);
        head.setValue("PayType_", 1);
        head.setValue("TaxRate_", headIn.getDouble("TaxRate_"));
        //多币种单据的币别
        if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate"))//启用了币别
        {
            // The incoming currency is kept only when the FrmCurrencyRate menu is enabled;
            // otherwise the default currency from currencyRate replaces it.
            head.setValue("Currency_", headIn.getString("Currency_"));
        } else {
            head.setValue("Currency_", currencyRate.getDefaultCurrency(handle));
        }
        head.setValue("ExRate_", headIn.getDouble("ExRate_"));
        head.setValue("CostCorpNo_", "");
        head.setValue("Tax_", headIn.getDouble("Tax_"));
        head.setValue("RecName_", recInfo.getShortName_());
        head.setValue("SupCode_", code);
        // The header is created at status 0 and only becomes status 1 at the update_status call
        // after the lines have been saved.
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("CashAmount_", 0);
        head.setValue("TOriAmount_", 0);
        head.setValue("Final_", false);
        head.setValue("IsReturn_", false);
        head.setValue("IsReturn_", false);
        // The source number is kept in ManageNo_ and repeated in Remark_ so the local return can
        // be traced to the cloud document.
        head.setValue("ManageNo_", headIn.getString("BGNo_"));
        head.setValue("Remark_", String.format("云仓进货退回单-%s", headIn.getString("BGNo_")));
        // 调用进货退货现有服务接口，更新主表信息
        ServiceSign svr = site.obvoro.common.trade.TradeServices.TAppTranBG.append.callLocal(handle, head);
        if (svr.isFail())
            throw new WorkingException(String.format("创建进货退回单失败，原因：【%s】", svr.message()));
        // ds is the append output. Its head carries the newly assigned TBNo_ and SupCode_, the
        // detail rows are appended to it, and it is then passed whole to modify.
        DataSet ds = svr.dataOut();
        String supCode = ds.head().getString("SupCode_");

        String tbNo = ds.head().getString("TBNo_");
        // 多币种单据金额一些处理。
        final boolean isOrderMenu = CusMenus.isOrderMenu(handle, "FrmCurrencyRate");
        String currency = ds.head().getString("Currency_");

        // 是否启用按供应商进货数量多档报价功能
        boolean multiQuote = EnableMultiUnitQuotePrice.isOn(handle);
        // 获取供应商料号价格
        GetSupProductPrice price = new GetSupProductPrice(handle, supCode);
        dataBG.forEach(dataRow -> price.prepare(dataRow.getString("PartCode_")));
        // 循环录入商品信息
        double sum = 0;
        // Rewinds the cursor so that the fetch loop visits every incoming row from the first one.
        dataBG.first();
        while (dataBG.fetch()) {
            // Each line takes its own warehouse from CWCode_, with the same fallback to the access
            // record's wh_code_; the header's warehouse was already set from WHCode_.
            whCode = CsmCommonTools.exchangeNetCode(handle, dataBG.getString("CWCode_")).orElse(csmAccess.getString("wh_code_"));
            String partCode = dataBG.getString("PartCode_");
            double num = dataBG.getDouble("Num_");
            // sum counts every incoming row, including rows merged into an existing line. For
            // example, rows of 3 and 2 for one part give one line with Num_ 5 and a sum of 5.
            sum += num;
            // 匹配供应商商品信息
            ServiceSign svr1 = site.obvoro.common.trade.TradeServices.TAppTranDA.SelectProduct.callLocal(handle,
                    DataRow.of("SupCode_", supCode, "CWCode_", whCode, "PartCode_", partCode));
            if (svr1.isFail())
                throw new WorkingException(svr1.message());
            DataSet dataOut = svr1.dataOut();
            // A part already present in ds only has its Num_ increased. Prices, discount, It_ and
            // the link fields stay as set by its first row.
            if (ds.locate("PartCode_", partCode)) {
                // 累加数量
                ds.setValue("Num_", ds.getDouble("Num_") + num);
            } else {
                // The product row from SelectProduct is copied in first, and then the incoming
                // price fields override it.
                ds.append();
                ds.copyRecord(dataOut.current());
                ds.setValue("GoodUP_", dataBG.getDouble("GoodUP_"));
                ds.setValue("OriUP_", dataBG.getDouble("OriUP_"));
                ds.setValue("Discount_", dataBG.getDouble("Discount_"));
                ds.setValue("BoxOriUP_", dataBG.getDouble("BoxOriUP_"));
                // 原币单价传递过来，有些情况下需要使用（多档报价）
                if (dataBG.getDouble("OriUP_") > 0)
                    ds.setValue("OriUP_", dataBG.getDouble("OriUP_"));
                // The discount is OriUP_/GoodUP_ passed through Utils.roundTo(..., -2), or 1 when
                // either price is zero. For example, OriUP_ 8 and GoodUP_ 10 give 0.8.
                if ((ds.getDouble("OriUP_") == 0) || (ds.getDouble("GoodUP_") == 0))
                    ds.setValue("Discount_", 1);
                else
                    ds.setValue("Discount_", Utils.roundTo(ds.getDouble("OriUP_") / ds.getDouble("GoodUP_"), -2));
                // The line number It_ is the record's position in ds at the time of appending.
                ds.setValue("It_", ds.recNo());
                ds.setValue("CWCode_", whCode);
                ds.setValue("Num_", num);
                // Num1_ starts at 0 here, and the addition after this branch sets it to this row's
                // Num1_; on later merged rows it keeps accumulating.
                ds.setValue("Num1_", 0);
                ds.setValue("TBNo_", tbNo);
                ds.setValue("Final_", false);
                ds.setValue("SpareNum_", dataBG.getDouble("SpareNum_"));
                ds.setValue("PartCode_", svr.dataOut().getString("Code_"));
                // 如果有关联的进货数据
                if (!Utils.isEmpty(dataBG.getString("ABNo_"))) {
                    // When an ABNo_ is given, the linked receipt line must exist, otherwise
                    // TBNoNotFindException is thrown. Its PurNo_ and PurIt_ are copied onto the
                    // return line.
                    Trana2b trana2b = EntityOne.open(handle, Trana2b.class, (SqlWhere where) -> {
                                where.eq("TBNo_", dataBG.getString("ABNo_"));
                                where.eq("It_", dataBG.getString("ABIt_"));
                            })
                            .isEmptyThrow(() -> new site.obvoro.common.admin.other.exception.TBNoNotFindException(dataBG.getString("ABNo_"))).get();
                    ds.setValue("ABNo_", dataBG.getString("ABNo_"));
                    ds.setValue("ABIt_", dataBG.getString("ABIt_"));
                    ds.setValue("PurNo_", trana2b.getPurNo_());
                    ds.setValue("PurIt_", trana2b.getPurIt_());
                }
            }
            // 赋值备注
            if (!Utils.isEmpty(dataBG.getString("Remark_")))
                ds.setValue("Remark_", dataBG.getString("Remark_"));
            ds.setValue("Num1_", ds.getDouble("Num1_") + dataBG.getDouble("Num1_"));
            // The amounts are recomputed after every row from the line's current totals, so a
            // merged line ends with its full quantity. For example, OriUP_ 2.5 × Num_ 5 gives
            // OriAmount_ 12.5, formatted for the document currency; BoxOriAmount_ is set only when
            // multi-unit quoting is on.
            if (isOrderMenu) {
                ds.setValue("OriAmount_",
                        this.currencyRate.formatAmount(handle, currency, ds.getDouble("OriUP_") * ds.getDouble("Num_")));
                if (multiQuote)
                    ds.setValue("BoxOriAmount_",
                            this.currencyRate.formatAmount(handle, currency, ds.getDouble("BoxOriUP_") * ds.getDouble("Num1_")));
            } else {
                // Without the currency menu, OriAmount_ is stored unformatted, while BoxOriAmount_
                // is still rounded with roundTo.
                ds.setValue("OriAmount_", ds.getDouble("OriUP_") * ds.getDouble("Num_"));
                if (multiQuote)
                    ds.setValue("BoxOriAmount_", Utils.roundTo(ds.getDouble("BoxOriUP_") * ds.getDouble("Num1_"), -2));
            }
        }
        // 修改进货退回单子表信息
        ServiceSign svr2 = site.obvoro.common.trade.TradeServices.TAppTranBG.modify.callLocal(handle, ds);
        // modify saves the detail lines built above. A failure here throws before activation, so
        // the return is never set to status 1.
        if (svr2.isFail())
            throw new WorkingException(String.format("创建进货退回单身失败，原因：【%s】", svr2.message()));
        // 修改进货退回单生效
        ServiceSign svr3 = site.obvoro.common.trade.TradeServices.TAppTranBG.update_status.callLocal(handle,
                DataRow.of("TBNo_", tbNo, "Status_", 1, "isAsync", true));
        if (svr3.isFail())
            throw new WorkingException(String.format("进货退回单生效失败，原因：【%s】", svr3.message()));
        // 云仓进货退回单设置状态为1
        ServiceSign svr4 = CsmServices.SvrTranIG.changeTargetNo.callRemote(new RemoteToken(handle, headIn.getString("CSMCorpNo_")),
                DataRow.of("TBNo_", headIn.getString("BGNo_"), "BGNo_", tbNo, "Status_", 1));
        // The remote writeback pairs the incoming BGNo_ with the new local number and status 1.
        if (svr4.isFail())
            throw new WorkingException(String.format("云仓回写进货退回单失败，原因：【%s】", svr4.message()));
        // 发送消息通知
        String number = new UIUrl()
                .setSite("TFrmTranBG.modify")
                .setText(tbNo)
                .putParam("tbNo", tbNo)
                .toString();
        String originNo = headIn.getString("BGNo_");
        // sum is a double formatted with %s, so a total of 5 is shown as 5.0.
        String content = String.format("托管企业进货退回单同步成功：<br/>进货退回单号：%s<br/>来源单号：%s<br/>退货供应商：%s<br/>退货总量：%s",
                number, originNo, supInfo.getShortName_(), sum);
        new MVDefaultSender(handle.getUserCode(), "云仓进货退回通知", content)
                .send(handle);
        return true;
    }

}
