/*
 * Turns hosted-sale sync messages from a cloud-warehouse seller into local sales documents.
 * execute finds the active access record (status_ 2) for the message's csm_corp_no_ and switches
 * the session user to its salesperson. Inside one transaction, a Finish message builds a confirmed
 * sales order (appendOD) and then a confirmed shipment from that order (appendBC). Any other
 * consumer type voids the shipment and its order (deleteBC, then deleteOD). Both paths report the
 * affected hosted lines back to the seller through a remote changeTargetNo call and send an in-app
 * notice; any exception is logged and returns false before commit.
 */
package site.obvoro.common.ord.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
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
import site.obvoro.common.admin.other.TbUtils;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.EnableMultiUnitQuotePriceCC;
import site.obvoro.common.admin.services.options.user.SalesValueByCusInfo;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.services.price.GetCusProductPrice;
import site.obvoro.common.csm.queue.AbstractObjectSyncQueue;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.common.stock.utils.CsmCommonTools;

@LastModified(name = "张三", date = "2023-12-30")
@Component
public class QueueAsyncTranBC extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranBC.class);
    /**
     * Used for the default currency when the currency menu is off, and for formatting amounts in
     * the order's currency.
     */
    @Autowired
    public CurrencyRate currencyRate;

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    /**
     * Overrides the base class's attempt limit with a fixed 3; interval below likewise returns a
     * fixed 500.
     */
    @Override
    public int maxAttempts() {
        return 3;
    }

    @Override
    public long interval() {
        return 500;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        boolean result = false;
        // Every service call below runs on this handle, so all document writes share this
        // transaction. Throwing anywhere skips tx.commit().
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataOS = entity.getData();
            // 获取托管接入的账套信息
            CsmAccessEntity csmAccess = EntityOne.open(handle, CsmAccessEntity.class, where -> {
                        where.eq("csm_corp_no_", dataOS.head().getString("csm_corp_no_"));
                        where.eq("status_", 2);
                    })
                    .getElseThrow(() -> new WorkingException(Lang.as("当前帐套未申请接入云仓，请检查数据！")));

            // 切换当前会话用户为托管业务员
            handle.getSession().setProperty("user_code", csmAccess.getSales_code_());
            // Finish creates documents. Every other consumer type is treated as a cancellation of
            // the shipment named in target_no_.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                // 产生销售单
                DataSet appendOD = appendOD(handle, dataOS, csmAccess);
                // appendOD returns the order set through setOk(), so a state below 1 means the
                // order was not completed.
                if (appendOD.state() < 1) {
                    throw new DataValidateException(Lang.as("销售订单生成失败！"));
                }
                // The new order number is kept on the message head alongside the hosted data.
                dataOS.head().setValue("od_no_", appendOD.head().getString("TBNo_"));
                //生成出库单
                result = appendBC(handle, dataOS, csmAccess, appendOD);
            } else {
                // 删除出库单
                result = deleteBC(handle, dataOS);
                // deleteBC either returns true or throws, so this branch only guards against a
                // false result.
                if (!result) {
                    throw new DataValidateException(Lang.as("销售单作废失败！"));
                }
            }
            // Commit happens only after the documents, the remote callback and the notice have all
            // succeeded.
            tx.commit();
            return result;
        } catch (Exception e) {
            // The stack trace is logged first, then a line with the queue topic and the full
            // message as JSON for replay diagnosis.
            log.error(e.getMessage(), e);
            log.error("队列 {} 执行消息失败 {}，参数：{}", this.getTopic(), e.getMessage(), JsonTool.toJson(entity));
            return false;
        }
    }

    /**
     * Voids the sales order whose number is in target_no_. When called from deleteBC, that field
     * already holds the order number read from the shipment, not the shipment number.
     */
    private boolean deleteOD(IHandle handle, DataSet dataOD) throws DataException {
        String tbNo = dataOD.head().getString("target_no_");
        if (Utils.isEmpty(tbNo)) {
            throw new WorkingException(Lang.as("销售订单号不能为空！"));
        }

        //单据弃审
        DataSet dataStatus = new DataSet();
        dataStatus.head().setValue("TBNo_", tbNo);
        dataStatus.head().setValue("Status_", 0);
        dataStatus.head().setValue("isAsync", true);
        // Status must go back to 0 (unconfirmed) first; the void call below reuses the same
        // request with Status_ changed to -1.
        var updateStatus0 = TradeServices.TAppTranOD.update_status.callLocal(handle, dataStatus);
        if (updateStatus0.isFail()) {
            throw new WorkingException(String.format(Lang.as("销售订单自动撤销失败，失败原因：%s"), updateStatus0.message()));
        }
        //单据作废
        dataStatus.head().setValue("Status_", -1);
        var updateStatus3 = TradeServices.TAppTranOD.update_status.callLocal(handle, dataStatus);
        if (updateStatus3.isFail()) {
            throw new WorkingException(String.format(Lang.as("销售订单自动作废失败，失败原因：%s"), updateStatus3.message()));
        }

        return true;
    }

    /**
     * Builds the sales order in three service calls: append the head to get a TBNo_, modify to
     * save the detail lines, then update_status to 1 to confirm it. Source lines with the same
     * part and free flag are merged into one order line.
     */
    private DataSet appendOD(IHandle handle, DataSet dataOS, CsmAccessEntity csmAccess)
            throws WorkingException, ServiceExecuteException, PartNotFindException, CusNotFindException, DataValidateException {
        DataRow headOD = dataOS.head();
        // 产生销售单
        DataSet dataOD = new DataSet();
        var head = dataOD.head();
        String cusCode = headOD.getString("cus_code_");
        String recCode = headOD.getString("rec_code_");
        // 判断仓别是否已同步
        String csmWHCode = csmAccess.getWh_code_();
        // The seller's warehouse code is mapped to the local net code when a mapping exists;
        // otherwise the original code is kept. Writing it back into csmAccess means appendBC later
        // uses the mapped code for its WHCode_.
        String whCode = CsmCommonTools.exchangeNetCode(handle, csmWHCode).orElse(csmWHCode);

        // 覆盖csm_code_为net_code
        csmAccess.setWh_code_(whCode);

        //获取云ERP的客户信息
        CusInfoEntity cusEntity = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode).orElse(null);
        // The receiver is looked up separately from the buyer, because a hosted order may ship to
        // a different customer.
        CusInfoEntity recEntity = EntityQuery.findOne(handle, CusInfoEntity.class, recCode).orElse(null);

        String cusName = cusEntity.getShortName_();
        String salesCode = cusEntity.getSalesCode_();
        String freightWay = cusEntity.getFreightWay_();

        //查询默认部门
        var svr = AdminServices.TAppTBOptions.DeptDefault.callLocal(handle, DataRow.of(
                "TB_", TBType.OD.name(),
                "TBName_", Lang.as("销售订单")));
        // The default department for order documents is required; a failed lookup stops the whole
        // message.
        if (svr.isFail()) throw new DataValidateException(svr.message());
        String deptCode = svr.dataOut().head().getString("DeptCode_");

        // Header fields first; details need the TBNo_ that the append service assigns.
        head.setValue("ID_", Utils.newGuid());
        head.setValue("TB_", TBType.OD.name());
        head.setValue("WHCode_", whCode);
        head.setValue("CusCode_", cusCode);
        head.setValue("CusName_", cusName);
        head.setValue("RecCode_", recEntity.getCode_());
        head.setValue("RecName_", recEntity.getShortName_());
        head.setValue("FreightWay_", freightWay);
        // With the per-customer option on, the customer's own salesperson is used; otherwise the
        // current session user, which execute set to the access record's salesperson.
        boolean salesValue = SalesValueByCusInfo.isOn(handle);
        if (salesValue) {
            head.setValue("SalesCode_", salesCode);
        } else {
            head.setValue("SalesCode_", handle.getUserCode());
        }
        head.setValue("PayType_", 1);
        head.setValue("Tax_", headOD.getDouble("tax_"));
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("DeptCode_", deptCode);
        head.setValue("ManageNo_", headOD.getString("tb_no_"));// 单据来源
        // Only when the currency-rate menu is available is the seller's currency kept; otherwise
        // the local default currency applies. ExRate_ is copied from the message in both cases.
        if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
            head.setValue("Currency_", headOD.getString("currency_"));
        } else {
            head.setValue("Currency_", currencyRate.getDefaultCurrency(handle));
        }
        head.setValue("ExRate_", headOD.getDouble("exrate_"));// 汇率
        head.setValue("Final_", false);
        head.setValue("MakeToMK_", false);
        head.setValue("isAsync", true);
        svr = TradeServices.TAppTranOD.append.callLocal(handle, dataOD);
        DataValidateException.stopRun(String.format(Lang.as("自动创建销售订单头失败，失败原因：%s"), svr.message()), svr.isFail());
        DataSet dataOut = svr.elseThrow();
        // Copying back the service output brings in server-assigned fields such as TBNo_ and
        // CorpNo_, which the detail lines below read from the head.
        head.copyValues(dataOut.head());
        var tbNo = head.getString("TBNo_");
        //判断仓别是否存在
        svr = StockServices.TAppPartStock.GetDfPartCWList.callLocal(handle);
        // The head warehouse must appear in the default warehouse list; otherwise the order is
        // rejected before any detail is built.
        DataValidateException.stopRun(svr.message(), svr.isFail());
        if (!svr.dataOut().locate("CWCode_", dataOD.head().getString("WHCode_"))) {
            throw new DataValidateException(Lang.as("仓别不存在！"));
        }

        boolean isOrderMenu = CusMenus.isOrderMenu(handle, "FrmCurrencyRate");
        String currency = dataOD.head().getString("Currency_");
        // Decimal places for unit prices on order documents, used to round OriUP_ below.
        int oriUPPoint = TbUtils.getTBOriUPPoint(handle, TBType.OD);

        {
            // 获取客户的价格套编号
            String commonCusCode = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode).get().getCommonCusCode_();
            // A customer with no price-set code prices from its own code.
            if (Utils.isEmpty(commonCusCode)) {
                commonCusCode = cusCode;
            }
            var price = new GetCusProductPrice(handle, cusCode, commonCusCode);
            // With multi-unit quoting on, box amounts (BoxOriAmount_) are also computed for each
            // line.
            boolean salesSlip = EnableMultiUnitQuotePriceCC.isOn(handle);

            // Walks every hosted detail line; each either updates an existing order line or
            // appends a new one.
            dataOS.first();
            while (dataOS.fetch()) {
                var partCode = dataOS.getString("part_code_");

                var svrSelectProduct = TradeServices.TAppTranOD.SelectProduct.callLocal(handle,
                        DataRow.of("Code_", partCode, "CusCode_", cusCode));
                if (svrSelectProduct.isFail())
                    throw new WorkingException(svrSelectProduct.message());//抛出查找产品失败信息
                double num = dataOS.getDouble("num_");
                var data = svrSelectProduct.dataOut();// 单记录
                double rate1 = dataOS.getDouble("rate1_");// 包装量
                // 表示按箱出货（否则按只出货）
                if (data.getBoolean("BoxSales_")) {
                    // For box-sold products, the hosted quantity is in boxes and becomes pieces: 2
                    // boxes with rate1_ 12 give num 24.
                    num *= rate1;
                }
                // A line counts as free whenever it carries any spare quantity, so free and paid
                // lines of one part stay on separate order lines.
                boolean isFree = dataOS.getDouble("spare_num_") > 0;
                String spNo = dataOS.getString("sp_no_");

                // A second line with the same part and free flag adds to the existing order line:
                // paid lines of 10 and 5 become Num_ 15. For a free line, SpareNum_ is reset to
                // the new total.
                if (dataOD.locate("PartCode_;IsFree_", partCode, isFree)) {
                    dataOD.setValue("Num_", dataOD.getDouble("Num_") + num);// 总订货数量
                    dataOD.setValue("SpareNum_", isFree ? dataOD.getDouble("Num_") : 0);// 免费量
                } else {// 添加单明细
                    // New line: product fields come from the SelectProduct result. The price,
                    // quantity and warehouse fields are then overwritten from the hosted line.
                    dataOD.append();
                    dataOD.copyRecord(data.current(),
                            "Desc_,Spec_,OriUP_,Unit_,Unit1_,Rate1_,UPControl_,InNum_".split(","));
                    dataOD.setValue("GoodUP_", dataOS.getDouble("good_up_"));
                    // The hosted unit price replaces the product's list price, rounded to the
                    // order document's configured decimal places.
                    dataOD.setValue("OriUP_", Utils.roundTo(dataOS.getDouble("ori_up_"), -oriUPPoint));// 按单别定义取位
                    // With no box price on the hosted line, the price chain tries the customer's
                    // price for this quantity and unit, then the price-set customer's price. It
                    // falls back to OriUP_ times Rate1_, e.g. 2.5 × 12 = 30.
                    if (Utils.isEmpty(dataOS.getString("box_ori_up_"))) {
                        // 调用服务，获取箱单价
                        dataOD.setValue("BoxOriUP_", price.of(partCode)
                                .orGetCCPrice(num, dataOD.getString("Unit1_"))
                                .orGetCommonCCPrice(num, dataOD.getString("Unit1_"))
                                .orElse(dataOD.getDouble("OriUP_") * dataOD.getDouble("Rate1_")));
                    } else {
                        dataOD.setValue("BoxOriUP_", dataOS.getString("box_ori_up_"));
                    }

                    // Discount is OriUP_ / GoodUP_ rounded to two places: 8 over 10 gives 0.8. A
                    // zero price on either side gives 1.
                    if ((dataOD.getDouble("OriUP_") == 0) || (dataOD.getDouble("GoodUP_") == 0)) {// 不能出现除数为0
                        dataOD.setValue("Discount_", 1);
                    } else {
                        dataOD.setValue("Discount_",
                                Utils.formatFloat("0.##", dataOD.getDouble("OriUP_") / dataOD.getDouble("GoodUP_")));
                    }

                    dataOD.setValue("Num_", num);// 总订货数量
                    dataOD.setValue("SpareNum_", dataOS.getDouble("spare_num_"));// 免费量
                    dataOD.setValue("MakeNum_", 0);// 已生产数量
                    dataOD.setValue("InNum_", 0);// 已入库
                    dataOD.setValue("CorpNo_", dataOD.head().getString("CorpNo_"));
                    dataOD.setValue("It_", dataOD.recNo());
                    dataOD.setValue("TBNo_", tbNo);
                    dataOD.setValue("PartCode_", partCode);
                    dataOD.setValue("SPNo_", spNo);// 特价单号

                    // 判断仓别是否已同步
                    String cwCode = dataOS.getString("cw_code_");
                    // Line warehouses get the same code mapping as the head. The mapped code is
                    // also written back into the hosted line.
                    cwCode = CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(cwCode);
                    dataOS.setValue("cw_code_", cwCode);
                    dataOD.setValue("CWCode_", cwCode);

                    dataOD.setValue("Final_", false);
                    dataOD.setValue("IsFree_", dataOD.getDouble("SpareNum_") > 0);// 是否赠品
                    // Delivery date is the order date plus three days.
                    dataOD.setValue("OutDate_", dataOD.head().getFastDate("TBDate_").inc(Datetime.DateType.Day, 3));// 交货日期 + 3天
                    dataOD.setValue("CurStock_", data.getDouble("Stock_"));// 当下库存
                }

                // A zero pack rate becomes 1 before any box calculation divides by it.
                if (dataOD.getDouble("Rate1_") == 0)// 解决 箱包装量为0 时的除数为0的情况
                    dataOD.setValue("Rate1_", 1);
                // Box counts add up across merged hosted lines, the same way Num_ does.
                dataOD.setValue("Num1_", dataOD.getDouble("Num1_") + dataOS.getDouble("num1_"));// 箱数

                // Amounts are recomputed on every pass, so after a merge they reflect the combined
                // Num_. Free lines always get 0.
                if (dataOD.getBoolean("IsFree_")) {
                    dataOD.setValue("OriAmount_", 0);// 原币金额
                } else {
                    // With the currency menu, the amount is formatted for the order currency:
                    // OriUP_ 2.5 × Num_ 15 gives 37.5 before formatting. Without it, the raw
                    // product is stored, while box amounts are formatted in both cases.
                    if (isOrderMenu) {
                        dataOD.setValue("OriAmount_",
                                currencyRate.formatAmount(handle, currency,
                                        dataOD.getDouble("OriUP_") * dataOD.getDouble("Num_")));// 原币金额
                        if (salesSlip) {
                            dataOD.setValue("BoxOriAmount_",
                                    currencyRate.formatAmount(handle, currency,
                                            dataOD.getDouble("BoxOriUP_") * dataOD.getDouble("Num1_")));// 箱原币金额
                        }
                    } else {
                        dataOD.setValue("OriAmount_", dataOD.getDouble("OriUP_") * dataOD.getDouble("Num_"));// 原币金额
                        if (salesSlip) {
                            dataOD.setValue("BoxOriAmount_",
                                    currencyRate.formatAmount(handle, currency,
                                            dataOD.getDouble("BoxOriUP_") * dataOD.getDouble("Num1_")));// 箱原币金额
                        }
                    }
                }


                // Each pass gives the line a fresh UpdateKey_.
                dataOD.setValue("UpdateKey_", Utils.newGuid());

                //补充订单和销售单关联信息,便于出库单产生时填充
                dataOD.setValue("CusPurNo_", dataOS.getString("ow_no_"));
                // The hosted order number and line are kept as customer PO fields. appendBC reads
                // them back to find the matching hosted line.
                dataOD.setValue("CusPurIt_", dataOS.getString("ow_it_"));
            }
        }
        // 更新
        dataOD.head().setValue("isAsync", true);
        // The head isAsync flag is set again because the detail save is a separate service call
        // from the head append.
        svr = TradeServices.TAppTranOD.modify.callLocal(handle, dataOD);
        if (svr.isFail()) {
            throw new WorkingException(String.format(Lang.as("自动创建销售订单身失败，失败原因：%s"), svr.message()));
        }
        //生效
        DataSet dataStatus1 = new DataSet();
        // Confirming (Status_ 1) comes last, after the detail lines are saved.
        dataStatus1.head().setValue("TBNo_", tbNo);
        dataStatus1.head().setValue("Status_", 1);
        dataStatus1.head().setValue("isAsync", true);
        svr = TradeServices.TAppTranOD.update_status.callLocal(handle, dataStatus1);
        if (svr.isFail()) {
            throw new DataValidateException(String.format(Lang.as("销售订单生效失败，失败原因：%s"), svr.message()));
        }
        // Marks the built set as OK, which execute checks through state().
        return dataOD.setOk();
    }

    /**
     * Cancels a shipment in this order: download it, collect the hosted lines, unconfirm, void,
     * void its sales order, notify the seller's corp, then notify the user. target_no_ must hold
     * the shipment number on entry.
     */
    private boolean deleteBC(IHandle handle, DataSet dataOS) throws DataException, ServiceExecuteException {
        String tbNo = dataOS.head().getString("target_no_");
        var osNo = dataOS.head().getString("tb_no_");
        var csmCorpNo = dataOS.head().getString("csm_corp_no_");

        if (Utils.isEmpty(tbNo)) {
            throw new WorkingException(Lang.as("销售单号不能为空！"));
        }

        // 下载销售出库单
        {
            DataSet dataIn = new DataSet();
            dataIn.head().setValue("TBNo_", tbNo);
            var svr = TradeServices.TAppTranBC.download.callLocal(handle, dataIn);
            // elseThrow makes a missing or failed download abort the cancellation.
            DataSet dataBC = svr.elseThrow();
            dataBC.first();
            // The order number is read from the first shipment line and stored in target_no_,
            // which deleteOD then reads to void the order.
            dataOS.head().setValue("target_no_", dataBC.getString("OrdNo_"));
        }

        // 收集需回写的托管单明细
        DataSet dataTarNo = new DataSet();
        // Every hosted line is reported back as detached from this shipment, keyed by the head's
        // tb_no_ and each line's os_it_.
        dataOS.first();
        while (dataOS.fetch()) {
            dataTarNo.append();
            dataTarNo.setValue("os_no_", osNo);
            dataTarNo.setValue("os_it_", dataOS.getInt("os_it_"));
            dataTarNo.setValue("bc_no_", tbNo);
        }

        //撤销弃审
        DataSet dataStatus0 = new DataSet();
        dataStatus0.head().setValue("TBNo_", tbNo);
        dataStatus0.head().setValue("isOtherSrc", true);
        // The shipment must be unconfirmed (status 0) before the void call (status 3) below will
        // succeed.
        var updateStatus0 = TradeServices.TAppTranBC.updateStatus0.callLocal(handle, dataStatus0);
        if (updateStatus0.isFail()) throw new WorkingException(updateStatus0.message());
        //作废
        DataSet dataStatus3 = new DataSet();
        dataStatus3.head().setValue("TBNo_", tbNo);
        var updateStatus3 = TradeServices.TAppTranBC.updateStatus3.callLocal(handle, dataStatus3);
        if (updateStatus3.isFail()) throw new WorkingException(updateStatus3.message());
        //删除销售单，须在回调卖家云库之前完成
        deleteOD(handle, dataOS);

        //回调卖家云库更改单号状态
        dataTarNo.head().setValue("net_corp_no_", handle.getCorpNo());
        dataTarNo.head().setValue("bc_no_", "");
        // The seller's corp receives status -1 and an empty bc_no_ for every collected line. The
        // call authenticates through a token for the seller's corp number.
        dataTarNo.head().setValue("status_", -1);
        var osSvr = CsmServices.SvrTranOS.changeTargetNo.callRemote(new RemoteToken(handle, csmCorpNo),
                dataTarNo);
        if (osSvr.isFail()) {
            throw new WorkingException(osSvr.message());
        }

        //发送取消通知消息
        var number = new UIUrl().setSite("TFrmTranBC.modify")
                .setText(tbNo)
                .putParam("tbNo", tbNo)
                .toString();
        // The notice holds a link that opens the shipment in its modify form, plus the hosted
        // source number.
        String content = String.format("%s：<br/>%s：%s<br/>%s：%s",
                Lang.as("托管企业销售单同步成功"),
                Lang.as("销售单号"), number,
                Lang.as("来源单号"), osNo
        );
        // Sent to the current session user, which execute set to the access record's salesperson.
        new MVDefaultSender(handle.getUserCode(), Lang.as("云仓出库取消通知"), content).send(handle);

        return true;
    }

    /**
     * @param handle    账套信息
     * @param dataOS    托管销售单数据
     * @param csmAccess 账号授权信息
     * @param dataOD    产生的销售单数据
     * @return 是否执行成功
     * @throws UserNotFindException
     * @throws WorkingException
     * @throws ServiceExecuteException
     * @throws PartNotFindException
     * @throws CusNotFindException
     * @throws DataValidateException
     */
    private boolean appendBC(IHandle handle, DataSet dataOS, CsmAccessEntity csmAccess, DataSet dataOD)
            throws UserNotFindException, WorkingException, ServiceExecuteException,
            PartNotFindException, CusNotFindException, DataValidateException {

        // 托管单头
        DataRow headOS = dataOS.head();
        // 产生出货单
        DataSet dataBC = new DataSet();
        // The shipment head takes its warehouse and department from the access record, and its
        // customer, receiver and delivery details from the hosted head.
        var head = dataBC.head();
        head.setValue("ID_", Utils.newGuid());
        head.setValue("TB_", TBType.BC.name());
        head.setValue("WHCode_", csmAccess.getWh_code_());
        head.setValue("CusCode_", headOS.getString("cus_code_"));
        head.setValue("RecCode_", headOS.getString("rec_code_"));
        head.setValue("DeptCode_", csmAccess.getDept_code_());
        head.setValue("DeptName_", csmAccess.getDept_code_());
        //获取云ERP的客户信息
        CusInfoEntity cusEntity = EntityOne
                .open(handle, CusInfoEntity.class, headOS.getString("cus_code_"))
                .isEmptyThrow(() -> new WorkingException(Lang.as("客户未找到，请检查数据！")))
                .get();
        // The salesperson rule matches appendOD: the customer's salesperson when the option is on,
        // otherwise the session user.
        boolean salesValue = SalesValueByCusInfo.isOn(handle);
        //定位客户信息，补充业务员信息
        if (salesValue) {
            head.setValue("SalesCode_", cusEntity.getSalesCode_());
        } else {
            head.setValue("SalesCode_", handle.getUserCode());
        }
        // The cost corp depends on the salesperson just chosen, and it also feeds the shipment
        // number built below.
        head.setValue("CostCorpNo_", ObvoroCommon.getBelongCorpCode(handle, head.getString("SalesCode_")));
        head.setValue("SellsName_", handle.getSession().getUserName());
        head.setValue("PayType_", 1);
        // Currency follows the same menu rule as the order.
        if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
            head.setValue("Currency_", headOS.getString("currency_"));
        } else {
            head.setValue("Currency_", currencyRate.getDefaultCurrency(handle));
        }
        head.setValue("ExRate_", headOS.getDouble("exrate_"));
        head.setValue("Tax_", headOS.getDouble("tax_"));
        head.setValue("TaxRate_", headOS.getDouble("tax_rate_"));
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("CashAmount_", 0);
        head.setValue("CorpNo_", handle.getCorpNo());
        head.setValue("Final_", false);
        head.setValue("FreightWay_", headOS.getString("freight_way_"));
        head.setValue("TaxRate_", headOS.getDouble("tax_rate_"));
        head.setValue("Logistics_", headOS.getString("logistics_"));
        head.setValue("FastMail_", headOS.getString("fast_mail_"));
        head.setValue("Address_", headOS.getString("address_"));
        head.setValue("Tel_", headOS.getString("tel_"));
        head.setValue("Contact_", headOS.getString("contact_"));
        head.setValue("Remark_", String.format(Lang.as("云仓销售单-%s"), headOS.getString("tb_no_")));
        head.setValue("ManageNo_", headOS.getString("tb_no_"));
        // The shipment number is derived from the hosted order number, e.g. CostCorpNo_ "X" and
        // tb_no_ "OS001" give "BCXOS001", so replays of one message always target the same
        // document; CostCorpNo_ is the cost corp of the salesperson set above.
        String bcNo = String.format("BC%s%s", head.getString("CostCorpNo_"), headOS.getString("tb_no_"));
        // Runs before append: it rejects a number already confirmed and clears unconfirmed
        // leftovers under that number.
        checkBCNo(handle, bcNo);
        head.setValue("TBNo_", bcNo);
        head.setValue("isOtherSrc", true);
        // isOtherSrc is set on the head for the append, modify and confirm calls on this shipment.
        var append = TradeServices.TAppTranBC.append.callLocal(handle, dataBC);
        if (append.isFail()) throw new WorkingException(append.message());
        DataSet dataOut = append.elseThrow();
        // Copying the append output back gives the head its stored values before the detail lines
        // read CorpNo_ and TBNo_.
        head.copyValues(dataOut.head());

        var cusCode = head.getString("CusCode_");
        var tbNo = head.getString("TBNo_");
        // 获取客户的价格套编号
        String commonCusCode = cusEntity.getCommonCusCode_();
        if (Utils.isEmpty(commonCusCode)) {
            commonCusCode = cusCode;
        }
        // The order is reloaded from storage instead of reusing the in-memory set, so lines carry
        // their stored It_, amounts and customer PO links.
        dataOD = TradeServices.TAppTranOD.download.callLocal(handle, DataRow.of("TBNo_", dataOD.head().getString("TBNo_"))).elseThrow();
        double sum = 0;
        DataSet dataTarNo = new DataSet();
        // 逐行生成出库单明细
        dataOD.first();
        while (dataOD.fetch()) {
            dataBC.append();
            dataBC.copyRecord(dataOD.current(),
                    "GoodUP_,Desc_,Spec_,OriUP_,Unit_,Unit1_,Rate1_,UPControl_,Num_,SpareNum_,CWCode_,PartCode_,SPNo_,OriAmount_"
                            .split(","));
            // Each shipment line starts as a copy of the matching order line, with a back
            // reference through OrdNo_ and OrdIt_.
            dataBC.setValue("SalesScale_", dataOD.getDouble("SalesScale_"));

            // Same discount rule as the order: 8 over 10 gives 0.8, and a zero price gives 1.
            if ((dataBC.getDouble("OriUP_") == 0) || (dataBC.getDouble("GoodUP_") == 0)) {// 不能出现除数为0
                dataBC.setValue("Discount_", 1);
            } else {
                dataBC.setValue("Discount_",
                        Utils.formatFloat("0.##", dataBC.getDouble("OriUP_") / dataBC.getDouble("GoodUP_")));
            }

            dataBC.setValue("ManageNo_", dataOD.getString("ManageNo_"));
            // 订单单号
            dataBC.setValue("OrdNo_", dataOD.getString("TBNo_"));
            dataBC.setValue("OrdIt_", dataOD.getInt("It_"));
            dataBC.setValue("MakeNum_", 0);// 已生产数量
            dataBC.setValue("CorpNo_", dataBC.head().getString("CorpNo_"));
            // Line number is the row's position in the shipment.
            dataBC.setValue("It_", dataBC.recNo());
            dataBC.setValue("TBNo_", dataBC.head().getString("TBNo_"));
            dataBC.setValue("Final_", false);
            // 是否赠品
            boolean isFree = dataOD.getDouble("SpareNum_") > 0;
            // A free order line ships its whole quantity as spare.
            if (isFree) {
                dataBC.setValue("IsFree_", true);
                dataBC.setValue("SpareNum_", dataBC.getDouble("Num_"));
            } else {
                dataBC.setValue("IsFree_", false);
            }

            dataBC.setValue("CurStock_", dataOD.getDouble("CurStock_"));
            // 交货日期 + 3天
            dataBC.setValue("OutDate_", new Datetime().inc(Datetime.DateType.Day, 3));
            if (dataBC.getDouble("Rate1_") == 0) {
                dataBC.setValue("Rate1_", 1);
            }
            // Box count is recomputed from pieces rather than copied: Num_ 24 with Rate1_ 12 gives
            // 2. A zero pack rate was first set to 1.
            dataBC.setValue("Num1_", dataBC.getDouble("Num_") / dataBC.getDouble("Rate1_"));// 箱数
            dataBC.setValue("BoxOriUP_", dataOD.getString("BoxOriUP_"));//箱原币单价
            dataBC.setValue("OriAmount_", dataOD.getDouble("OriAmount_"));//原币金额
            dataBC.setValue("BoxOriAmount_", dataOD.getDouble("BoxOriAmount_"));//箱原币金额

            // 免费明细按原币金额为0处理
            if (dataOD.getDouble("SpareNum_") > 0) {
                // Free lines have their amounts zeroed after the order amounts are copied,
                // overriding those values.
                dataBC.setValue("OriAmount_", 0);// 原币金额
                dataBC.setValue("BoxOriAmount_", 0);// 箱原币金额
            }
            // Running total of shipped pieces, shown in the notice.
            sum += dataBC.getDouble("Num_");

            //更新订单号和明细，便于标识是否已记录出库
            var owNo = dataOD.getString("CusPurNo_");
            var owIt = dataOD.getString("CusPurIt_");
            // The order line's PO fields match the hosted line it came from. Only matched lines
            // get that line's remark and are reported back to the seller.
            if (dataOS.locate("ow_no_;ow_it_", owNo, owIt)) {
                dataBC.setValue("Remark_", dataOS.getString("remark_"));
                dataTarNo.append();
                dataTarNo.setValue("os_no_", dataOS.getString("os_no_"));
                dataTarNo.setValue("os_it_", dataOS.getInt("os_it_"));
                dataTarNo.setValue("bc_no_", tbNo);
            }
        }
        head.setValue("isOtherSrc", true);
        // Saves the detail lines under the number given by the append.
        var modify = TradeServices.TAppTranBC.modify.callLocal(handle, dataBC);
        if (modify.isFail()) throw new WorkingException(modify.message());

        //生效
        DataSet dataStatus1 = new DataSet();
        dataStatus1.head().setValue("TBNo_", tbNo);
        dataStatus1.head().setValue("isOtherSrc", true);
        // Confirms the shipment; this fails the message if the trade service refuses.
        var updateStatus1 = TradeServices.TAppTranBC.updateStatus1.callLocal(handle, dataStatus1);
        if (updateStatus1.isFail()) throw new WorkingException(updateStatus1.message());

        //回调卖家云库更改单号状态
        dataTarNo.head().setValue("status_", 1);
        dataTarNo.head().setValue("net_corp_no_", handle.getCorpNo());
        dataTarNo.head().setValue("bc_no_", tbNo);
        var osSvr = CsmServices.SvrTranOS.changeTargetNo.callRemote(new RemoteToken(handle, headOS.getString("csm_corp_no_")), dataTarNo);
        if (osSvr.isFail()) {
            throw new WorkingException(osSvr.message());
        }

        //发送出库通知消息
        var number = new UIUrl().setSite("TFrmTranBC.modify")
                .setText(tbNo)
                .putParam("tbNo", tbNo)
                .toString();
        var originNo = dataOS.head().getString("tb_no_");
        // The notice lists the shipment link, hosted source number, customer short name and total
        // shipped pieces.
        String content = String.format("%s：<br/>%s：%s<br/>%s：%s<br/>%s：%s<br/>%s：%s",
                Lang.as("托管企业销售单同步成功"),
                Lang.as("销售单号"), number,
                Lang.as("来源单号"), originNo,
                Lang.as("收货客户"), cusEntity.getShortName_(),
                Lang.as("出货总量"), sum
        );
        new MVDefaultSender(handle.getUserCode(), Lang.as("云仓出库通知"), content).send(handle);
        return true;
    }

    /**
     * Clears any existing header and detail rows stored under this number before the new document
     * is appended, so a message retried after a partial earlier run reuses the same number instead
     * of colliding with leftovers. A confirmed (Status_ 1) document under this number is kept and
     * the message fails.
     */
    private void checkBCNo(IHandle handle, String tbNo) throws WorkingException {
        var bc = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        // Only a stored status exactly equal to 1 blocks reuse; any other status lets the old rows
        // be deleted.
        if (bc.isPresent() && Integer.valueOf(1).equals(bc.get().getStatus_()))
            throw new WorkingException(String.format(Lang.as("销售单 %s 已生效，不可重复生成！"), tbNo));
        bc.delete();
        EntityMany.open(handle, Tranb1bEntity.class, tbNo).deleteAll();
    }
}
