/*
 * Once a day, walks every company code registered under the running application's industry and
 * publishes that company's batch of background jobs as AsyncService messages, without doing the
 * work itself. execute opens one ProducerHandle, reads the company list from the central admin
 * service, and for each company calls buildJobs and then the three single-job helpers, all sharing
 * that handle. buildJobs picks jobs from the day of the month: carry-forwards and month-opening
 * jobs on the first, receivable and payable recalculation on other days. Daily jobs gated by
 * company options, ordered menus or one fixed company code follow. Every job is sent under the
 * same fixed user code.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AsyncService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.CustomerList;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.options.corp.AutoARApplyDay;
import site.obvoro.common.admin.options.corp.AvailableStockOption;
import site.obvoro.common.admin.options.corp.CusCreditLiit;
import site.obvoro.common.admin.options.corp.EnableAutoCountStock;
import site.obvoro.common.admin.options.corp.EnableUpdateMRPDate;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.manufacture.ManufactureServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.task.vine.finance.services.ar.CusARBillData;
import site.obvoro.task.vine.finance.services.ar.QueueCreateCusARBill;

/**
 * 任务中控
 *
 */
@Component
@LastModified(name = "陈晓", date = "2024-01-27")
public class AutoCallRequest extends CustomSingleTask {
    /**
     * Used only by main, to log the time once the run has finished.
     */
    private static final Logger log = LoggerFactory.getLogger(AutoCallRequest.class);

    /**
     * 定时任务：每天1点执行
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void execute() {
        // Spring cron fields are second, minute, hour, day, month and weekday, so this runs at
        // 01:00:00 every day; when enableTaskService returns false, nothing is read or published.
        if (!this.enableTaskService())
            return;

        // The handle is opened once for the whole run and closed by try-with-resources, also when
        // a remote call or publish throws. ym is the year-month five months back (a run in month 7
        // gives month 2) and is used only by the receivable and payable recalculation. day is the
        // day of the month, 1 to 31, and picks which job set is sent.
        try (ProducerHandle handle = new ProducerHandle()) {
            // 取当前时间前5个月
            String ym = new Datetime().inc(Datetime.DateType.Month, -5).getYearMonth();
            // 年月结的时候的特殊处理
            int day = new Datetime().get(Datetime.DateType.Day);

            // 获取当前行业下所有公司代码
            DataSet query = AdminServices.TAppOurInfo.getIndustryCorpNos
                    .callRemote(new CenterToken(handle), DataRow.of("Industry_", ServerConfig.getAppOriginal()))
                    .dataOut();
            // 一个一个的执行;
            while (query.fetch()) {
                // Companies are handled one after another in the order the service returns them;
                // an exception for one company leaves the loop, so the companies after it get no
                // jobs in this run.
                String corpNo = query.getString("CorpNo_");
                // ym and day are computed once before the loop, so every company sees the same
                // values even if the run lasts past midnight.
                this.buildJobs(handle, corpNo, ym, day);
                // These three jobs are published every day for every company, whatever the day or
                // options, after the jobs from buildJobs for the same company.
                this.updateCC(handle, corpNo);
                this.updateSupplyH(handle, corpNo);
                this.updateCusCredit(handle, corpNo);
            }
        }
    }

    /**
     * 为指定帐套发布每天及每月月初执行的异步任务
     *
     * @param handle
     * @param corpNo
     * @param ym    年月
     * @param day   当前日期的日
     */
    protected void buildJobs(IHandle handle, String corpNo, String ym, int day) {
        // One variable is reused, but each job gets a new AsyncService, so the sign, subject and
        // input values set for one job do not travel into the next.
        AsyncService app;
        // ---------------- 每天执行的任务 ----------------
        // 更新商品促销包数量
        app = new AsyncService(handle);
        app.setCorpNo(corpNo);
        // Every job in this class is published under this same fixed user code.
        app.setUserCode("99900101");
        app.setSign(TradeServices.TAppTaskTranSP.calSalesNum);
        app.setSubject("更新商品促销包数量(每天)");
        app.exec();

        // On the first of the month only the carry-forward and month-opening jobs below run and
        // the receivable/payable recalculation in the else branch is skipped; on every other day
        // it is the reverse. The jobs after the if/else do not depend on this branch.
        if (day == 1) { // ---------------- 每月第一天执行的任务 ----------------
            // 库存结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(StockServices.TAppTaskPartStock.carryForwardStock);
            app.setSubject("库存数量结转(每月月初)");
            app.exec();

            // 在制库存结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(StockServices.TAppTaskPartStock.carryForwardDeptStock);
            app.setSubject("在制库存结转(每月月初)");
            app.exec();

            // 应收结转-批发
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppTaskTranAR.carryForwardAR);
            app.setSubject("应收账款结转-批发(每月月初)");
            app.exec();

            // 应收结转-零售
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppTaskTranAR.carryForwardAS);
            app.setSubject("应收账款结转-零售(每月月初)");
            app.exec();

