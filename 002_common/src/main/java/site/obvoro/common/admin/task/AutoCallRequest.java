/*
 * Runs once a day, fired by cron at 01:00, and queues asynchronous service requests for every
 * company account in the server's industry, passing each one to QueueCallRequest.appendToLocal.
 * run opens one ProducerHandle for all the work, computes a year-month five months back and
 * today's day of the month, then for each account calls buildJobs followed by three quote and
 * credit updates. buildJobs chooses between daily recalculations and a month-start carry-forward
 * set depending on whether the day is 1, then adds jobs gated by company options or ordered menus.
 * Every request carries the account number, the same fixed user code, a service and a localized
 * subject of the form "title(corpNo)".
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.queue.CustomSingleTask;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.mis.queue.AsyncServiceData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.services.options.corp.AvailableStockOption;
import site.obvoro.common.admin.services.options.corp.CusCreditLiit;
import site.obvoro.common.admin.services.options.corp.EnableAutoCountStock;
import site.obvoro.common.admin.services.options.corp.EnableUpdateMRPDate;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.sign.ManufactureServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.csp.api.ApiOrderMenu;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

// 每天执行一次，通过队列服务执行各服务类的请求 
@Component
@LastModified(name = "王明", date = "2024-01-27")
public class AutoCallRequest extends CustomSingleTask {
    /**
     * Only main writes to this logger; the scheduled path logs nothing here.
     */
    private static final Logger log = LoggerFactory.getLogger(AutoCallRequest.class);

    /**
     * Receives every request built in this class except the MRP stock job, which goes through a
     * MessageGroup instead.
     */
    @Autowired
    private QueueCallRequest queueCallRequest;
    /**
     * Supplies the industry used to choose which accounts run picks up.
     */
    @Autowired
    private ServerConfig serverConfig;

    /**
     * The cron expression means second 0, minute 0, hour 1, every day; 24*60*60 = 86400 seconds,
     * one day, is passed to the inherited execute.
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void execute() {
        super.execute(24 * 60 * 60);
    }

    @Override
    public void run() {
        // Every request built during the loop shares this handle, and try-with-resources closes it
        // once all accounts have been handled or an exception escapes.
        try (ProducerHandle handle = new ProducerHandle()) {
            // Example: run in July, inc(Month, -5) moves back to February, so ym holds February's
            // year-month; buildJobs uses it as YM for the daily receivable and payable
            // recalculations only.
            String ym = new Datetime().inc(Datetime.DateType.Month, -5).getYearMonth();
            // 如果是每月1号，调用月末结转
            int day = new Datetime().get(Datetime.DateType.Day);
            // One remote call lists the account numbers for the configured industry; if it returns
            // no rows, nothing is queued.
            DataSet query = CspServer.target(ApiOurInfo.class).getIndustryCorpNos(handle, serverConfig.getIndustry());
            while (query.fetch()) {
                String corpNo = query.getString("CorpNo_");
                // Each account's jobs are appended in this order: everything from buildJobs first,
                // then the sales quote, purchase quote and customer credit updates.
                buildJobs(handle, corpNo, ym, day);
                // 更新销售报价单失效状态
                updateCC(handle, corpNo);
                // 更新采购报价单失效状态
                updateSupplyH(handle, corpNo);
                // 更新客户信用额度
                updateCusCredit(handle, corpNo);
            }
        }
    }

    /**
     * day comes from run and is the day of the month, so day == 1 selects the month-start
     * carry-forward branch and any other day selects the daily recalculations; jobs after the
     * if/else are queued on both kinds of day.
     */
    protected void buildJobs(IHandle handle, String corpNo, String ym, int day) {
        AsyncServiceData app = new AsyncServiceData(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setService(TradeServices.TAppTaskTranSP.calSalesNum);
        app.setSubject(String.format("%s(%s)", Lang.as("更新商品促销包数量-每天"), corpNo));
        // This promotion-pack quantity job is queued every day, before the branch, including the
        // 1st.
        queueCallRequest.appendToLocal(app);
        // 每天执行
        if (day != 1) {
            // The stock balance recalculation runs either when the account has the
            // AvailableStockOption switched on or when its number is in
            // CustomerList.CustomerWeiPaiList, so an account on the list gets it even with the
            // option off.
            if (AvailableStockOption.isOn(handle, corpNo) || CustomerList.CustomerWeiPaiList().contains(corpNo)) {
                QueueCallMRPStock queue = SpringBean.get(QueueCallMRPStock.class);
                // This job is sent as a one-item MessageGroup built from QueueCallMRPStock and
                // started at once, rather than through queueCallRequest like the others.
                MessageGroup group = new MessageGroup(handle,
                        String.format("%s(%s)", Lang.as("平衡量参数回算"), corpNo));
                group.addItem(queue.getToLocal(handle, DataRow.of("CorpNo_", corpNo, "UserCode_", "99900101")));
                group.start();
            }
            @SuppressWarnings("deprecation")
            AsyncServiceData svr = new AsyncServiceData(handle);
            svr.setCorpNo(corpNo);
            svr.setUserCode("99900101");
            svr.setService(AdminServices.TAppTaskTranAR.calARYM);
            // The five-month-back year-month from run is written into the request header as YM,
            // and only these two recalculations carry it.
            svr.dataIn().head().setValue("YM", ym);
            svr.setSubject(String.format("%s(%s)", Lang.as("应收账款回算-每天"), corpNo));
            queueCallRequest.appendToLocal(svr);

            // svr is pointed at a new request so the payable recalculation is queued separately
            // from the receivable one appended just above.
            svr = new AsyncServiceData(handle);
            svr.setCorpNo(corpNo);
            svr.setUserCode("99900101");
            svr.setService(AdminServices.TAppTaskTranAP.calAPYM);
            svr.dataIn().head().setValue("YM", ym);
            svr.setSubject(String.format("%s(%s)", Lang.as("应付账款回算-每天"), corpNo));
            queueCallRequest.appendToLocal(svr);

        } else {
            // 结转工厂库存
            app = new AsyncServiceData(handle);
            // On the 1st the daily receivable, payable and MRP stock recalculations are skipped;
            // this branch queues the stock, receivable, invoice, bank, member card, ledger and
            // customer-tier carry-forwards instead.
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(StockServices.TAppTaskPartStock.carryForwardStock);
            app.setSubject(String.format("%s(%s)", Lang.as("库存数量结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转车间在制库存
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(StockServices.TAppTaskPartStock.carryForwardDeptStock);
            app.setSubject(String.format("%s(%s)", Lang.as("在制库存结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转批发应收账款
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.TAppTaskTranAR.carryForwardAR);
            app.setSubject(String.format("%s(%s)", Lang.as("应收账款结转-批发-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转零售应收账款
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.TAppTaskTranAR.carryForwardAS);
            app.setSubject(String.format("%s(%s)", Lang.as("应收账款结转-零售-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转销项发票汇总
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(FinanceServices.TAppTaskTranCRIV.carryForwardCRIV);
            app.setSubject(String.format("%s(%s)", Lang.as("销项发票汇总结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转应付账款
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.TAppTaskTranAP.carryForwardAP);
            app.setSubject(String.format("%s(%s)", Lang.as("应付账款结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转进项发票汇总
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(FinanceServices.TAppTaskTranCPIV.carryForwardCPIV);
            app.setSubject(String.format("%s(%s)", Lang.as("进项发票汇总结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转银行存款余额
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(FinanceServices.TAppTaskBankInfo.carryForwardBank);
            app.setSubject(String.format("%s(%s)", Lang.as("银行存款余额结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转会员卡应收账款
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(TradeServices.TAppTaskVipCard.carryForwardVip);
            app.setSubject(String.format("%s(%s)", Lang.as("会员应收账款结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转科目余额
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.TAppAccAmount.carryForwardAcc);
            app.setSubject(String.format("%s(%s)", Lang.as("科目余额结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转分析对象余额
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.SvrObjAccAmount.carryForwardObjAcc);
            app.setSubject(String.format("%s(%s)", Lang.as("对象科目余额结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转现金流量科目余额
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.SvrCashAccAmount.carryForwardCashAcc);
            app.setSubject(String.format("%s(%s)", Lang.as("现金流量科目余额结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转项目科目余额
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.SvrItemAccAmount.carryForwardItemAcc);
            app.setSubject(String.format("%s(%s)", Lang.as("项目科目余额结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 自动添加财务关帐记录
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(FinanceServices.TAppTaskACLockedSet.autoAppendYMRecord);
            app.setSubject(String.format("%s(%s)", Lang.as("自动添加财务关帐记录-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 自动添加每月订购菜单清单
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.TAppTaskCharge.createMonthlyOrderRecord);
            // YM_ here is the current year-month, unlike the back-dated ym used by the daily
            // recalculations; the header also carries tag = true.
            app.dataIn().head().setValue("YM_", new Datetime().getYearMonth()); // 存放年月
            app.dataIn().head().setValue("tag", true);
            app.setSubject(String.format("%s(%s)", Lang.as("生成每月订购菜单清单-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);
            // 结转客户分层
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.TAppTaskTranAR.carryForwardObjType);
            app.setSubject(String.format("%s(%s)", Lang.as("客户分层结转-每月月初"), corpNo));
            queueCallRequest.appendToLocal(app);

            // The MRP document date adjustment is only queued at month start, and only for
            // accounts with EnableUpdateMRPDate switched on.
            if (EnableUpdateMRPDate.isOn(handle, corpNo)) {
                // MRP单据时间超过半年自动修改至半年内
                app = new AsyncServiceData(handle);
                app.setCorpNo(corpNo);
                app.setUserCode("99900101");
                app.setService(ManufactureServices.SvrOverHalfYearTB.check);
                app.setSubject(String.format("%s(%s)", Lang.as("MRP单据时间超过半年自动修改至半年内-每月月初"), corpNo));
                queueCallRequest.appendToLocal(app);
            }
        }

        // 信用额度回算
        if (CusCreditLiit.isOn(handle, corpNo)) {
            // This runs whichever branch was taken, but only when the CusCreditLiit option is on
            // for the account.
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.TAppCreditLine.calCusCreditLimit);
            app.setSubject(String.format("%s(%s)", Lang.as("信用额度回算-每天"), corpNo));
            queueCallRequest.appendToLocal(app);
        }

        // 更新本月所有单据的成本价与毛利
        app = new AsyncServiceData(handle);
        // Queued every day for every account, with no option check.
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setService(AdminServices.TAppResetCostUP.updateCurrentMonthProfit);
        app.setSubject(String.format("%s(%s)", Lang.as("更新本月所有单据的成本价与毛利-每天"), corpNo));
        queueCallRequest.appendToLocal(app);

        // 客户佣金使用，需要定时结算
        if (isOrderMenu(handle, corpNo, "FrmCusCommission")) {
            // Each isOrderMenu check is a separate remote call, so every account costs three menu
            // lookups per run: customer commission, sales commission and currency rate.
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(TradeServices.SvrTaskCusCommission.execute);
            app.setSubject(String.format("%s(%s)", Lang.as("客户佣金结算-每天"), corpNo));
            queueCallRequest.appendToLocal(app);
        }
        // 业务奖金使用，需要定时结算
        if (isOrderMenu(handle, corpNo, "FrmSalesCommission")) {
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(TradeServices.SvrTaskSalesCommission.execute);
            app.setSubject(String.format("%s(%s)", Lang.as("业务奖金结算-每天"), corpNo));
            queueCallRequest.appendToLocal(app);
        }
        // 查看更新币别汇率实现服务是否有启用
        if (isOrderMenu(handle, corpNo, "FrmCurrencyRate")) {
            // 更新币别汇率
            app = new AsyncServiceData(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setService(AdminServices.TAppCreditLine.updateCurrencyRate);
            app.setSubject(String.format("%s(%s)", Lang.as("更新币别汇率-每天"), corpNo));
            queueCallRequest.appendToLocal(app);
        }

        // 安全库存参数设置，是否回算安全库存
        if (EnableAutoCountStock.isOn(handle, corpNo)) {
            // A separate local svr is declared here; it does not reuse the app variable.
            AsyncServiceData svr = new AsyncServiceData(handle);
            svr.setCorpNo(corpNo);
            svr.setUserCode("99900101");
            svr.setService(StockServices.TAppStockCWT.AutoSafestockCompute);
            svr.setSubject(String.format("%s(%s)", Lang.as("安全库存自动计算-每天"), corpNo));
            queueCallRequest.appendToLocal(svr);
        }

        // 更新未读消息状态
        app = new AsyncServiceData(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setService(AdminServices.TAppTaskMessage.updateStatus);
        app.setSubject(String.format("%s(%s)", Lang.as("更新未读消息状态-每天"), corpNo));
        // Queued unconditionally for every account, like the two requests that follow.
        queueCallRequest.appendToLocal(app);

        // 更新普及版购物车单价-每天
        app = new AsyncServiceData(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setService(TradeServices.SvrTaskUpdateDEOriup.execute);
        app.setSubject(String.format("%s(%s)", Lang.as("更新普及版购物车单价-每天"), corpNo));
        queueCallRequest.appendToLocal(app);

        // 更新客户回款计划-每天
        app = new AsyncServiceData(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setService(CrmServices.SvrCusRepayPlan.updateRepayPlan);
        app.setSubject(String.format("%s(%s)", Lang.as("更新客户回款计划-每天"), corpNo));
        queueCallRequest.appendToLocal(app);
    }

    /**
     * run calls this after buildJobs for every account; it and the next two helpers build requests
     * the same way and differ only in the service called and the subject.
     */
    private void updateCC(IHandle handle, String corpNo) {
        AsyncServiceData svr;// 更新销售报价单失效状态
        svr = new AsyncServiceData(handle);
        svr.setCorpNo(corpNo);
        svr.setUserCode("99900101");
        svr.setService(AdminServices.TAppCreditLine.updateCC);
        svr.setSubject(String.format("%s(%s)", Lang.as("更新失效销售报价单状态-每天"), corpNo));
        queueCallRequest.appendToLocal(svr);
    }

    /**
     * Queues the daily update that marks expired purchase quotes, with no option or menu check.
     */
    private void updateSupplyH(IHandle handle, String corpNo) {
        AsyncServiceData svr;// 更新采购报价单失效状态
        svr = new AsyncServiceData(handle);
        svr.setCorpNo(corpNo);
        svr.setUserCode("99900101");
        svr.setService(AdminServices.TAppCreditLine.updateSupplyH);
        svr.setSubject(String.format("%s(%s)", Lang.as("更新失效采购报价单状态-每天"), corpNo));
        queueCallRequest.appendToLocal(svr);
    }

    /**
     * Queues the daily credit limit update for every account; this is separate from the
     * calCusCreditLimit job in buildJobs, which is gated by an option.
     */
    private void updateCusCredit(IHandle handle, String corpNo) {
        AsyncServiceData svr;// 更新客户信用额度
        svr = new AsyncServiceData(handle);
        svr.setCorpNo(corpNo);
        svr.setUserCode("99900101");
        svr.setService(AdminServices.TAppCreditLine.updateCusCreditLimit);
        svr.setSubject(String.format("%s(%s)", Lang.as("更新客户授信额度-每天"), corpNo));
        queueCallRequest.appendToLocal(svr);
    }

    // 查询帐套是否订购了指定菜单
    private boolean isOrderMenu(IHandle handle, String corpNo, String code) {
        // Asks CSP whether the account has ordered the menu code and returns the Order_ flag from
        // the header of the reply.
        DataSet svr = CspServer.target(ApiOrderMenu.class)
                .isOrderMenu(handle, DataRow.of("CorpNo_", corpNo, "MenuCode_", code));
        return svr.head().getBoolean("Order_");
    }

    public static void main(String[] args) {
        AutoCallRequest obj = new AutoCallRequest();
        obj.execute();
        log.info(new Datetime().getTime().substring(0, 5));
    }

}
