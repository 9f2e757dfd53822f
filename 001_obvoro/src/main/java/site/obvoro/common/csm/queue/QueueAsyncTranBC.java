/*
 * Consumes queue messages about cloud-warehouse outbound records and either builds local sales
 * documents for them or voids documents built earlier. execute opens a transaction and looks up
 * the access record for the sending corp. It then either creates a sales order (appendOD) and a
 * sales slip from that order (appendBC), or voids the slip and then its order (deleteBC, which
 * calls deleteOD). The incoming DataSet is shared and changed as it passes through: od_no_,
 * target_no_ and cw_code_ are rewritten so later steps read the new values, and appendOD replaces
 * the warehouse code on the access record that appendBC reads afterwards. Both paths report the
 * result to the cloud side through changeTargetNo and send a message to the current user.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.CsmCommonTools;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.AdminTools;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.options.corp.EnableMultiUnitQuotePriceCC;
import site.obvoro.common.admin.options.user.SalesValueByCusInfo;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.CusMenus;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.csm.entity.CsmAccessEntity;
import site.obvoro.common.finance.CurrencyRate;
import site.obvoro.common.message.sender.MVDefaultSender;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.price.GetCusProductPrice;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.common.trade.TradeServices;

/**
 * 云仓出库同步：生成销售订单及销售单，或作废已生成的单据
 */