            // 销项发票汇总结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(FinanceServices.TAppTaskTranCRIV.carryForwardCRIV);
            app.setSubject("销项发票汇总结转(每月月初)");
            app.exec();

            // 应付结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppTaskTranAP.carryForwardAP);
            app.setSubject("应付账款结转(每月月初)");
            app.exec();

            // 进项发票汇总结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(FinanceServices.TAppTaskTranCPIV.carryForwardCPIV);
            app.setSubject("进项发票汇总结转(每月月初)");
            app.exec();

            // 银行存款余额结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(FinanceServices.TAppTaskBankInfo.carryForwardBank);
            app.setSubject("银行存款余额结转(每月月初)");
            app.exec();

            // 会员应收账款结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(TradeServices.TAppTaskVipCard.carryForwardVip);
            app.setSubject("会员应收账款结转(每月月初)");
            app.exec();

            // 科目余额结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppAccAmount.carryForwardAcc);
            app.setSubject("科目余额结转(每月月初)");
            app.exec();

            // 对象科目余额结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.SvrObjAccAmount.carryForwardObjAcc);
            app.setSubject("对象科目余额结转(每月月初)");
            app.exec();

            // 现金流量科目余额结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.SvrCashAccAmount.carryForwardCashAcc);
            app.setSubject("现金流量科目余额结转(每月月初)");
            app.exec();

            // 项目科目余额结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.SvrItemAccAmount.carryForwardItemAcc);
            app.setSubject("项目科目余额结转(每月月初)");
            app.exec();

            // 添加月结
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(FinanceServices.TAppTaskACLockedSet.autoAppendYMRecord);
            app.setSubject("自动添加财务关帐记录(每月月初)");
            app.exec();