@LastModified(name = "张三", date = "2023-12-30")
@Component
public class QueueAsyncTranBC extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranBC.class);

    /**
     * Supplies the default currency when the currency-rate menu is off, and formats line amounts
     * in the order currency.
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
        // tx.commit() is the last statement in the try block, so a failure at any earlier step, or
        // in the commit itself, leaves the work uncommitted and returns false.
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataOS = entity.getData();
            // 判断是否存在乙方权限
            CsmAccessEntity csmAccess = EntityOne.open(handle, CsmAccessEntity.class, where -> {
                        where.eq("csm_corp_no_", dataOS.head().getString("csm_corp_no_"));
                        where.eq("status_", 2);
                    })
                    .getElseThrow(() -> new WorkingException("\u5f53\u524d\u5e10\u5957\u672a\u7533\u8bf7\u63a5\u5165\u4e91\u4ed3\uff0c\u8bf7\u68c0\u67e5\u6570\u636e\uff01"));
            // 获取操作人员
            handle.getSession().setProperty("user_code", csmAccess.getSales_code_());
            // Finish builds the documents. Every other consumer type is handled as a cancellation
            // of the whole slip.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                // 生成销售订单
                DataSet appendOD = this.appendOD(handle, dataOS, csmAccess);
                // appendOD ends with setOk(), so a state below 1 means the returned set did not
                // come through that success path.
                if (appendOD.state() < 1) {
                    throw new DataValidateException("\u9500\u552e\u8ba2\u5355\u751f\u6210\u5931\u8d25\uff01");
                }
                // 传入销售订单号
                dataOS.head().setValue("od_no_", appendOD.head().getString("TBNo_"));
                // 生成销售单
                result = this.appendBC(handle, dataOS, csmAccess, appendOD);
            } else {
                // 整单作废
                result = this.deleteBC(handle, dataOS);
                // deleteBC either returns true or throws, so this check only guards the false
                // case.
                if (!result) {
                    throw new DataValidateException("\u9500\u552e\u5355\u4f5c\u5e9f\u5931\u8d25\uff01");
                }
            }
            tx.commit();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("\u961f\u5217 {} \u6267\u884c\u6d88\u606f\u5931\u8d25 {}\uff0c\u53c2\u6570\uff1a{}", getTopic(), e.getMessage(), JsonTool.toJson(entity));
            result = false;
        }
        return result;
    }

    /**
     * Voids a sales order in two status steps, first back to 0 and then to -1, reusing one status
     * DataSet. The order number is read from the head's target_no_, which deleteBC has already
     * replaced with the slip's OrdNo_. Returns true or throws with the service message.
     */
    private boolean deleteOD(IHandle handle, DataSet dataOD) throws WorkingException, ServiceExecuteException {
        String tbNo = dataOD.head().getString("target_no_");
        if (Utils.isEmpty(tbNo)) {
            throw new WorkingException("\u9500\u552e\u8ba2\u5355\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        }
        DataSet dataStatus = new DataSet();
        // 先撤销订单
        dataStatus.head().setValue("TBNo_", tbNo);
        dataStatus.head().setValue("Status_", 0);
        dataStatus.head().setValue("isAsync", true);
        ServiceSign updateStatus0 = TradeServices.TAppTranOD.update_status.callLocal(handle, dataStatus);
        if (updateStatus0.isFail()) {
            throw new WorkingException(String.format("\u9500\u552e\u8ba2\u5355\u81ea\u52a8\u64a4\u9500\u5931\u8d25\uff0c\u5931\u8d25\u539f\u56e0\uff1a%s", updateStatus0.message()));
        }
        // 然后作废订单
        dataStatus.head().setValue("Status_", -1);
        // Only Status_ changed since the first call, so the same TBNo_ and isAsync flag are sent
        // again.
        ServiceSign updateStatus3 = TradeServices.TAppTranOD.update_status.callLocal(handle, dataStatus);
        if (updateStatus3.isFail()) {
            throw new WorkingException(String.format("\u9500\u552e\u8ba2\u5355\u81ea\u52a8\u4f5c\u5e9f\u5931\u8d25\uff0c\u5931\u8d25\u539f\u56e0\uff1a%s", updateStatus3.message()));
        }
        return true;
    }

    /**
     * Builds, saves and confirms a sales order from the incoming lines: the header goes through
     * append, all lines through a single modify, and update_status then sets status 1. Returns the
     * order DataSet with the saved header, including TBNo_, and the built lines.
     */
    private DataSet appendOD(IHandle handle, DataSet dataOS, CsmAccessEntity csmAccess) throws WorkingException, ServiceExecuteException, PartNotFindException, CusNotFindException, DataValidateException {
        DataRow headOD = dataOS.head();
        DataSet dataOD = new DataSet();
        DataRow head = dataOD.head();
        String cusCode = headOD.getString("cus_code_");
        String recCode = headOD.getString("rec_code_");
        String csmWHCode = csmAccess.getWh_code_();
        // 判断仓别是否参加了仓别互转
        String whCode = CsmCommonTools.exchangeNetCode(handle, csmWHCode).orElse(csmWHCode);
        // 保存乙供云仓的虚拟仓别
        csmAccess.setWh_code_(whCode);
        //客户信息
        CusInfoEntity cusEntity = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode).orElse(null);
        // 收货客户
        CusInfoEntity recEntity = EntityQuery.findOne(handle, CusInfoEntity.class, recCode).orElse(null);
        String cusName = cusEntity.getShortName_();
        String salesCode = cusEntity.getSalesCode_();
        String freightWay = cusEntity.getFreightWay_();
        // 提取默认的部门信息
        ServiceSign svr = AdminServices.TAppTBOptions.DeptDefault.callLocal(handle, DataRow.of("TB_", TBType.OD.name(), "TBName_", "\u9500\u552e\u8ba2\u5355"));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        String deptCode = svr.dataOut().head().getString("DeptCode_");
        // 单据头资料
        head.setValue("ID_", Utils.newGuid());
        head.setValue("TB_", TBType.OD.name());
        head.setValue("WHCode_", whCode);
        head.setValue("CusCode_", cusCode);
        head.setValue("CusName_", cusName);
        head.setValue("RecCode_", recEntity.getCode_());
        head.setValue("RecName_", recEntity.getShortName_());
        head.setValue("FreightWay_", freightWay);
        // 判断业务员的取值
        boolean salesValue = SalesValueByCusInfo.isOn(handle);
        if (salesValue) {
            head.setValue("SalesCode_", salesCode);
        } else {
            head.setValue("SalesCode_", handle.getUserCode());
        }
        head.setValue("CostCorpNo_", ObvoroCommon.getBelongCorpCode(handle));
        head.setValue("PayType_", 1);
        head.setValue("Tax_", headOD.getDouble("tax_"));
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("DeptCode_", deptCode);
        head.setValue("ManageNo_", headOD.getString("tb_no_"));
        // 获取币别
        if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
            head.setValue("Currency_", headOD.getString("currency_"));
        } else {
            head.setValue("Currency_", this.currencyRate.getDefaultCurrency(handle));
        }
        head.setValue("ExRate_", headOD.getDouble("exrate_"));
        head.setValue("Final_", false);
        head.setValue("MakeToMK_", false);
        // 代表异步执行
        head.setValue("isAsync", true);
        // The header is created first, so the service assigns the order number that the lines
        // need.
        ServiceSign svr1 = TradeServices.TAppTranOD.append.callLocal(handle, dataOD);
        DataValidateException.stopRun(String.format("\u81ea\u52a8\u521b\u5efa\u9500\u552e\u8ba2\u5355\u5934\u5931\u8d25\uff0c\u5931\u8d25\u539f\u56e0\uff1a%s", svr1.message()), svr1.isFail());
        DataSet dataOut = svr1.getDataOutElseThrow();
        // copyValues pulls back the fields the service filled in, including the TBNo_ read next.
        head.copyValues(dataOut.head());
        // 获取订单号
        String tbNo = head.getString("TBNo_");
        // 检查仓别是否存在
        ServiceSign svr2 = StockServices.TAppPartStock.GetDfPartCWList.callLocal(handle);
        DataValidateException.stopRun(svr2.message(), svr2.isFail());
        // The possibly remapped WHCode_ must appear as a CWCode_ in the default warehouse list, or
        // the run stops.
        if (!svr2.dataOut().locate("CWCode_", dataOD.head().getString("WHCode_"))) {
            throw new DataValidateException("\u4ed3\u522b\u4e0d\u5b58\u5728\uff01");
        }
        // 订单多币别（使用默认币别还是客户币别）
        boolean isOrderMenu = CusMenus.isOrderMenu(handle, "FrmCurrencyRate");
        String currency = dataOD.head().getString("Currency_");
        // 单价小数位数取单据设置中的值
        int oriUPPoint = AdminTools.getTBOriUPPoint(handle, TBType.OD);
        String commonCusCode = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode)
                .get()
                .getCommonCusCode_();
        // A blank common customer code falls back to the customer's own code, so the price lookup
        // always gets two codes.
        commonCusCode = Utils.isEmpty(commonCusCode) ? cusCode : commonCusCode;
        GetCusProductPrice price = new GetCusProductPrice(handle, cusCode, commonCusCode);
        // 是否启用箱规售价
        boolean salesSlip = EnableMultiUnitQuotePriceCC.isOn(handle);
        // 订单商品明细
        dataOS.first();
        while (dataOS.fetch()) {
            // 获取产品代码
            String partCode = dataOS.getString("part_code_");
            // 获取产品信息
            ServiceSign svr3 = TradeServices.TAppTranOD.SelectProduct.callLocal(handle, DataRow.of("Code_", partCode, "CusCode_", cusCode));
            if (svr3.isFail()) {
                throw new WorkingException(svr3.message());
            }
            double num = dataOS.getDouble("num_");
            DataSet data = svr3.dataOut();
            double rate1 = dataOS.getDouble("rate1_");
            // 如果订货方是箱规单位，则自动转换为基准单位数量
            if (data.getBoolean("BoxSales_")) {
                num = num * rate1;
            }
            // 判断是否免费
            boolean isFree = dataOS.getDouble("spare_num_") > 0;
            String spNo = dataOS.getString("sp_no_");
            // 判断是否存在重复项
            if (dataOD.locate("PartCode_;IsFree_", partCode, isFree)) {
                dataOD.setValue("Num_", dataOD.getDouble("Num_") + num);
                dataOD.setValue("SpareNum_", isFree ? dataOD.getDouble("Num_") : 0);
            } else {
                dataOD.append();
                // 复制单据信息
                dataOD.copyRecord(data.current(), new String[]{"Desc_", "Spec_", "OriUP_", "Unit_", "Unit1_", "Rate1_", "UPControl_", "InNum_"});
                dataOD.setValue("GoodUP_", dataOS.getDouble("good_up_"));
                // 订货单价
                dataOD.setValue("OriUP_", Utils.roundTo(dataOS.getDouble("ori_up_"), -oriUPPoint));
                // 箱规售价
                if (Utils.isEmpty(dataOS.getString("box_ori_up_"))) {
                    dataOD.setValue("BoxOriUP_",
                            price.of(partCode)
                                    .orGetCCPrice(num, dataOD.getString("Unit1_"))
                                    .orGetCommonCCPrice(num, dataOD.getString("Unit1_"))
                                    .orElse(dataOD.getDouble("OriUP_") * dataOD.getDouble("Rate1_")));
                } else {
                    dataOD.setValue("BoxOriUP_", dataOS.getString("box_ori_up_"));
                }
                // A zero on either price gives Discount_ 1 and avoids dividing by zero. Otherwise,
                // for example, OriUP_ 8 over GoodUP_ 10 gives 0.8.
                if (dataOD.getDouble("OriUP_") == 0 || dataOD.getDouble("GoodUP_") == 0) {
                    dataOD.setValue("Discount_", 1);
                } else {
                    dataOD.setValue("Discount_", Utils.formatFloat("0.##", dataOD.getDouble("OriUP_") / dataOD.getDouble("GoodUP_")));
                }
                dataOD.setValue("Num_", num);
                dataOD.setValue("SpareNum_", dataOS.getDouble("spare_num_"));
                dataOD.setValue("MakeNum_", 0);
                dataOD.setValue("InNum_", 0);
                dataOD.setValue("CorpNo_", dataOD.head().getString("CorpNo_"));
                // 操作序号
                dataOD.setValue("It_", dataOD.recNo());
                // 订单号
                dataOD.setValue("TBNo_", tbNo);
                // 商品代码
                dataOD.setValue("PartCode_", partCode);
                // sp单号
                dataOD.setValue("SPNo_", spNo);
                // Each line warehouse goes through the same mapping as the header. The mapped code
                // is also written back to the incoming row.
                String cwCode = dataOS.getString("cw_code_");
                cwCode = CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(cwCode);
                dataOS.setValue("cw_code_", cwCode);
                dataOD.setValue("CWCode_", cwCode);
                dataOD.setValue("Final_", false);
                dataOD.setValue("IsFree_", dataOD.getDouble("SpareNum_") > 0);
                // The out date is three days after TBDate_, which was set to today above.
                dataOD.setValue("OutDate_",
                        dataOD.head().getFastDate("TBDate_").inc(Datetime.DateType.Day, 3));
                dataOD.setValue("CurStock_", data.getDouble("Stock_"));
            }
            // A zero unit rate becomes 1 on every pass, for merged and new lines alike, which
            // keeps the later Num1_ division in appendBC away from zero.
            if (dataOD.getDouble("Rate1_") == 0) {
                dataOD.setValue("Rate1_", 1);
            }
            dataOD.setValue("Num1_", dataOS.getDouble("num1_"));
            // Amounts are recomputed on each pass, so a merged line reflects its summed Num_. Free
            // lines get 0. With the currency menu on, the amount goes through formatAmount for the
            // order currency; otherwise the raw product is stored. BoxOriAmount_ is set only when
            // multi-unit pricing is on.
            if (dataOD.getBoolean("IsFree_")) {
                dataOD.setValue("OriAmount_", 0);
            } else if (isOrderMenu) {
                dataOD.setValue("OriAmount_", this.currencyRate.formatAmount(handle, currency, dataOD.getDouble("OriUP_") * dataOD.getDouble("Num_")));
                if (salesSlip) {
                    dataOD.setValue("BoxOriAmount_", this.currencyRate.formatAmount(handle, currency, dataOD.getDouble("BoxOriUP_") * dataOD.getDouble("Num1_")));
                }
            } else {
                dataOD.setValue("OriAmount_", dataOD.getDouble("OriUP_") * dataOD.getDouble("Num_"));
                if (salesSlip) {
                    dataOD.setValue("BoxOriAmount_", this.currencyRate.formatAmount(handle, currency,
                            dataOD.getDouble("BoxOriUP_") * dataOD.getDouble("Num1_")));
                }
            }
            // 同步唯一键
            dataOD.setValue("UpdateKey_", Utils.newGuid());
            // 云仓唯一关联键
            dataOD.setValue("CusPurNo_", dataOS.getString("ow_no_"));
            dataOD.setValue("CusPurIt_", dataOS.getString("ow_it_"));
        }
        head.setValue("isAsync", true);
        // A single modify call saves every built line together with the header fields.
        ServiceSign svr4 = TradeServices.TAppTranOD.modify.callLocal(handle, dataOD);
        if (svr4.isFail()) {
            throw new WorkingException(String.format("\u81ea\u52a8\u521b\u5efa\u9500\u552e\u8ba2\u5355\u8eab\u5931\u8d25\uff0c\u5931\u8d25\u539f\u56e0\uff1a%s", svr4.message()));
        }
        // 表示该销售订单生效
        DataSet dataStatus = new DataSet();
        // Only after the lines are saved is the order set to status 1, so appendBC downloads a
        // confirmed order.
        dataStatus.head().setValue("TBNo_", tbNo);
        dataStatus.head().setValue("Status_", 1);
        dataStatus.head().setValue("isAsync", true);
        ServiceSign svr5 = TradeServices.TAppTranOD.update_status.callLocal(handle, dataStatus);
        if (svr5.isFail()) {
            throw new DataValidateException(String.format("\u9500\u552e\u8ba2\u5355\u751f\u6548\u5931\u8d25\uff0c\u5931\u8d25\u539f\u56e0\uff1a%s", svr5.message()));
        }
        // setOk() marks the result that execute checks through state().
        return dataOD.setOk();
    }

    /**
     * 作废销售单及还原来源单据
     *
     * @param handle 上下文信息
     * @param dataOS 数据集
     * @return 是否成功
     * @throws UserNotFindException     用户信息不存在
     * @throws WorkingException         程序过程中出现业务异常！
     * @throws ServiceExecuteException  服务异常！
     */
    private boolean deleteBC(IHandle handle, DataSet dataOS) throws UserNotFindException, WorkingException, ServiceExecuteException {
        // On entry, target_no_ holds the slip number. It is replaced with the order number before
        // deleteOD runs, which is why that call must come after the replacement.
        String tbNo = dataOS.head().getString("target_no_");
        String osNo = dataOS.head().getString("tb_no_");
        String csmCorpNo = dataOS.head().getString("csm_corp_no_");
        if (Utils.isEmpty(tbNo)) {
            throw new WorkingException("\u9500\u552e\u5355\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        }
        // 取回销售单，记下对应的销售订单号
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", tbNo);
        // getDataOutElseThrow turns a failed download into an exception. Only the first line's
        // OrdNo_ is read as the order to void.
        ServiceSign svr = TradeServices.TAppTranBC.download.callLocal(handle, dataIn);
        DataSet dataBC = svr.getDataOutElseThrow();
        dataBC.first();
        dataOS.head().setValue("target_no_", dataBC.getString("OrdNo_"));
        // One link row is built per incoming line, each pairing the source os_it_ with this slip,
        // for the remote update below.
        DataSet dataTarNo = new DataSet();
        dataOS.first();
        while (dataOS.fetch()) {
            dataTarNo.append();
            dataTarNo.setValue("os_no_", osNo);
            dataTarNo.setValue("os_it_", dataOS.getInt("os_it_"));
            dataTarNo.setValue("bc_no_", tbNo);
        }
        // 先撤销销售单
        DataSet dataStatus0 = new DataSet();
        dataStatus0.head().setValue("TBNo_", tbNo);
        dataStatus0.head().setValue("isOtherSrc", true);
        // The slip is first undone back to status 0 with the other-source flag, then voided. Each
        // step stops the run with the service message if it fails.
        ServiceSign updateStatus0 = TradeServices.TAppTranBC.updateStatus0.callLocal(handle, dataStatus0);
        if (updateStatus0.isFail()) {
            throw new WorkingException(updateStatus0.message());
        }
        // 再作废销售单
        DataSet dataStatus3 = new DataSet();
        dataStatus3.head().setValue("TBNo_", tbNo);
        ServiceSign updateStatus3 = TradeServices.TAppTranBC.updateStatus3.callLocal(handle, dataStatus3);
        if (updateStatus3.isFail()) {
            throw new WorkingException(updateStatus3.message());
        }
        // 作废销售订单，须在清除云仓单据上的销售单号之前完成
        this.deleteOD(handle, dataOS);
        // 清除云仓单据上的销售单号
        dataTarNo.head().setValue("net_corp_no_", handle.getCorpNo());
        dataTarNo.head().setValue("bc_no_", "");
        dataTarNo.head().setValue("status_", -1);
        // The remote call uses a token built for the cloud corp named in the incoming head.
        ServiceSign osSvr = CsmServices.SvrTranOS.changeTargetNo.callRemote(new RemoteToken(handle, csmCorpNo), dataTarNo);
        if (osSvr.isFail()) {
            throw new WorkingException(osSvr.message());
        }
        //通知甲供云仓管理人员
        String UIId = "TFrmTranBC.modify";
        // The message body links to the slip's edit page with tbNo as its parameter and adds the
        // source number.
        String number = new UIUrl()
                .setSite(UIId)
                .setText(tbNo)
                .putParam("tbNo", tbNo)
                .toString();
        String content = String.format("\u6258\u7ba1\u4f01\u4e1a\u9500\u552e\u5355\u540c\u6b65\u6210\u529f\uff1a<br/>\u9500\u552e\u5355\u53f7\uff1a%s<br/>\u6765\u6e90\u5355\u53f7\uff1a%s", number, osNo);
        new MVDefaultSender(handle.getUserCode(), "\u4e91\u4ed3\u51fa\u5e93\u53d6\u6d88\u901a\u77e5", content).send(handle);
        return true;
    }

    /**
     * 添加销售单
     *
     * @param handle 上下文信息
     * @param dataOS 销售订货确认单
     * @param csmAccess 云仓接入信息
     * @param dataOD 销售订单
     * @return 是否成功
     * @throws UserNotFindException     用户信息不存在
     * @throws WorkingException         程序过程中出现业务异常
     * @throws ServiceExecuteException  服务异常
     * @throws PartNotFindException     商品未找到
     * @throws CusNotFindException      客户信息未找到
     * @throws DataValidateException   数据校验异常
     */
    private boolean appendBC(IHandle handle, DataSet dataOS, CsmAccessEntity csmAccess, DataSet dataOD) throws UserNotFindException, WorkingException, ServiceExecuteException, PartNotFindException, CusNotFindException, DataValidateException {
        // The header is filled from the incoming head and from the warehouse that appendOD left in
        // csmAccess, so the slip and the order share a warehouse.
        DataRow headOS = dataOS.head();
        DataSet dataBC = new DataSet();
        DataRow head = dataBC.head();
        head.setValue("ID_", Utils.newGuid());
        head.setValue("TB_", TBType.BC.name());
        head.setValue("WHCode_", csmAccess.getWh_code_());
        head.setValue("CusCode_", headOS.getString("cus_code_"));
        head.setValue("RecCode_", headOS.getString("rec_code_"));
        // 部门代码
        head.setValue("DeptCode_", csmAccess.getDept_code_());
        head.setValue("DeptName_", csmAccess.getDept_code_());
        // 售货客户信息
        CusInfoEntity cusEntity = EntityOne.open(handle, CusInfoEntity.class, headOS.getString("cus_code_"))
                .isEmptyThrow(() -> new WorkingException("\u5ba2\u6237\u672a\u627e\u5230\uff0c\u8bf7\u68c0\u67e5\u6570\u636e\uff01"))
                .get();
        // 判断业务员的取值
        boolean salesValue = SalesValueByCusInfo.isOn(handle);
        if (salesValue) {
            head.setValue("SalesCode_", cusEntity.getSalesCode_());
        } else {
            head.setValue("SalesCode_", handle.getUserCode());
        }
        // The cost corp is resolved from the chosen sales code.
        head.setValue("CostCorpNo_", ObvoroCommon.getBelongCorpCode(handle, head.getString("SalesCode_")));
        head.setValue("SellsName_", handle.getSession().getUserName());
        head.setValue("PayType_", 1);
        // 获取币别
        if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
            head.setValue("Currency_", headOS.getString("currency_"));
        } else {
            head.setValue("Currency_", this.currencyRate.getDefaultCurrency(handle));
        }
        // 汇率
        head.setValue("ExRate_", headOS.getDouble("exrate_"));
        head.setValue("Tax_", headOS.getDouble("tax_"));
        head.setValue("TaxRate_", headOS.getDouble("tax_rate_"));
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("CashAmount_", 0);
        head.setValue("CorpNo_", handle.getCorpNo());
        head.setValue("Final_", false);
        // 运费方式
        head.setValue("FreightWay_", headOS.getString("freight_way_"));
        // 更新订单的税率
        head.setValue("TaxRate_", headOS.getDouble("tax_rate_"));
        // 物流信息
        head.setValue("Logistics_", headOS.getString("logistics_"));
        head.setValue("FastMail_", headOS.getString("fast_mail_"));
        // 地址、电话、联系人
        head.setValue("Address_", headOS.getString("address_"));
        head.setValue("Tel_", headOS.getString("tel_"));
        head.setValue("Contact_", headOS.getString("contact_"));
        // 备注
        head.setValue("Remark_", String.format("\u4e91\u4ed3\u9500\u552e\u5355-%s", headOS.getString("tb_no_")));
        head.setValue("ManageNo_", headOS.getString("tb_no_"));
        // 销售单号规则为："BC" + 成本归属帐套 + 来源单号
        String bcNo = String.format("BC%s%s", head.getString("CostCorpNo_"), headOS.getString("tb_no_"));
        checkBCNo(handle, bcNo);
        head.setValue("TBNo_", bcNo);
        // 代表是云仓过来的单据
        head.setValue("isOtherSrc", true);
        ServiceSign append = TradeServices.TAppTranBC.append.callLocal(handle, dataBC);
        // 取回新增后的单据头
        if (append.isFail()) {
            throw new WorkingException(append.message());
        } else {
            DataSet dataOut = append.getDataOutElseThrow();
            head.copyValues(dataOut.head());
        }
        String cusCode = head.getString("CusCode_");
        String tbNo = head.getString("TBNo_");
        // 获取售货通用客户信息
        String commonCusCode = cusEntity.getCommonCusCode_();
        commonCusCode = Utils.isEmpty(commonCusCode) ? cusCode : commonCusCode;
        // The order is downloaded again by number, so the lines carry what the service saved, such
        // as It_, which is used for OrdIt_. The dataOD argument is used only for its TBNo_.
        ServiceSign tranODDS = TradeServices.TAppTranOD.download.callLocal(handle, DataRow.of("TBNo_", dataOD.head().getString("TBNo_")));
        dataOD = tranODDS.dataOut();
        DataSet dataTarNo = new DataSet();
        double sum = 0;
        dataOD.first();
        while (dataOD.fetch()) {
            dataBC.append();
            // 拷贝需要销售单的数据
            dataBC.copyRecord(dataOD.current(), new String[]{"GoodUP_", "Desc_", "Spec_", "OriUP_", "Unit_", "Unit1_",
                    "Rate1_", "UPControl_", "Num_", "SpareNum_", "CWCode_", "PartCode_", "SPNo_", "OriAmount_",});
            // 设置销售提成比
            dataBC.setValue("SalesScale_", dataOD.getDouble("SalesScale_"));
            if (dataBC.getDouble("OriUP_") == 0 || dataBC.getDouble("GoodUP_") == 0) {
                dataBC.setValue("Discount_", 1);
            } else {
                dataBC.setValue("Discount_",
                        Utils.formatFloat("0.##", dataBC.getDouble("OriUP_") / dataBC.getDouble("GoodUP_")));
            }
            // OrdNo_ and OrdIt_ tie each slip line to the order line it came from.
            dataBC.setValue("ManageNo_", dataOD.getString("ManageNo_"));
            dataBC.setValue("OrdNo_", dataOD.getString("TBNo_"));
            dataBC.setValue("OrdIt_", dataOD.getInt("It_"));
            dataBC.setValue("MakeNum_", 0);
            dataBC.setValue("CorpNo_", dataBC.head().getString("CorpNo_"));
            // 操作序号
            dataBC.setValue("It_", dataBC.recNo());
            // 销售单号
            dataBC.setValue("TBNo_", dataBC.head().getString("TBNo_"));
            dataBC.setValue("Final_", false);
            // 是否免费品
            boolean isFree = dataOD.getDouble("SpareNum_") > 0;
            if (isFree) {
                dataBC.setValue("IsFree_", true);
                dataBC.setValue("SpareNum_", dataBC.getDouble("Num_"));
            } else {
                dataBC.setValue("IsFree_", false);
            }
            // 记录当前库存
            dataBC.setValue("CurStock_", dataOD.getDouble("Stock"));
            // 记录出货日期
            dataBC.setValue("OutDate_", new Datetime().inc(Datetime.DateType.Day, 3));
            if (dataBC.getDouble("Rate1_") == 0) {
                dataBC.setValue("Rate1_", 1);
            }
            // Num1_ is recomputed as base quantity over rate. Example: 24 / 12 = 2 boxes. The zero
            // check just above keeps the divisor at least 1.
            dataBC.setValue("Num1_", dataBC.getDouble("Num_") / dataBC.getDouble("Rate1_"));
            dataBC.setValue("BoxOriUP_", dataOD.getString("BoxOriUP_"));
            // Amounts come from the saved order and are then zeroed for free lines.
            dataBC.setValue("OriAmount_", dataOD.getDouble("OriAmount_"));
            dataBC.setValue("BoxOriAmount_", dataOD.getDouble("BoxOriAmount_"));
            // 免费品的金额统计为0
            if (dataOD.getDouble("SpareNum_") > 0) {
                dataBC.setValue("OriAmount_", 0);
                dataBC.setValue("BoxOriAmount_", 0);
            }
            // 累计出货总量
            sum += dataBC.getDouble("Num_");
            String owNo = dataOD.getString("CusPurNo_");
            String owIt = dataOD.getString("CusPurIt_");
            // Only lines whose ow keys are found in the incoming data get a remark and a link row.
            // locate moves the incoming cursor, which the loop does not depend on because it walks
            // dataOD.
            if (dataOS.locate("ow_no_;ow_it_", owNo, owIt)) {
                // 设置当前备注
                dataBC.setValue("Remark_", dataOS.getString("remark_"));
                dataTarNo.append();
                dataTarNo.setValue("os_no_", dataOS.getString("os_no_"));
                dataTarNo.setValue("os_it_", dataOS.getInt("os_it_"));
                dataTarNo.setValue("bc_no_", tbNo);
            }
        }
        head.setValue("isOtherSrc", true);
        ServiceSign modify = TradeServices.TAppTranBC.modify.callLocal(handle, dataBC);
        if (modify.isFail()) {
            throw new WorkingException(modify.message());
        }
        // 表示该销售单生效
        DataSet dataStatus1 = new DataSet();
        dataStatus1.head().setValue("TBNo_", tbNo);
        dataStatus1.head().setValue("isOtherSrc", true);
        // The slip is confirmed only after its lines are saved, mirroring the order flow in
        // appendOD.
        ServiceSign updateStatus1 = TradeServices.TAppTranBC.updateStatus1.callLocal(handle, dataStatus1);
        if (updateStatus1.isFail()) {
            throw new WorkingException(updateStatus1.message());
        }
        // 更新云仓数据表
        dataTarNo.head().setValue("status_", 1);
        dataTarNo.head().setValue("net_corp_no_", handle.getCorpNo());
        dataTarNo.head().setValue("bc_no_", tbNo);
        ServiceSign osSvr = CsmServices.SvrTranOS.changeTargetNo.callRemote(
                new RemoteToken(handle, headOS.getString("csm_corp_no_")), dataTarNo);
        if (osSvr.isFail()) {
            throw new WorkingException(osSvr.message());
        }
        //通知甲供云仓管理人员
        String UIId = "TFrmTranBC.modify";
        String number = new UIUrl()
                .setSite(UIId)
                .setText(tbNo)
                .putParam("tbNo", tbNo)
                .toString();
        String originNo = dataOS.head().getString("tb_no_");
        String custName = cusEntity.getShortName_();
        // The message lists the slip link, the source number, the customer short name and the
        // summed quantity.
        String content = String.format("\u6258\u7ba1\u4f01\u4e1a\u9500\u552e\u5355\u540c\u6b65\u6210\u529f\uff1a<br/>\u9500\u552e\u5355\u53f7\uff1a%s<br/>\u6765\u6e90\u5355\u53f7\uff1a%s<br/>\u6536\u8d27\u5ba2\u6237\uff1a%s<br/>\u51fa\u8d27\u603b\u91cf\uff1a%s", number, originNo, custName, sum);
        new MVDefaultSender(handle.getUserCode(), "\u4e91\u4ed3\u51fa\u5e93\u901a\u77e5", content).send(handle);
        return true;
    }

    /**
     * 由于销售单会因为已作废而保留原单号，故在再次收到云仓的订单时会生成相同的销售单号从而出现了主键重复
     * 故先删除主表、子表中对应的数据。
     *
     * @param handle 上下文信息
     * @param tbNo   销售单号
     */
    private void checkBCNo(IHandle handle, String tbNo) throws WorkingException {
        // Both the header and the lines with this number are deleted. Deleting nothing is not an
        // error. A confirmed (Status_ 1) slip under this number is kept and the message fails.
        EntityOne<Tranb1hEntity> bc = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        // Because Integer.valueOf(1).equals is used, a null status counts as not confirmed instead
        // of failing on unboxing.
        if (bc.isPresent() && Integer.valueOf(1).equals(bc.get().getStatus_())) {
            throw new WorkingException(String.format("\u9500\u552e\u5355 %s \u5df2\u751f\u6548\uff0c\u4e0d\u53ef\u91cd\u590d\u751f\u6210\uff01", tbNo));
        }
        bc.delete();
        EntityMany.open(handle, Tranb1bEntity.class, tbNo).deleteAll();
    }
}