            // 生成每月订购菜单清单
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppTaskCharge.createMonthlyOrderRecord);
            // Uses the current year-month, not ym; since this branch runs only on day 1, that is
            // the month that has just started. The tag flag is always sent as true.
            app.dataIn().head().setValue("YM_", new Datetime().getYearMonth());
            app.dataIn().head().setValue("tag", true);
            app.setSubject("生成每月订购菜单清单(每月月初)");
            app.exec();

            // 每月的扣费单生成
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppTaskCharge.autoMakeCharging);
            // Gets the same current year-month as the order list job above and is published right
            // after it.
            app.dataIn().head().setValue("YM_", new Datetime().getYearMonth());
            app.setSubject("每月的扣费单生成(每月月初)");
            app.exec();

            // 客户分层结转
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppTaskTranAR.carryForwardObjType);
            app.setSubject("客户分层结转(每月月初)");
            app.exec();

            // 启用MRP单据日期更新时，超过半年的单据日期改至半年内
            if (EnableUpdateMRPDate.isOn(handle, corpNo)) {
                app = new AsyncService(handle);
                app.setCorpNo(corpNo);
                app.setUserCode("99900101");
                app.setSign(ManufactureServices.SvrOverHalfYearTB.check);
                app.setSubject("MRP单据时间超过半年自动修改至半年内(每月月初)");
                app.exec();
            }
        } else { // ---------------- 月中执行的任务 ----------------
            // Stock balance recalculation runs on days 2 to 31 when the available-stock option is
            // on or the company code is in CustomerList.CustomerWeiPaiList; the option is read
            // first, so the list is consulted only when it is off.
            if (AvailableStockOption.isOn(handle, corpNo)
                    || CustomerList.CustomerWeiPaiList().contains(corpNo)) {
                // 库存平衡
                app = new AsyncService(handle);
                app.setCorpNo(corpNo);
                app.setUserCode("99900101");
                app.setSign(StockServices.TAppTaskPartStock.calMrpNum);
                app.setSubject("平衡量参数回算");
                app.exec();
            }

            // Receivable recalculation gets ym in the YM field; the payable job below gets the
            // same value, so both start from the same month five months back.
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppTaskTranAR.calARYM);
            app.dataIn().head().setValue("YM", ym);
            app.setSubject("应收账款回算(每天)");
            app.exec();

            // 应付年月回算
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppTaskTranAP.calAPYM);
            app.dataIn().head().setValue("YM", ym);
            app.setSubject("应付账款回算(每天)");
            app.exec();
        }

        // Credit limit recalculation is sent on every day, the first of the month included, but
        // only when the CusCreditLiit option is on for the company.
        if (CusCreditLiit.isOn(handle, corpNo)) {
            // 信用额度的数量每天回算
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppCreditLine.calCusCreditLimit);
            app.setSubject("信用额度回算(每天)");
            app.exec();
        }

        // 更新本月所有单据的成本价与毛利
        app = new AsyncService(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setSign(AdminServices.TAppResetCostUP.updateCurrentMonthProfit);
        app.setSubject("更新本月所有单据的成本价与毛利(每天)");
        app.exec();

        // 商品预售量回算
        if (this.isOrderMenu(handle, corpNo, "FrmSaleForecast")) {
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(CrmServices.TAppTaskSaleForecast.calForecastNum);
            app.setSubject("商品预售量回算(每天)");
            app.exec();
        }
        // 客户佣金结算
        if (this.isOrderMenu(handle, corpNo, "FrmCusCommission")) {
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(TradeServices.SvrTaskCusCommission.execute);
            app.setSubject("客户佣金结算(每天)");
            app.exec();
        }
        // 业务奖金结算
        if (this.isOrderMenu(handle, corpNo, "FrmSalesCommission")) {
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(TradeServices.SvrTaskSalesCommission.execute);
            app.setSubject("业务奖金结算(每天)");
            app.exec();
        }
        // 更新币别汇率
        if (this.isOrderMenu(handle, corpNo, "FrmCurrencyRate")) {
            app = new AsyncService(handle);
            app.setCorpNo(corpNo);
            app.setUserCode("99900101");
            app.setSign(AdminServices.TAppCreditLine.updateCurrencyRate);
            app.setSubject("更新币别汇率(每天)");
            app.exec();
        }
        // 安全库存自动计算
        if (EnableAutoCountStock.isOn(handle, corpNo)) {
            // Uses its own variable svr instead of app; it is set up and published like the other
            // jobs.
            var svr = new AsyncService(handle);
            svr.setCorpNo(corpNo);
            svr.setUserCode("99900101");
            svr.setSign(StockServices.TAppStockCWT.AutoSafestockCompute);
            svr.setSubject("安全库存自动计算(每天)");
            svr.exec();
        }

        // The customer statement block runs for this one company code only.
        if (corpNo.equals("231229")) {
            // Both settings are strings holding a day of the month; an empty value means not set.
            var billDay = AutoARApplyDay.getDay(handle, corpNo); // 生成日期
            var sendDay = AutoARApplyDay.getSendDay(handle, corpNo); // 回复通知日期（如果没有设置则默认为生成日期）

            // Integer.parseInt throws NumberFormatException on a non-numeric setting, which ends
            // the company loop of the whole run. A bill day above the current month's length never
            // matches, so no statement is created that month.
            if (!Utils.isEmpty(billDay) && Integer.parseInt(billDay) == day) { // 生成日期是否为当前天
                // The statement is not sent as an AsyncService job; it is appended to the local
                // QueueCreateCusARBill queue through the same handle.
                var queue = new QueueCreateCusARBill();
                // 默认为年月为当前日期的上一个月
                var data = new CusARBillData(corpNo, new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth());
                // Automatic sending is on only when no reply-notice day is set.
                data.setAutoSendBill(Utils.isEmpty(sendDay)); // 是否自动发送

                queue.appendToLocal(handle, data);
            }

            // The fallback comes after the statement step, so it affects only the reminder below.
            // Example: bill day 5 and notice day empty: on day 5 a statement is queued with auto
            // send on, and the reminder runs daily from day 5. Bill day 5 and notice day 10: the
            // statement is queued on day 5 with auto send off, and reminders start on day 10.
            if (Utils.isEmpty(sendDay))
                sendDay = billDay;
            // Because of <=, the reminder repeats every day from the notice day to the end of the
            // month, not just once; with both days empty, no reminder is sent.
            if (!Utils.isEmpty(sendDay) && Integer.parseInt(sendDay) <= day) {
                // 客户对账单未回复消息提醒
                app = new AsyncService(handle);
                app.setCorpNo(corpNo);
                app.setUserCode("99900101");
                app.setSign(FinanceServices.SvrCusARBill.sendBill);
                app.setSubject("客户对账单未回复消息提醒(每天)");
                app.exec();
            }
        }

        // The last three jobs run every day for every company, after all the conditional ones.
        app = new AsyncService(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setSign(AdminServices.TAppTaskMessage.updateStatus);
        app.setSubject("更新未读消息状态(每天)");
        app.exec();

        // 更新普及版购物车单价
        app = new AsyncService(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setSign(TradeServices.SvrTaskUpdateDEOriup.execute);
        app.setSubject("更新普及版购物车单价(每天)");
        app.exec();

        app = new AsyncService(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setSign(CrmServices.SvrCusRepayPlan.updateRepayPlan);
        app.setSubject("更新客户回款计划(每天)");
        app.exec();
    }

    /**
     * 更新失效销售报价单状态
     * 
     * @param handle
     * @param corpNo
     */
    private void updateCC(IHandle handle, String corpNo) {
        // Quotation expiry, like the two helpers below, is a single daily job with no option or
        // menu check, so it is sent for every company in the list.
        AsyncService app = new AsyncService(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setSign(AdminServices.TAppCreditLine.updateCC);
        app.setSubject("更新失效销售报价单状态(每天)");
        app.exec();
    }

    /**
     * 更新失效采购报价单状态
     * 
     * @param handle
     * @param corpNo
     */
    private void updateSupplyH(IHandle handle, String corpNo) {
        AsyncService app = new AsyncService(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setSign(AdminServices.TAppCreditLine.updateSupplyH);
        app.setSubject("更新失效采购报价单状态(每天)");
        app.exec();
    }

    /**
     * 更新客户授信额度
     * 
     * @param handle
     * @param corpNo
     */
    private void updateCusCredit(IHandle handle, String corpNo) {
        AsyncService app = new AsyncService(handle);
        app.setCorpNo(corpNo);
        app.setUserCode("99900101");
        app.setSign(AdminServices.TAppCreditLine.updateCusCreditLimit);
        app.setSubject("更新客户授信额度(每天)");
        app.exec();
    }

    /**
     * 判断帐套是否订购了指定菜单
     * 
     * @param handle
     * @param corpNo
     * @param menuCode 菜单代码
     * @return 已订购返回true
     */
    private boolean isOrderMenu(IHandle handle, String corpNo, String menuCode) {
        // Calls the central admin service through a CenterToken built from handle, passing the
        // company and menu codes; callRemote returns the ServiceSign whose dataOut holds the
        // answer.
        ServiceSign svr = AdminServices.TAppOrderMenu.isOrderMenu
                .callRemote(new CenterToken(handle), DataRow.of("CorpNo_", corpNo, "MenuCode_", menuCode));
        // Only the Order_ field of the head row is read; it alone decides whether the job behind
        // the menu check is published.
        return svr.dataOut().head().getBoolean("Order_");
    }

    /**
     * Runs one execute outside Spring scheduling by building the object directly, then logs the
     * first five characters of the current time string; execute still returns early when
     * enableTaskService is false.
     */
    public static void main(String[] args) {
        AutoCallRequest obj = new AutoCallRequest();
        obj.execute();
        log.info(new Datetime().getTime().substring(0, 5));
    }
}
