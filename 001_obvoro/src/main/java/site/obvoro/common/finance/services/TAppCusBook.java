/*
 * Builds a customer's receivable ledger in two ways and keeps the status fields that the ledger
 * reads. get_custrade_history works at the bill-header level: it gathers sales, returns, receipts,
 * receivable adjustments, arranged-car repayments and plugin rows, then adds running balances and
 * a summary row. GetARDetailedHistory does the same at the line level and adds opening balance,
 * invoicing status and export-formatted fields. The private get* helpers each query one table with
 * the same date window, customer, posted-only, currency and hidden-history filters, and append to
 * the shared dataOut, so they must run before it is sorted. The remaining public methods change
 * remarks, reconciliation or bill flags and purchase unit prices, and a price change flows on into
 * the supplier bill and the AP amount book.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.pdm.utils.PartInfoImage;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.constant.FinanceConstant.BillStatusEnum;
import site.obvoro.common.core.entity.Apdeptb;
import site.obvoro.common.core.entity.Arcashb;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.WareAFBEntity;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.admin.other.exception.TBNotSupportException;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.ap.services.book.APAmountBook;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.ap.services.book.data.APAmountData;
import site.obvoro.common.finance.ar.ARAmount;
import site.obvoro.common.ar.utils.ARDetailSort;
import site.obvoro.common.finance.entity.CPBillBEntity;
import site.obvoro.common.fpl.FplCommonServices;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.stock.entity.Tranb1bEntity;

/**
 * Prototype scope makes Spring build a new instance on each lookup, so the dataIn/dataOut state
 * that the helpers share belongs to one call only.
 */
@LastModified(main = "张三", name = "李四", date = "2024-02-02")
@Component
@Scope("prototype")
public class TAppCusBook extends CustomService {
    /**
     * Injected currency helper, used only by updateOriUP when currency management is on, to format
     * header amounts per currency.
     */
    @Autowired
    public CurrencyRate currencyRate;

    /*
     * 返回客户交易明细数据,由UI进行排序，定位
     */
    public boolean get_custrade_history()
            throws CusNotFindException, WorkingException, DataValidateException, DataQueryException {
        // Every helper below reads this same head and appends to the same dataOut, so all filter
        // keys (TBDate_From/To, TB_, Currency_, PayRemark_, AdjAmountTag, Print_) apply to each
        // source at once.
        DataRow headIn = this.dataIn().head();

        DataSet dataOut = this.dataOut();
        // Starts as today. It becomes the first sorted row's date, then the latest date among
        // Offset_ rows, and it dates the summary row.
        Datetime maxDate = new FastDate(); // 汇总数据显示的日期
        // t1..t6 add up Amount1..Amount6 of rows flagged Offset_. t3 is summed but never written:
        // the summary row takes the closing balance from priorAmount instead.
        double t1 = 0, t2 = 0, t3 = 0, t4 = 0, t5 = 0, t6 = 0;

        // These headers are declared up front so that the output columns exist even when no source
        // returns rows.
        for (String code : Arrays.asList("TBDate_", "TBNo_", "TB_", "Amount1", "Amount2", "Amount3", "AppUser_",
                "UpdateUser_", "Subject", "TBName", "AppUserName", "UpdateUserName", "PayType_", "CusCode_")) {
            dataOut.fields().add(code);
        }

        String cusCode = headIn.getString("CusCode_");
        // Only the empty string is rejected here; a missing key reads as empty and fails too.
        if ("".equals(cusCode))
            throw new DataValidateException("客户代码不允许为空，请重新进入此页面!");

        // The starting year-month of the accounting set. Every detail query below uses it as the
        // earliest date it will fetch.
        String initYM = AccInitYearMonth.getYearMonth(this);
        // The account code serves only as a gate: the opening-balance row is produced only when
        // the customer has one.
        String accCode = TAppCusInfo.GetAccCode(this, cusCode);

        // 取客户初期数据
        if (!"".equals(accCode)) {
            // The opening row is appended before any detail row and marked Offset_. After sorting
            // it is expected first, so the balance loop keeps its Amount3 as the starting balance.
            dataOut.append();
            dataOut.setValue("TBNo_", "(期初数据)");
            dataOut.setValue("Offset_", true);

            if (headIn.exists("TBDate_From")) {
                // When the requested range covers initYM, the opening row is dated initYM;
                // otherwise it is dated the first day of TBDate_From's month. Example: initYM
                // 2023-01 and range 2023-05-10..2023-06-30 give a row dated 2023-05-01, and the
                // sum below reads YM_ 202305.
                if (headIn.getFastDate("TBDate_From").compareTo(new Datetime(initYM)) <= 0
                        && headIn.getFastDate("TBDate_To").compareTo(new Datetime(initYM)) >= 0)
                    dataOut.setValue("TBDate_", new Datetime(initYM));
                else
                    dataOut.setValue("TBDate_", headIn.getFastDate("TBDate_From").toMonthBof().getDate());

                MysqlQuery cdsTmp = new MysqlQuery(this);
                cdsTmp.add("select sum(InitAmount_) as InitAmount_ from %s ", "ARAPamount");
                cdsTmp.add("where CorpNo_='%s' and ObjCode_='%s' ", getCorpNo(), cusCode);
                // The year-month of the opening row's own date is used, so InitAmount_ is the
                // opening figure of the very month the row shows.
                cdsTmp.add("and YM_=%s ", dataOut.getFastDate("TBDate_").getYearMonth());

                if (headIn.hasValue("TB_")) // 依据单别查找期初数据
                    cdsTmp.add("and TB_='%s' ", headIn.getString("TB_"));
                else
                    cdsTmp.add("and (TB_='AR' or TB_='AS')"); // 不查押金

                if (headIn.hasValue("Currency_"))
                    // 按币别过滤数据
                    cdsTmp.add("and Currency_='%s'", headIn.getString("Currency_"));
                cdsTmp.openReadonly();

                // A sum over no rows still yields one row; the eof guard covers an empty result
                // set and falls back to 0.
                dataOut.setValue("Amount3", cdsTmp.eof() ? 0 : cdsTmp.getDouble("InitAmount_"));
            } else {
                // With no date range at all, the opening balance comes from the initial account
                // entry recorded for initYM.
                dataOut.setValue("TBDate_", new Datetime(initYM));
                dataOut.setValue("Amount3", TAppInitAccInput.GetInitByCode(this, accCode, initYM));
            }
        }

        // 取销售明细账(发出货物记录)
        String tb = null;
        if (headIn.hasValue("TB_"))
            tb = headIn.getString("TB_");
        // Sales bills (BC) belong to the AR type, so they are fetched only when there is no type
        // filter or the filter is AR.
        if (tb == null || TBType.AR.name().equals(tb)) {
            getTranB1H(cusCode, new Datetime(initYM));
        }

        // 取销售明细账(收到货款记录）
        getTranB2H(cusCode, new Datetime(initYM));

        // 获取收款单据
        getARDetail(cusCode, new Datetime(initYM));

        // 获取应收增加及应收减少单据（作为费用直接抵消的）
        getAPDeptH(cusCode, new Datetime(initYM), true);

        // 获取调成回款数据
        getTCDetail(cusCode, new Datetime(initYM));

        // 供其他插件服务嵌入获取数据
        List<TAppCusBook_get_custrade_historyImpl> pluginsList = PluginsFactory
                .getPluginsList(this, TAppCusBook_get_custrade_historyImpl.class);
        // Plugin rows are appended before sorting, so they take part in the chronological order,
        // the running balance and the totals like any built-in row.
        for (TAppCusBook_get_custrade_historyImpl item : pluginsList) {
            dataOut.appendDataSet(item.getDataSet(this, new Datetime(initYM), headIn));
        }
        // The running balance below depends on this order; changing the comparator changes every
        // Amount3 after the first row.
        dataOut.setSort(new ARDetailSort());

        // 计算最后的余额
        dataOut.first();
        if (!dataOut.eof())
            maxDate = dataOut.getFastDate("TBDate_");
        double priorAmount = 0;
        // Only Offset_ rows take part. Receipts from getARDetail carry their bill's own Offset_
        // flag, so receipts marked false appear in the list but touch neither totals nor balance.
        // Example: opening 1000, sale Amount1 500 gives 1500; a receipt with Amount2 300 then
        // gives 1200.
        while (dataOut.fetch()) {
            if (dataOut.getBoolean("Offset_")) {
                // The first row keeps its own Amount3, which is the opening balance when an
                // opening row exists, or the first bill's own net amount otherwise.
                if (dataOut.recNo() > 1) {
                    // true的情况下作为成本
                    if (headIn.hasValue("AdjAmountTag")) {
                        // 包含了调帐金额--减少包含回款以及退款
                        dataOut.setValue("Amount3", Utils.roundTo((priorAmount + dataOut.getDouble("Amount1")
                                + dataOut.getDouble("Amount4") - dataOut.getDouble("Amount2") - dataOut.getDouble("Amount5")), -2));
                    } else {
                        // Amount4 enters the balance only under AdjAmountTag, because only then
                        // does getAPDeptH book RA/RB amounts into Amount4; otherwise they sit in
                        // Amount1 and are counted there. roundTo(-2) keeps two decimals.
                        dataOut.setValue("Amount3", Utils.roundTo((priorAmount + dataOut.getDouble("Amount1")
                                - dataOut.getDouble("Amount2") - dataOut.getDouble("Amount5")), -2));

                    }
                }

                t1 += dataOut.getDouble("Amount1");
                t4 += dataOut.getDouble("Amount4");
                t2 += dataOut.getDouble("Amount2");
                t3 += dataOut.getDouble("Amount3");
                t5 += dataOut.getDouble("Amount5");
                t6 += dataOut.getDouble("Amount6");

                if (dataOut.getFastDate("TBDate_").compareTo(maxDate) > 0)
                    maxDate = dataOut.getFastDate("TBDate_");

                // Carries this row's balance to the next Offset_ row; after the loop it holds the
                // closing balance.
                priorAmount = dataOut.getDouble("Amount3");
            }
        }

        // The summary row is appended after the loop, so it is never counted in its own totals.
        dataOut.append();
        dataOut.setValue("TBDate_", maxDate);
        dataOut.setValue("TBNo_", "汇总");
        dataOut.setValue("Amount1", t1); // 购货
        dataOut.setValue("Amount5", t5); // 退款
        dataOut.setValue("Amount4", t4); // 调帐
        dataOut.setValue("Amount2", t2); // 回款
        dataOut.setValue("Amount3", priorAmount);
        dataOut.setValue("Amount6", t6); // 税额

        // The helpers fetch from the start of TBDate_From's month, so rows before the exact From
        // date must go. The balance of the last deleted row becomes the opening balance. Example:
        // From 2023-05-10, and a row on 05-02 with balance 1200 is deleted; the first row then
        // shows 1200 dated 05-10.
        if (headIn.hasValue("TBDate_From")) {
            dataOut.first();
            double amount3 = dataOut.getDouble("Amount3");
            t1 = 0;
            t2 = 0;
            t4 = 0;
            t5 = 0;
            t6 = 0;

            while (dataOut.fetch()) {
                // Row 1 is the opening row and is never deleted or totalled here.
                if (dataOut.recNo() > 1) {
                    // 降期初的金额全部清空
                    if (dataOut.getFastDate("TBDate_").compareTo(headIn.getFastDate("TBDate_From")) < 0) {
                        amount3 = dataOut.getDouble("Amount3");
                        dataOut.delete();
                    } else {
                        // Skips the summary row (the last one), so the totals are recounted only
                        // over the in-range detail rows.
                        if (dataOut.recNo() != dataOut.size()) {
                            t1 += dataOut.getDouble("Amount1");
                            t4 += dataOut.getDouble("Amount4");
                            t2 += dataOut.getDouble("Amount2");
                            t5 += dataOut.getDouble("Amount5");
                            t6 += dataOut.getDouble("Amount6");
                        }
                    }
                }
            }

            dataOut.first();
            // If nothing was deleted, amount3 is still the opening row's own value, and rewriting
            // it changes nothing.
            dataOut.setValue("Amount3", amount3);
            dataOut.setValue("TBDate_", headIn.getFastDate("TBDate_From"));

            // The summary row gets in-range totals. Its Amount3 keeps the closing balance computed
            // earlier, which trimming the leading rows does not change.
            dataOut.last();
            dataOut.setValue("Amount1", t1);
            dataOut.setValue("Amount4", t4);
            dataOut.setValue("Amount2", t2);
            dataOut.setValue("Amount5", t5);

            dataOut.setValue("Amount6", t6);

        }
        // TB_ reads as "" when absent, which setYearAmount treats as AR plus AS.
        this.setYearAmount(dataOut, cusCode, headIn.getString("TB_"));

        return true;
    }

    // 获取调成回款数据
    private void getTCDetail(String cusCode, Datetime ym) throws DataQueryException {
        // Repayment rows from arranged cars exist only under the original FPL configuration;
        // otherwise this source adds nothing.
        if (!ServerConfig.isFplOriginal()) {
            return;
        }
        // Works on a copy, so YM_ and IsBackCalculate_ do not leak into the caller's head, which
        // later steps read again.
        DataRow headIn = new DataRow();
        headIn.copyValues(this.dataIn().head());
        headIn.setValue("YM_", ym);
        headIn.setValue("IsBackCalculate_", false);

        ServiceSign svr = FplCommonServices.SvrCRArrangeCar.showTCDetailAR.callLocal(this, headIn);
        // A failed local call aborts the whole ledger rather than returning a ledger without these
        // rows.
        if (svr.isFail()) {
            throw new DataQueryException(svr.message());
        }
        DataSet dataSet = svr.dataOut();
        // 新增对账状态info
        while (dataSet.fetch()) {
            dataSet.setValue("BillStatus_", dataSet.getInt("ar_is_bill_"));
        }
        this.dataOut().appendDataSet(svr.dataOut());
    }

    // 获取销售明细帐(发出货物记录）--销售单
    private void getTranB1H(String cusCode, Datetime yearMonth) {
        DataRow headIn = this.dataIn().head();
        DataSet dataOut = this.dataOut();

        // The same date window appears in every helper. If From is on or after initYM, the window
        // runs from the start of From's month to To; if From is before initYM and To is on or
        // after it, it runs from initYM to To. With no From key, it runs from initYM to today.
        // Example: initYM 2023-01 and From 2023-03-15 give 2023-03-01..To.
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        if (headIn.exists("TBDate_From")) {
            // 如果起始日期大于初期日期
            if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From").toMonthBof(),
                        headIn.getFastDate("TBDate_To"));
            else if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) <= 0
                    && headIn.getFastDate("TBDate_To").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", yearMonth, headIn.getFastDate("TBDate_To"));
        } else
            f.byBetween("h.TBDate_", yearMonth, new FastDate());

        //按单别过滤，BC
        f.byField("TB_", TBType.BC.name());
        f.byField("h.CusCode_", cusCode);// 按客户代码来查询
        f.byField("h.Final_", 1);// 获取已经过帐的单据数据
        // A single hard-coded corporation code may filter by payment remark: "true" keeps bills
        // with a non-empty PayRemark_, and any other value keeps only bills where it is empty.
        if ("184023".equals(getCorpNo())) {
            if (headIn.hasValue("PayRemark_")) {
                if ("true".equals(headIn.getString("PayRemark_"))) {
                    f.byParam("ifnull(h.PayRemark_,'')<>''");
                } else {
                    f.byParam("ifnull(h.PayRemark_,'')=''");
                }
            }
        }
        if (headIn.hasValue("Currency_"))
            // 按币别过滤数据
            f.byField("h.Currency_", headIn.getString("Currency_"));

        // 判断是否隐藏历史记录
        Variant day = new Variant();
        // isHideHistoryData fills day with a day count when the option is on. Only bills dated
        // within that many days before today are kept. Example: day 90 keeps TBDate_ on or after
        // today minus 90 days.
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(
                    String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        f.add("select h.CusCode_,h.TBDate_,h.TBNo_,h.TB_,h.AppUser_,h.UpdateUser_,h.CusCode_,h.BillNo_,");
        f.add("h.TOriAmount_,h.Amount_,h.PayType_,h.Profit_,h.Remark_,h.CashAmount_,h.BankAmount_,");
        f.add("h.FastAmount_,h.PayRemark_,h.FastCorpNo_,h.Tax_,c.ShortName_ as CusName_ ");
        f.add("from %s h ", "TranB1H");
        f.add("inner join %s c on h.CorpNo_=c.CorpNo_ and h.CusCode_=c.Code_", "cusinfo");
        MysqlQuery cdsTmp = f.openReadonly();

        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // 客户回款
            double cashAmount = cdsTmp.getDouble("CashAmount_") + cdsTmp.getDouble("BankAmount_");
            // A bill counts as already settled history only when its BillNo_ contains the customer
            // code; only then does collected cash count as repayment for PayType_ 1.
            boolean isHistory = !Utils.isEmpty(cdsTmp.getString("BillNo_")) && cdsTmp.getString("BillNo_").contains(cusCode);
            dataOut.append();
            dataOut.setValue("Offset_", true);// 是否作成本查询
            // 赋值
            dataOut.current().copyValues(cdsTmp.current(),
                    new String[]{"CusCode_", "TBDate_", "TBNo_", "TB_", "PayType_", "AppUser_", "UpdateUser_",
                            "PayRemark_", "CusName_", "Profit_", "Remark_"});

            // 部分字段未能赋值
            dataOut.setValue("TBName", "销售单");
            dataOut.setValue("Amount6", cdsTmp.getDouble("Tax_"));
            dataOut.setValue("Amount1", cdsTmp.getDouble("Amount_"));
            // PayType_ 0 treats the whole amount as repaid. PayType_ 1 counts the collected cash
            // only for history bills. Any other type records no repayment, so the full amount
            // stays owed.
            switch (cdsTmp.getInt("PayType_")) {
                case 0:
                    dataOut.setValue("Amount2", cdsTmp.getDouble("Amount_"));
                    break;
                case 1:
                    dataOut.setValue("Amount2", isHistory ? cashAmount : 0);
                    break;
                default:
                    break;
            }
            // Amount5 is never set on sales rows and reads as 0. Example: Amount_ 800, PayType_ 1,
            // history, cash 300 gives Amount3 500.
            dataOut.setValue("Amount3", dataOut.getDouble("Amount1") - dataOut.getDouble("Amount2") - dataOut.getDouble("Amount5"));

            // User codes are turned into display names through the cached user list.
            dataOut.setValue("AppUserName", UserList.getName(cdsTmp.getString("AppUser_")));
            dataOut.setValue("UpdateUserName", UserList.getName(cdsTmp.getString("UpdateUser_")));
        }
    }

    /**
     * 获取销售明细帐
     *
     * @param cusCode   客户代码
     * @param yearMonth 账套初期年月
     * @throws WorkingException
     */
    private void getTranB2H(String cusCode, Datetime yearMonth) throws WorkingException {
        // 取销售明细
        DataRow headIn = this.dataIn().head();
        DataSet dataOut = this.dataOut();

        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        if (headIn.exists("TBDate_From")) {
            // 如果起始日期大于初期日期
            if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From").toMonthBof(),
                        headIn.getFastDate("TBDate_To"));
            else if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) <= 0
                    && headIn.getFastDate("TBDate_To").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", yearMonth, headIn.getFastDate("TBDate_To"));
        } else
            f.byBetween("h.TBDate_", yearMonth, new FastDate());

        // TB_ AR narrows to AG sales returns; any other TB_ value takes the TB_ range bounded by
        // BE and AI. With no TB_, all TranB2H types are fetched.
        if (headIn.hasValue("TB_")) {
            if (TBType.AR.name().equals(headIn.getString("TB_")))
                f.byField("h.TB_", TBType.AG.name());
            else
                f.byRange("h.TB_", TBType.BE.name(), TBType.AI.name());
        }
        f.byField("h.CusCode_", cusCode);// 按客户代码来查询
        f.byField("h.Final_", 1);// 获取已经过帐的单据数据
        if ("184023".equals(getCorpNo())) {
            if (headIn.hasValue("PayRemark_")) {
                if ("true".equals(headIn.getString("PayRemark_"))) {
                    f.byParam("ifnull(h.PayRemark_,'')<>''");
                } else {
                    f.byParam("ifnull(h.PayRemark_,'')=''");
                }
            }
        }
        if (headIn.hasValue("Currency_"))
            // 按币别过滤数据
            f.byField("h.Currency_", headIn.getString("Currency_"));

        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(
                    String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        // 查询零售单据
        f.add("select h.CusCode_,h.TBDate_,h.TBNo_,h.TB_,h.AppUser_,h.UpdateUser_,h.CusCode_,h.BillNo_,");
        f.add("h.TOriAmount_,h.Amount_,h.PayType_,h.Profit_,h.Remark_,h.CashAmount_,h.BankAmount_,");
        f.add("h.FastAmount_,h.PayRemark_,h.FastCorpNo_,h.Tax_,c.ShortName_ as CusName_");
        f.add("from %s h ", "TranB2H");
        f.add("inner join %s c on h.CorpNo_=c.CorpNo_ and h.CusCode_=c.Code_", "cusinfo");
        MysqlQuery cdsTmp = f.openReadonly();
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // 客户回款
            double CashAmount = cdsTmp.getDouble("CashAmount_") + cdsTmp.getDouble("BankAmount_");
            boolean isHistory = !Utils.isEmpty(cdsTmp.getString("BillNo_")) && cdsTmp.getString("BillNo_").contains(cusCode);
            // A bill whose collecting company equals the customer aborts the whole ledger with the
            // bill type and number in the message.
            if (cdsTmp.getString("FastCorpNo_").equals(cdsTmp.getString("CusCode_"))) {
                String err = String.format("单别 %s ,单号 %s 的代收企业不能与客户代码相同", cdsTmp.getString("TB_"), cdsTmp.getString("TBNo_"));
                throw new WorkingException(err);
            }

            dataOut.append();
            dataOut.setValue("Offset_", true);
            // 赋值
            dataOut.current().copyValues(cdsTmp.current(),
                    new String[]{"CusCode_", "TBDate_", "TBNo_", "TB_", "PayType_", "AppUser_", "UpdateUser_",
                            "PayRemark_", "CusName_", "Profit_", "Remark_"});

            String tb = cdsTmp.getString("TB_");
            // 部分需做变更的字段
            if (tb.equals(TBType.BE.name())) {
                dataOut.setValue("TBName", "零售单");
                dataOut.setValue("Amount2", isHistory ? CashAmount : 0);
            } else if (tb.equals(TBType.AG.name())) {
                dataOut.setValue("TBName", "销售退货单");
                dataOut.setValue("Amount6", cdsTmp.getDouble("Tax_") * -1);// 销售退货单税额取负
                dataOut.setValue("Amount2", isHistory ? -CashAmount : 0);
            } else { // AI
                dataOut.setValue("TBName", "零售退货单");
                dataOut.setValue("Amount2", isHistory ? -CashAmount : 0);
            }

            // 部分字段未能直接赋值
            ARAmount ar = new ARAmount(cdsTmp, headIn);
            dataOut.setValue("Amount1", ar.getOriAmount()); // 购货金额
            dataOut.setValue("Amount5", ar.getBackAmount());
            // Net effect of this bill on the balance before the running total is applied.
            dataOut.setValue("Amount3", dataOut.getDouble("Amount1") - dataOut.getDouble("Amount2") - dataOut.getDouble("Amount5"));
            dataOut.setValue("AppUserName", UserList.getName(cdsTmp.getString("AppUser_")));
            dataOut.setValue("UpdateUserName", UserList.getName(cdsTmp.getString("UpdateUser_")));
        }
    }

    // 获取收款单据 -- 取的是 ARCashH 表
    private void getARDetail(String cusCode, Datetime yearMonth) {
        DataRow headIn = this.dataIn().head();
        DataSet dataOut = this.dataOut();

        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        if (headIn.exists("TBDate_From")) {
            // 如果起始日期大于初期日期
            if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From").toMonthBof(),
                        headIn.getFastDate("TBDate_To"));
            else if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) <= 0
                    && headIn.getFastDate("TBDate_To").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", yearMonth, headIn.getFastDate("TBDate_To"));
        } else
            f.byBetween("h.TBDate_", yearMonth, new FastDate());

        // Receipts are keyed by ObjCode_, not CusCode_, so the code is copied into CusCode_
        // further down to match the other rows.
        f.byField("h.ObjCode_", cusCode);
        f.byField("h.Final_", 1);
        //应收单+收款单
        if (headIn.hasValue("TB_")) {
            // IsBE_ is set true for every TB_ filter except AR.
            f.byField("IsBE_", !TBType.AR.name().equals(headIn.getString("TB_")));
        }
        if ("184023".equals(getCorpNo())) {
            if (headIn.hasValue("PayRemark_")) {
                if ("true".equals(headIn.getString("PayRemark_"))) {
                    f.byParam("ifnull(h.PayRemark_,'')<>''");
                } else {
                    f.byParam("ifnull(h.PayRemark_,'')=''");
                }
            }
        }
        if (headIn.hasValue("Currency_"))
            // 按币别过滤数据
            f.byField("h.Currency_", headIn.getString("Currency_"));

        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(
                    String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        f.add("select h.ObjCode_,h.TBDate_,h.TBNo_,h.TB_,h.AppUser_,h.UpdateUser_,");
        f.add("h.ObjCode_,h.OriAmount_,h.Amount_,h.PayRemark_,h.Remark_,c.ShortName_ as CusName_,h.Offset_ ");
        f.add("from %s h ", "ARCashH");
        f.add("inner join %s c on h.CorpNo_=c.CorpNo_ and h.ObjCode_=c.Code_", "cusinfo");

        MysqlQuery cdsTmp = f.openReadonly();

        while (cdsTmp.fetch()) {
            dataOut.append();
            // 赋值
            dataOut.current().copyValues(cdsTmp.current(),
                    new String[]{"ObjCode_", "TBDate_", "TBNo_", "TB_", "AppUser_", "UpdateUser_", "PayRemark_",
                            "CusName_", "Remark_"});

            // 部分字段未能赋值
            dataOut.setValue("CusCode_", cdsTmp.getString("ObjCode_"));
            dataOut.setValue("TBName", "客户收款单");
            // A receipt adds to repaid (Amount2), and its own net effect is negative. Offset_
            // comes from the bill, so only receipts flagged true move the running balance.
            dataOut.setValue("Amount2", cdsTmp.getDouble("Amount_"));
            dataOut.setValue("Amount3", -cdsTmp.getDouble("Amount_"));// 金额取负数
            String appUser = cdsTmp.getString("AppUser_");
            dataOut.setValue("AppUserName", UserList.getName(appUser));
            String updateUser = cdsTmp.getString("UpdateUser_");
            dataOut.setValue("UpdateUserName", UserList.getName(updateUser));
            dataOut.setValue("Offset_", cdsTmp.getBoolean("Offset_"));
        }
    }

    /**
     * 引用应收增加或减少单据记录
     */
    private void getAPDeptH(String cusCode, Datetime yearMonth, boolean isAPDeptH) {
        // isAPDeptH true (header ledger) takes OriAmount_ from the header. False (detail history)
        // joins the APDeptB lines and the AC_TranH subject, takes amounts per line, and allows a
        // BillStatus_ filter.
        DataRow headIn = dataIn().head();
        DataSet dataOut = dataOut();

        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        if (headIn.exists("TBDate_From")) {
            // 如果起始日期大于初期日期
            if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From").toMonthBof(),
                        headIn.getFastDate("TBDate_To"));
            else if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) <= 0
                    && headIn.getFastDate("TBDate_To").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", yearMonth, headIn.getFastDate("TBDate_To"));
        } else
            f.byBetween("h.TBDate_", yearMonth, new FastDate());

        // RA单据为应收增加,RB单据为应收减少
        f.byParam("h.TB_ in('RA','RB')");
        // Adjustment bills store the customer in DeptCode_, and it is aliased to ObjCode_ in the
        // select.
        f.byField("h.DeptCode_", cusCode);
        if (headIn.hasValue("TB_")) {
            f.byField("h.IsBE_", !TBType.AR.name().equals(headIn.getString("TB_")));
        }
        f.byField("h.Final_", 1);
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(
                    String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        // The same corporation-specific remark filter as the other helpers, but applied to
        // Remark_, since these bills have no PayRemark_.
        if ("184023".equals(getCorpNo())) {
            if (headIn.hasValue("PayRemark_")) {
                if ("true".equals(headIn.getString("PayRemark_"))) {
                    f.byParam("ifnull(h.Remark_,'')<>''");
                } else {
                    f.byParam("ifnull(h.Remark_,'')=''");
                }
            }
        }
        if (headIn.hasValue("Currency_"))
            // 按币别过滤数据
            f.byField("h.Currency_", headIn.getString("Currency_"));

        if (!isAPDeptH && headIn.hasValue("BillStatus_")) {
            f.byField("b.BillStatus_", headIn.getInt("BillStatus_"));
        }

        f.add("select h.DeptCode_ as ObjCode_,date_format(h.TBDate_,'%Y-%m-%d') as TBDate_,h.TBNo_,h.TB_,h.AppUser_,");
        f.add("h.Remark_ as PayRemark_,h.Remark_,c.ShortName_ as CusName_,");
        f.add("h.UpdateUser_,h.ManageNo_,");
        if (isAPDeptH)
            f.add("h.OriAmount_");
        else
            f.add("ach.Desc_ as Subject_,h.ToAccNo_,b.OriAmount_,b.BillStatus_,b.It_");

        f.add("from %s h ", "APDeptH");
        f.add("inner join %s c on h.CorpNo_=c.CorpNo_ and h.DeptCode_=c.Code_", "cusinfo");
        if (!isAPDeptH) {
            f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "APDeptB");
            f.add("left join %s ach on h.CorpNo_=ach.CorpNo_ and h.ToAccNo_=ach.TBNo_", "AC_TranH");
        }
        MysqlQuery cdsTmp = f.openReadonly();

        while (cdsTmp.fetch()) {
            dataOut.append();
            // 赋值
            dataOut.setValue("Offset_", true);
            dataOut.current()
                    .copyValues(cdsTmp.current(),
                            new String[]{"ObjCode_", "TBDate_", "TBNo_", "TB_", "AppUser_", "UpdateUser_", "PayRemark_",
                                    "CusName_", "ManageNo_", "ToAccNo_", "Subject_", "Remark_"});
            dataOut.setValue("It_", cdsTmp.current().hasValue("It_") ? cdsTmp.getInt("It_") : 1);
            dataOut.setValue("BillStatus_", cdsTmp.getString("BillStatus_"));

            // 部分字段未能赋值
            dataOut.setValue("CusCode_", cdsTmp.getString("ObjCode_"));
            // RA raises the receivable with a positive amount. RB lowers it, so all its amounts
            // are negated.
            if (cdsTmp.getString("TB_").equals(TBType.RA.name())) {
                dataOut.setValue("TBName", "应收增加");
                dataOut.setValue("Spec_", String.format("应收增加 %s", cdsTmp.getString("Remark_")));
                if (headIn.hasValue("AdjAmountTag"))
                    dataOut.setValue("Amount4", cdsTmp.getDouble("OriAmount_"));
                else
                    dataOut.setValue("Amount1", cdsTmp.getDouble("OriAmount_"));
                dataOut.setValue("Amount3", cdsTmp.getDouble("OriAmount_"));
                dataOut.setValue("OriAmount_", cdsTmp.getDouble("OriAmount_"));
            } else {
                dataOut.setValue("TBName", "应收减少");
                dataOut.setValue("Spec_", String.format("应收减少 %s", cdsTmp.getString("Remark_")));
                if (headIn.hasValue("AdjAmountTag"))
                    dataOut.setValue("Amount4", -cdsTmp.getDouble("OriAmount_"));
                else
                    dataOut.setValue("Amount1", -cdsTmp.getDouble("OriAmount_"));
                dataOut.setValue("Amount3", -cdsTmp.getDouble("OriAmount_"));
                // For RB in the detailed history, a positive amount is moved to the credit side:
                // OriAmount_ 0 and DaiAmount_ equal to the amount. Example: RB 200 gives
                // OriAmount_ 0 and DaiAmount_ 200; RB -50 gives OriAmount_ 50.
                double amount = cdsTmp.getDouble("OriAmount_");
                dataOut.setValue("OriAmount_", -amount);
                if (amount > 0) {
                    dataOut.setValue("OriAmount_", 0);
                    dataOut.setValue("DaiAmount_", amount);
                }
            }
            dataOut.setValue("AppUserName", UserList.getName(cdsTmp.getString("AppUser_")));
            dataOut.setValue("UpdateUserName", UserList.getName(cdsTmp.getString("UpdateUser_")));
            // Print layout for one hard-coded corporation: the remark goes into Desc_, the
            // management number replaces TBNo_ when present, and Remark_ is blanked.
            if (headIn.hasValue("Print_") && "204008".equals(getCorpNo())) {
                //单号->商标 备注->型号规格
                dataOut.setValue("Desc_", cdsTmp.getString("Remark_"));
                if (!Utils.isEmpty(cdsTmp.getString("ManageNo_"))) {
                    dataOut.setValue("TBNo_", cdsTmp.getString("ManageNo_"));
                }
                dataOut.setValue("Remark_", "");
            }
        }
    }

    /**
     * 取出客户本年新增及不含押金回款
     */
    private void setYearAmount(DataSet dataOut, String cusCode, String tb) {
        // The window covers January to December of the current calendar year on the server clock,
        // whatever ledger range was requested.
        String beginYM = new Datetime().format("yyyy") + "01";
        String endYM = new Datetime().format("yyyy") + "12";

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select sum(AddAmount_) as AddAmount_,sum(ActualAmount_) as ActualAmount_ ");
        cdsTmp.add("from %s ", "ARAPamount");
        cdsTmp.add("where CorpNo_='%s' and YM_ between '%s' and '%s' ", getCorpNo(), beginYM, endYM);
        cdsTmp.add("and ObjCode_='%s' ", cusCode);
        // An empty type means AR plus AS, matching the opening-balance query in
        // get_custrade_history.
        if (!"".equals(tb)) // 1,当tb为空时,不添加
            cdsTmp.add("and TB_='%s' ", tb);
        else
            cdsTmp.add("and (TB_='AR' or TB_='AS')");
        cdsTmp.openReadonly();

        // The yearly new-receivable and actual-repayment sums go on the head, not into the rows.
        dataOut.head().setValue("AddAmount_", cdsTmp.getDouble("AddAmount_"));
        dataOut.head().setValue("ActualAmount_", cdsTmp.getDouble("ActualAmount_"));
    }

    public DataSet batchExportARDetailed(IHandle handle, DataRow headIn) {
        // getARInfo2 supplies the list of customers (Code_, ShortName_) to export.
        ServiceSign svr = FinanceServices.TAppTranAR.getARInfo2.callLocal(this, headIn);
        if (svr.isFail()) {
            return dataOut().setMessage(svr.message()).setError();
        }
        if (svr.dataOut().eof())
            return dataOut().setOk();

        // Each customer is run through GetARDetailedHistory with YMFrom/YMTo used as the date
        // range. A failing customer is skipped, so the export holds only those that succeeded.
        while (svr.dataOut().fetch()) {
            String cusCode = svr.dataOut().getString("Code_");
            String cusName = svr.dataOut().getString("ShortName_");
            DataRow cusHeadIn = new DataRow();
            cusHeadIn.setValue("CusCode_", cusCode);
            cusHeadIn.setValue("TBDate_From", headIn.getString("YMFrom"));
            cusHeadIn.setValue("TBDate_To", headIn.getString("YMTo"));
            ServiceSign arSvr = FinanceServices.TAppCusBook.GetARDetailedHistory.callLocal(this, cusHeadIn);
            if (arSvr.isFail()) {
                continue;
            }
            arSvr.dataOut().forEach(item -> {
                // Every detail row is copied and stamped with its customer code and name, so all
                // customers share one flat result.
                this.dataOut().append().copyRecord(item);
                this.dataOut().setValue("CusCode_", cusCode);
                this.dataOut().setValue("CusName_", cusName);
            });
        }

        return dataOut().setOk();
    }

    /**
     * 供客户查询历史欠款情况使用
     *
     * @return 历史欠款情况
     * @throws WorkingException
     * @throws TBNotSupportException
     */
    public boolean GetARDetailedHistory()
            throws TBNotSupportException, ParseException, WorkingException, DataQueryException {
        // Same shape as get_custrade_history, but at line level, with opening balance, invoicing
        // status and export columns built on top.
        DataRow headIn = this.dataIn().head();
        DataSet dataOut = this.dataOut();

        String cusCode = headIn.getString("CusCode_");
        if ("".equals(cusCode))
            throw new WorkingException("客户代码不允许为空!");
        // initYM is the earliest date any detail source fetches; every helper call below is
        // bounded by it.
        String initYM = AccInitYearMonth.getYearMonth(this);

        // 取零售单据
        getTranB1B(cusCode, new Datetime(initYM));

        // 取收货单据
        getTranB2B(cusCode, new Datetime(initYM));

        // 获取收款单据
        getARDetail2(cusCode, new Datetime(initYM));

        // 获取应收增加及应收减少单据（作为费用直接抵消的）
        getAPDeptH(cusCode, new Datetime(initYM), false);

        // 获取调成回款数据
        getTCDetail(cusCode, new Datetime(initYM));

        // 供其他插件服务嵌入获取数据
        List<TAppCusBook_GetARDetailedHistoryImpl> pluginsList = PluginsFactory
                .getPluginsList(this, TAppCusBook_GetARDetailedHistoryImpl.class);
        // Plugin detail rows are added before sorting and before the balance and invoice passes,
        // so they are treated like built-in rows.
        for (TAppCusBook_GetARDetailedHistoryImpl item : pluginsList) {
            dataOut.appendDataSet(item.getDetailDataSet(this, new Datetime(initYM), headIn));
        }

        // 重载日期升序排列
        dataOut.setSort(new ARDetailSort());

        // 将客户名称带出
        BatchCache<CusInfoEntity> sl = EntityQuery.findBatch(this, CusInfoEntity.class);
        // Supplies the corporation name used in the export title.
        ReportOptions app = new ReportOptions(this);
        // The customer name is looked up by code through the batch cache, and the result is
        // followed by the code in brackets.
        dataOut.head().setValue("ExcelCusName",
                sl.getOrDefault(CusInfoEntity::getName_, cusCode) + "(" + cusCode + ")");
        dataOut.head().setValue("ExcelDate",
                this.dataIn().head().getFastDate("TBDate_From") + "至" + this.dataIn().head().getFastDate("TBDate_To"));
        dataOut.head().setValue("ExcelCorpName", app.getCorpName() + "客户对账明细");
        // Customer-print export: it only drops rows before TBDate_From and returns early, without
        // invoice matching, balances or the opening row.
        if (headIn.getBoolean("isExportPrintTBDetail") && headIn.getBoolean("customerPrint")) {
            while (dataOut.fetch()) {
                // 导出时将开始时间之前的数据删除
                if (dataOut.getFastDate("TBDate_").compareTo(this.dataIn().head().getFastDate("TBDate_From")) < 0) {
                    dataOut.delete();
                }
            }
            return true;
        }

        // 将单据编号作为where
        List<String> srcList = dataOut.records().stream().map(item -> item.getString("TBNo_"))
                .collect(Collectors.toList());
        MysqlQuery iv = new MysqlQuery(this);
        if (!Utils.isEmpty(srcList)) {
            SqlWhere where = iv.addWhere();
            // Sums invoice line amounts per source bill and source line, counting only VR invoices
            // in effective status.
            iv.add("select b.SrcNo_,b.SrcIt_,sum(b.Amount_) as Amount_ from %s h", "t_invoice_h");
            iv.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "t_invoice_b");
            where.eq("h.CorpNo_", getCorpNo());
            where.in("b.SrcNo_", srcList);
            where.eq("TB_", TBType.VR.name()).eq("h.Status_", TBStatusEnum.已生效).build();
            iv.add("group by b.SrcNo_,b.SrcIt_");
            iv.openReadonly();
        }
        //获取客户期初数据 TAppTranAR.getARInfo2
        Datetime dateFrom = new Datetime(initYM);
        Datetime dateTo = new Datetime();
        // When only unreconciled lines are requested, the window stays initYM..now whatever range
        // was given, so the opening balance covers the full history.
        boolean billStatus = headIn.hasValue("BillStatus_") && headIn.getEnum("BillStatus_", BillStatusEnum.class) == BillStatusEnum.未对账;
        if (headIn.hasValue("TBDate_From") && !billStatus) {
            // Only a From after initYM moves the start, and it moves it to the first day of From's
            // month.
            if (headIn.getFastDate("TBDate_From").after(new Datetime(initYM))) {
                dateFrom = headIn.getFastDate("TBDate_From").toMonthBof();
            }
            dateTo = headIn.getDatetime("TBDate_To");
        }
        DataRow in = DataRow.of("YMFrom_", dateFrom.getYearMonth(), "YMTo_", dateTo.getYearMonth());
        // 检索专用代码
        in.setValue("TB_", headIn.getString("TB_")).setValue("CusCode_", cusCode);
        // InitAmount_ from getARInfo2 is the receivable balance at the start of the window's first
        // month.
        DataSet buff = FinanceServices.TAppTranAR.getARInfo2.callLocal(this, in).dataOut();
        double initAmount = buff.getDouble("InitAmount_");

        // 计算未开普票与累计开普票
        double noIVAmount = 0;
        // The day count is not needed here, so a throwaway Variant is passed.
        boolean hideHistory = HideHistory.isHideHistoryData(this, new Variant());
        double historyIVAmount = 0;
        if (!hideHistory) {
            //未开票 查询期初之前的单号 并查询是否已经开完票
            MysqlQuery dsIV = new MysqlQuery(this);
            SqlWhere where = dsIV.addWhere();
            // Uninvoiced total before the window: AddAmount + AdjAmount − BackAmount − IVAmount,
            // summed over AR months before dateFrom. It is the starting point for the cumulative
            // uninvoiced column.
            dsIV.add("select sum(AddAmount_+AdjAmount_-BackAmount_-ifnull(IVAmount_,0)) as Amount_ from %s", "ARAPamount");
            where = dsIV.addWhere(headIn).eq("CorpNo_", getCorpNo()).lt("YM_", dateFrom.getYearMonth());
            where.eq("ObjCode_", cusCode).eq("TB_", "AR").eq("Currency_").build();
            dsIV.openReadonly();
            historyIVAmount = dsIV.getDouble("Amount_");
            // With printCRDetail, a head total is also computed up to the end month inclusive.
            if (headIn.hasValue("printCRDetail")) {
                MysqlQuery dsIV1 = new MysqlQuery(this);
                SqlWhere where1 = dsIV1.addWhere();
                dsIV1.add("select sum(AddAmount_+AdjAmount_-BackAmount_-ifnull(IVAmount_,0)) as Amount_ from %s", "ARAPamount");
                where1 = dsIV1.addWhere(headIn).eq("CorpNo_", getCorpNo()).lte("YM_", dateTo.getYearMonth());
                where1.eq("ObjCode_", cusCode).eq("TB_", "AR").eq("Currency_").build();
                dsIV1.openReadonly();
                dataOut.head().setValue("totalNoIVAmount", dsIV1.getDouble("Amount_"));
            }
        }

        // 重新计算期初余额，（累加current_balcue）
        double init = 0;
        dataOut.first();
        while (dataOut.fetch()) {
            if (dataOut.getFastDate("TBDate_").before(dateFrom)) {
                init = init + dataOut.getDouble("OriAmount_") - dataOut.getDouble("DaiAmount_");
                dataOut.delete();
                continue;
            }

            // After the deletions, recNo 1 is the first row kept, so init is added to the opening
            // balance exactly once.
            if (dataOut.recNo() == 1)
                initAmount += init;
            double oriAmount = dataOut.getDouble("OriAmount_");
            dataOut.setValue("InitAmount_", initAmount);
            // Running balance per row. Example: opening 1000 and a sale of 300 give End 1300; a
            // receipt with DaiAmount_ 500 then gives 800.
            dataOut.setValue("EndAmount_", initAmount + oriAmount - dataOut.getDouble("DaiAmount_"));
            // Invoicing status: AR receipts need no invoice and count 0. A line match sets
            // IVAmount_ and is full when |invoiced| ≥ |Ori − Dai|, otherwise partial. A
            // header-only match (empty SrcIt_) is compared with the bill total TOriAmount_.
            String ivStatus = "未开票";
            if (TBType.AR.name().equals(dataOut.getString("TB_"))) {
                ivStatus = "不需开票";
                oriAmount = 0;
            } else if (iv.locate("SrcNo_;SrcIt_", dataOut.getString("TBNo_"), dataOut.getInt("It_"))) {
                dataOut.setValue("IVAmount_", iv.getDouble("Amount_"));
                double amount = oriAmount - dataOut.getDouble("DaiAmount_");
                ivStatus = Math.abs(iv.getDouble("Amount_")) >= Math.abs(amount) ? "已开票" : "部分开票";
            } else if (iv.locate("SrcNo_", dataOut.getString("TBNo_")) && Utils.isEmpty(iv.getString("SrcIt_"))) {
                // Example: an invoice of 1000 against a bill total of 1000 marks the row fully
                // invoiced and sets IVAmount_ to the row's own amount, or −DaiAmount_ for RB.
                if (Math.abs(iv.getDouble("Amount_")) >= Math.abs(dataOut.getDouble("TOriAmount_"))) {
                    dataOut.setValue("IVAmount_",
                            "RB".equals(dataOut.getString("TB_")) ? -dataOut.getDouble("DaiAmount_") : dataOut.getDouble("OriAmount_"));
                    ivStatus = "已开票";
                }
            }
            // For RB, the credit amount (negated) is what counts toward the uninvoiced totals.
            if (TBType.RB.name().equals(dataOut.getString("TB_"))) {
                oriAmount = -dataOut.getDouble("DaiAmount_");
            }
            dataOut.setValue("IVStatus_", ivStatus);
            // NoIVAmount_ starts from 0 inside the window, while HistoryIVAmount_ continues from
            // the pre-window total computed above.
            noIVAmount = noIVAmount + oriAmount - dataOut.getDouble("IVAmount_");
            dataOut.setValue("NoIVAmount_", noIVAmount);
            historyIVAmount = historyIVAmount + oriAmount - dataOut.getDouble("IVAmount_");
            dataOut.setValue("HistoryIVAmount_", historyIVAmount);

            // This row's closing balance becomes the next row's opening.
            initAmount = dataOut.getDouble("EndAmount_");
            // Reconciled lines owe nothing unreconciled; all others carry their OriAmount_.
            dataOut.setValue("NoCRAmount_", dataOut.getEnum("BillStatus_", BillStatusEnum.class) == BillStatusEnum.已对账 ? 0 : dataOut.getString("OriAmount_"));
        }
        // 期初余额作为一行添加
        dataOut.append().setValue("TBDate_", dateFrom).setValue("Spec_", "期初余额")
                .setValue("EndAmount_", buff.getDouble("InitAmount_") + init);

        // Only moves the opening row to the top; every other pair compares equal and keeps its
        // order from ARDetailSort.
        dataOut.setSort((o1, o2) -> {
            if ("期初余额".equals(o1.getString("Spec_")))
                return -1;
            if ("期初余额".equals(o2.getString("Spec_")))
                return 1;
            return 0;
        });
        // Two decimals, rounded half up, for the export text columns, e.g. 3.456 becomes "3.46".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        dataOut.first();
        while (dataOut.fetch()) {
            // Zero amounts become blank cells. OriUP_ is kept as a raw number rather than
            // formatted text.
            dataOut.setValue("excelOriUP_", dataOut.getDouble("OriUP_") == 0 ? "" : dataOut.getDouble("OriUP_"));
            dataOut.setValue("excelOriAmount_", dataOut.getDouble("OriAmount_") == 0 ? "" : df.format(dataOut.getDouble("OriAmount_")));
            dataOut.setValue("excelDaiAmount_", dataOut.getDouble("DaiAmount_") == 0 ? "" : df.format(dataOut.getDouble("DaiAmount_")));
            dataOut.setValue("excelEndAmount_", dataOut.getDouble("EndAmount_") == 0 ? "" : df.format(dataOut.getDouble("EndAmount_")));
            dataOut.setValue("excelIVAmount_", dataOut.getDouble("IVAmount_") == 0 ? "" : df.format(dataOut.getDouble("IVAmount_")));
            dataOut.setValue("excelNoIVAmount_", dataOut.getDouble("NoIVAmount_") == 0 ? "" : df.format(dataOut.getDouble("NoIVAmount_")));
            dataOut.setValue("excelBoxOriUP_", dataOut.getDouble("BoxOriUP_") == 0 ? "" : df.format(dataOut.getDouble("BoxOriUP_")));
            dataOut.setValue("excelBoxOriAmount_", dataOut.getDouble("BoxOriAmount_") == 0 ? "" : df.format(dataOut.getDouble("BoxOriAmount_")));
            dataOut.setValue("excelHistoryIVAmount_", dataOut.getDouble("HistoryIVAmount_") == 0 ? "" : df.format(dataOut.getDouble("HistoryIVAmount_")));
            dataOut.setValue("DescCusModel", dataOut.getString("Desc_") + dataOut.getString("cusModel_"));
            dataOut.setValue("EnDescSpec_", dataOut.getString("EnDesc_") + dataOut.getString("EnSpec_"));
            String spec = dataOut.getString("Spec_");
            String desc = dataOut.getString("Desc_");
            // descSpec is the opening label, or just Desc_ for one hard-coded corporation or when
            // Spec_ is empty, or otherwise "Desc_,Spec_".
            if ("期初余额".equals(spec)) {
                dataOut.setValue("descSpec", spec);
            } else if ("224005".equals(getCorpNo())) {
                // 统一填充Desc_
                dataOut.setValue("descSpec", desc);
            } else if (Utils.isEmpty(spec)) {
                dataOut.setValue("descSpec", desc);
            } else {
                dataOut.setValue("descSpec", String.join(",", desc, spec));
            }
        }
        return true;
    }

    // 获取销售明细帐(发出货物记录）--非零售 获取销售单
    private void getTranB1B(String cusCode, Datetime yearMonth) {
        DataRow headIn = this.dataIn().head();
        DataSet dataOut = this.dataOut();

        // Sales bill lines (TranB1B) joined to their header and part info; English name and spec
        // come from PartInfo.
        final BuildQuery f = new BuildQuery(this);
        // This hard-coded corporation also has customer model numbers in Mongo.
        Boolean is224023 = "224023".equals(getCorpNo());

        // 设置单头检索条件
        f.byField("h.CorpNo_", getCorpNo());
        if (headIn.hasValue("TBDate_From")) {
            // 如果起始日期大于初期日期
            if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From").toMonthBof(),
                        headIn.getFastDate("TBDate_To"));
            else if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) <= 0
                    && headIn.getFastDate("TBDate_To").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", yearMonth, headIn.getFastDate("TBDate_To"));
        } else
            f.byBetween("h.TBDate_", yearMonth, new FastDate());

        // 查询指定客户
        f.byField("h.CusCode_", cusCode);
        // 只查询已经过账的
        f.byField("h.Final_", 1);

        // 按币别过滤数据
        if (headIn.hasValue("Currency_"))
            f.byField("h.Currency_", headIn.getString("Currency_"));
        // Reconciliation status is kept per line, so this filter goes on the detail table.
        if (headIn.hasValue("BillStatus_")) {
            f.byField("b.BillStatus_", headIn.getInt("BillStatus_"));
        }
        // 剔除开账前的历史记录
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(
                    String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        // 设置单身为实际处理范围
        f.add(
                "select h.CusCode_,date_format(h.TBDate_,'%Y-%m-%d') as TBDate_,h.TBNo_,h.TB_,h.ManageNo_,b.ManageNo_ as ManageNoB,");
        f.add("b.SpareNum_,b.Unit_,b.It_,b.OrdNo_,b.PartCode_,b.Desc_,b.Spec_,b.Num_,b.OriUP_,b.OriAmount_,b.Remark_,h.ToAccNo_,");
        f.add("b.Rate1_,b.Num1_,b.BoxOriUP_,b.BoxOriAmount_,b.BillStatus_,b.AdjustNo_,b.Unit1_");
        f.add(",p.EnDesc_,p.EnSpec_,h.TOriAmount_");
        f.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H", "TranB1B");
        f.add("inner join %s p on b.CorpNo_=p.CorpNo_ and b.PartCode_ =p.Code_","PartInfo");
        MysqlQuery cdsSrc = f.openReadonly();
        MongoQuery mds = null;
        // Every row belongs to the single requested customer, so the first row's CusCode_ is
        // enough for the Mongo lookup.
        if (!cdsSrc.eof() && is224023) {
            mds = new MongoQuery(this);
            mds.add("select cusModel_,partCode_ from %s ", MongoTable.getCusPart());
            mds.add("where corpNo_='%s' and cusCode_='%s' ", getCorpNo(), cdsSrc.getString("CusCode_"));
            mds.open();
        }
        //获取产品图片
        boolean showPartImage = CorpConfig.showPartImage(this);
        PartInfoImage partImage = null;
        if (showPartImage) {
            // Distinct part codes let images load once for all lines instead of per row.
            List<String> partCodes = cdsSrc.records().stream().map(item -> item.getString("PartCode_")).distinct().toList();
            partImage = new PartInfoImage(this, partCodes);
        }
        // One query object is reused for every order lookup; getManageNo clears it before each
        // use.
        MysqlQuery ds = new MysqlQuery(this);
        while (cdsSrc.fetch()) {
            String tbNo = cdsSrc.getString("TBNo_");
            String partCode = cdsSrc.getString("PartCode_");
            // An adjustment line (AdjustNo_ set) whose bill and part already have a row is merged
            // into it: the amount is added and the unit price recomputed as amount/quantity to two
            // decimals. Example: 10 pcs at 100 plus an adjustment of −20 gives 80 and unit price
            // 8.00.
            if (cdsSrc.current().hasValue("AdjustNo_") && dataOut.locate("TBNo_;PartCode_", tbNo, partCode)) {
                dataOut.setValue("OriAmount_", dataOut.getDouble("OriAmount_") + cdsSrc.getDouble("OriAmount_"));
                dataOut.setValue("OriUP_",
                        Utils.roundTo(dataOut.getDouble("OriAmount_") / dataOut.getDouble("Num_"), -2));
            } else {
                dataOut.append();
                // 赋值
                dataOut.copyRecord(cdsSrc.current());

                dataOut.setValue("TBName", "销售单");
                // The line's management number, when present, overrides the header's.
                if (!Utils.isEmpty(cdsSrc.getString("ManageNoB"))) {
                    dataOut.setValue("ManageNo_", cdsSrc.getString("ManageNoB"));
                }
                // 通过单身的订单号查询订单的管理编号
                if ("194005".equals(getCorpNo())) {
                    dataOut.setValue("ManageNo_", getManageNo(ds, cdsSrc.getString("OrdNo_")));
                }
                //产品图片赋值
                if (showPartImage) {
                    dataOut.setValue("PDFImageUrl_", partImage.getPartImage(dataOut.getString("PartCode_")));
                }
                if (headIn.hasValue("Print_") && "204008".equals(getCorpNo())) {
                    //单号->商标 备注->型号规格
                    dataOut.setValue("Spec_", "");
                    if (!Utils.isEmpty(cdsSrc.getString("ManageNoB"))) {
                        dataOut.setValue("TBNo_", cdsSrc.getString("ManageNoB"));
                    }
                    dataOut.setValue("Remark_", "");
                }
                //如果单身的赠品数量大于0 那么单价直接给0
                if (cdsSrc.getDouble("SpareNum_") > 0) {
                    dataOut.setValue("OriUP_", 0);
                }
                if (mds != null) {
                    if (mds.locate("partCode_", cdsSrc.getString("PartCode_"))) {
                        dataOut.setValue("cusModel_", mds.getString("cusModel_"));
                    }
                }
                // Builds a one-line text summary (name, spec, giveaway flag, unit, quantity, unit
                // price) from the values after the overrides above.
                String isFree = dataOut.getDouble("SpareNum_") == 0 ? "否" : "是";
                String unit = dataOut.getString("Unit_");
                double num = dataOut.getDouble("Num_");
                double oriUP = dataOut.getDouble("OriUP_");
                String spec = dataOut.getString("Spec_");
                String desc = dataOut.getString("Desc_");
                String format = String.format("品名：%s 规格：%s 赠品：%s，单位：%s，数量：%s，单价：%s",
                        desc, spec, isFree, "" + unit, "" + num, "" + oriUP);

                dataOut.setValue("Subject_", format);
            }
            // post commits the appended or merged row to the dataset.
            dataOut.post();
        }
    }

    // 获取零售单、销售退货单及零售退货单明细
    private void getTranB2B(String cusCode, Datetime yearMonth) throws TBNotSupportException {
        DataRow headIn = this.dataIn().head();
        DataSet dataOut = this.dataOut();

        // Retail, sales-return and retail-return lines (TranB2B) with the same filters as
        // getTranB1B, but without adjustment merging or customer models.
        final BuildQuery f = new BuildQuery(this);
        // 设置单头检索条件
        f.byField("h.CorpNo_", getCorpNo());
        if (headIn.hasValue("TBDate_From")) {
            // 如果起始日期大于初期日期
            if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From").toMonthBof(),
                        headIn.getFastDate("TBDate_To"));
            else if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) <= 0
                    && headIn.getFastDate("TBDate_To").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", yearMonth, headIn.getFastDate("TBDate_To"));
        } else
            f.byBetween("h.TBDate_", yearMonth, new FastDate());

        // 查询指定客户
        f.byField("h.CusCode_", cusCode);
        // 只查询已经过账的
        f.byField("h.Final_", 1);

        // 按币别过滤数据
        if (headIn.hasValue("Currency_"))
            f.byField("h.Currency_", headIn.getString("Currency_"));
        if (headIn.hasValue("BillStatus_")) {
            f.byField("b.BillStatus_", headIn.getInt("BillStatus_"));
        }
        // 剔除开账前的历史记录
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(
                    String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }
        // 设置单身为实际处理范围
        f.add("select h.CusCode_,date_format(h.TBDate_,'%Y-%m-%d') as TBDate_,h.TBNo_,h.TB_,h.ManageNo_,");
        f.add("b.SpareNum_,b.Unit_,b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Num_,b.OriUP_,b.OriAmount_,b.Remark_,b.Unit1_,");
        f.add("b.Rate1_,b.Num1_,b.BoxOriUP_,b.BoxOriAmount_,b.BillStatus_,p.EnSpec_,p.EnDesc_,h.ToAccNo_,h.TOriAmount_");
        f.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ", "TranB2H", "TranB2B");
        f.add("inner join %s p on b.CorpNo_=p.CorpNo_ and b.PartCode_ =p.Code_","PartInfo");
        MysqlQuery cdsSrc = f.openReadonly();

        //获取产品图片
        boolean showPartImage = CorpConfig.showPartImage(this);
        PartInfoImage partImage = null;
        if (showPartImage) {
            List<String> partCodes = cdsSrc.records().stream().map(item -> item.getString("PartCode_")).distinct().toList();
            partImage = new PartInfoImage(this, partCodes);
        }
        while (cdsSrc.fetch()) {
            dataOut.append();
            // Only the listed fields are copied.
            dataOut.copyRecord(cdsSrc.current(),
                    new String[]{"CusCode_", "TBDate_", "TBNo_", "TB_", "PartCode_", "Desc_", "Spec_", "Num_", "Num1_",
                            "Rate1_", "OriUP_", "BoxOriUP_", "OriAmount_", "Remark_", "SpareNum_", "Unit_", "It_", "ManageNo_",
                            "Remark_", "BoxOriAmount_", "BillStatus_", "EnDesc_", "EnSpec_", "ToAccNo_"});
            if (showPartImage) {
                dataOut.setValue("PDFImageUrl_", partImage.getPartImage(dataOut.getString("PartCode_")));
            }
            String tb = cdsSrc.getString("TB_");
            // Returns negate amount and quantity so the balance goes down. Any type other than BE,
            // AG or AI aborts the whole history.
            switch (TBType.of(tb)) {
                case BE:
                    dataOut.setValue("TBName", "零售单");
                    dataOut.setValue("OriAmount_", dataOut.getDouble("OriAmount_"));
                    break;
                case AG:
                    dataOut.setValue("TBName", "销售退货单");
                    dataOut.setValue("OriAmount_", -dataOut.getDouble("OriAmount_"));
                    dataOut.setValue("BoxOriAmount_", -dataOut.getDouble("BoxOriAmount_"));
                    dataOut.setValue("Num_", -dataOut.getDouble("Num_"));
                    break;
                case AI:
                    dataOut.setValue("TBName", "零售退货单");
                    dataOut.setValue("OriAmount_", -dataOut.getDouble("OriAmount_"));
                    dataOut.setValue("Num_", -dataOut.getDouble("Num_"));
                    break;
                default:
                    throw new TBNotSupportException(tb);
            }
            // Same corporation-specific print layout as the sales lines: spec cleared, management
            // number as TBNo_, remark blanked.
            if (headIn.hasValue("Print_") && "204008".equals(getCorpNo())) {
                //单号->商标 备注->型号规格
                dataOut.setValue("Spec_", "");
                if (!Utils.isEmpty(cdsSrc.getString("ManageNo_"))) {
                    dataOut.setValue("TBNo_", cdsSrc.getString("ManageNo_"));
                }
                dataOut.setValue("Remark_", "");
            }
            //如果单身的赠品数量大于0 那么单价直接给0
            if (cdsSrc.getDouble("SpareNum_") > 0) {
                dataOut.setValue("OriUP_", 0);
            }

            String isFree = dataOut.getDouble("SpareNum_") == 0 ? "否" : "是";
            String unit = dataOut.getString("Unit_");
            double num = dataOut.getDouble("Num_");
            double oriUP = dataOut.getDouble("OriUP_");
            String spec = dataOut.getString("Spec_");
            String desc = dataOut.getString("Desc_");
            String format = String.format("品名：%s 规格：%s 赠品：%s，单位：%s，数量：%s，单价：%s",
                    desc, spec, isFree, "" + unit, "" + num, "" + oriUP);

            dataOut.setValue("Subject_", format);
            dataOut.post();
        }
    }

    // 获取应收单据 -- 取的是 ARCashH 表
    private void getARDetail2(String cusCode, Datetime yearMonth) {
        DataSet dataOut = this.dataOut();
        DataRow headIn = this.dataIn().head();

        // Receipt lines (ARCashB) joined to their header and to the AC_TranH subject; each receipt
        // becomes one credit row.
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        if (headIn.hasValue("TBDate_From")) {
            // 如果起始日期大于初期日期
            if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From").toMonthBof(),
                        headIn.getFastDate("TBDate_To"));
            else if (headIn.getFastDate("TBDate_From").compareTo(yearMonth) <= 0
                    && headIn.getFastDate("TBDate_To").compareTo(yearMonth) >= 0)
                f.byBetween("h.TBDate_", yearMonth, headIn.getFastDate("TBDate_To"));
        } else
            f.byBetween("h.TBDate_", yearMonth, new FastDate());

        f.byField("h.ObjCode_", cusCode);
        f.byField("h.Final_", 1);
        if (headIn.hasValue("Currency_"))
            // 按币别过滤数据
            f.byField("h.Currency_", headIn.getString("Currency_"));
        if (headIn.hasValue("BillStatus_")) {
            f.byField("b.BillStatus_", headIn.getInt("BillStatus_"));
        }
        // 只返回冲帐的记录
        f.byField("h.Offset_", true);
        // 剔除开账前的历史记录
        Variant day = new Variant();
        if (HideHistory.isHideHistoryData(this, day)) {
            f.byParam(
                    String.format("h.TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -day.getInt()).toString()));
        }

        f.add("select h.ObjCode_,date_format(h.TBDate_,'%Y-%m-%d') as TBDate_,h.TBNo_,h.TB_,h.ToAccNo_,");
        f.add("h.ManageNo_,h.Remark_,h.OriAmount_,b.BillStatus_,b.SrcNo_,h.OriAmount_ as TOriAmount_,");
        f.add("b.It_,b.Amount_,ach.Desc_ as Subject_ from %s h", "ARCashH");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "ARCashB");
        f.add("left join %s ach on h.CorpNo_=ach.CorpNo_ and h.ToAccNo_=ach.TBNo_", "AC_TranH");
        MysqlQuery cdsSrc = f.openReadonly();
        while (cdsSrc.fetch()) {
            double amount = cdsSrc.getDouble("Amount_");
            // Lines of the same receipt are merged into one row by adding their amounts into
            // DaiAmount_. Example: lines of 300 and 200 give one row with DaiAmount_ 500.
            if (dataOut.locate("TBNo_"
                    , cdsSrc.getString("TBNo_"))) {
                dataOut.edit();
                // 同一收款单的单身金额累加
                dataOut.setValue("DaiAmount_", dataOut.getDouble("DaiAmount_") + amount);
            } else {
                dataOut.append();
                // 赋值
                dataOut.setValue("CusCode_", cdsSrc.getString("ObjCode_"));
                dataOut.current()
                        .copyValues(cdsSrc.current(),
                                new String[]{"TBDate_", "TBNo_", "TB_", "ManageNo_", "Remark_", "ToAccNo_", "Subject_"});

                // 部分字段未能赋值
                dataOut.setValue("TBName", "客户收款单");
                dataOut.setValue("PartCode_", "");
                dataOut.setValue("Spec_", "客户收款单");
                dataOut.setValue("Num_", 0);
                // Placeholder line number 1 gives receipt rows the same key shape as product
                // lines.
                dataOut.setValue("It_", 1);
                dataOut.setValue("OriUP_", 0);
                dataOut.setValue("DaiAmount_", amount);
                dataOut.setValue("BillStatus_", cdsSrc.getInt("BillStatus_"));
            }
            dataOut.post();
        }
    }

    //通过订单获取管理编号
    private String getManageNo(MysqlQuery ds, String ordNo) {
        // No order number means no lookup and an empty result.
        if (Utils.isEmpty(ordNo)) {
            return "";
        }
        // clear resets the reused query's SQL before the new statement is built.
        ds.clear();
        ds.add("select ManageNo_ from %s", "OrdH");
        ds.add("where CorpNo_='%s'", getCorpNo());
        ds.add("and TBNo_='%s'", ordNo);
        ds.openReadonly();
        return ds.eof() ? "" : ds.getString("ManageNo_");
    }

    /**
     * 云端程序更新数据
     */
    public boolean updateRemarkB() throws DataValidateException, TBNotSupportException {
        DataRow headIn = this.dataIn().head();

        String tbNo = headIn.getString("TBNo_");
        // stopRun throws with the message when the condition is true.
        DataValidateException.stopRun("单号不允许为空！", "".equals(tbNo));
        String tb = headIn.getString("TB_");
        String it = headIn.getString("It_");
        String remark = headIn.getString("Remark_");

        // Routes the two-letter type to the table holding remarks. Line-level tables are filtered
        // by It_; AR and AP use header tables and pass null, which updates every row of that bill.
        // Unlisted types change nothing.
        switch (TBType.ofElseThrow(tb)) {
            case BE:
            case AG:
            case AI:
                updateRemark("TranB2B", tbNo, it, remark);
                break;
            case BC:
                updateRemark("TranB1B", tbNo, it, remark);
                break;
            case AR:
                updateRemark("ARCashH", tbNo, null, remark);
                break;
            case AB:
            case BG:
                updateRemark("TranA2B", tbNo, it, remark);
                break;
            case AP:
                updateRemark("APCashH", tbNo, null, remark);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Opens the matching rows for editing and writes the remark on each one; no match means no
     * change.
     */
    private void updateRemark(String table, String tbNo, String it, String remark) {
        MysqlQuery query = new MysqlQuery(this);
        SqlWhere where = query.addWhere();
        query.add("select * from %s", table);
        where.eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo);
        if (it != null)
            where.eq("It_", it);
        where.build();
        query.open();
        while (query.fetch()) {
            query.edit();
            query.setValue("Remark_", remark);
            query.post();
        }
    }

    /**
     * 云端程序更新数据
     *
     * @throws WorkingException
     */
    public DataSet updateIsBill(IHandle handle, DataSet dataIn) throws DataValidateException, WorkingException {
        // An empty input is rejected before any transaction starts.
        DataValidateException.stopRun("传入数据为空,无法执行此操作!", dataIn.eof());
        try (Transaction tx = new Transaction(this)) {
            boolean isBill = dataIn.head().getBoolean("IsBill_");
            // The flag comes from the argument's head, while the lines come from this service's
            // own dataIn. IsBill_ true maps to status 2, otherwise 0, and the result is read back
            // as the enum.
            this.dataIn().head().setValue("BillStatus_", isBill ? 2 : 0);
            BillStatusEnum status = this.dataIn().head().getEnum("BillStatus_", BillStatusEnum.class);
            while (this.dataIn().fetch()) {
                // The bill type is the first two characters of the bill number.
                String tb = this.dataIn().getString("TBNo_").substring(0, 2);
                String tbNo = this.dataIn().getString("TBNo_");
                String it = this.dataIn().getString("It_");

                switch (TBType.ofElseThrow(tb)) {
                    // Purchase-side line tables keep a boolean bill flag, adjustment lines keep
                    // the enum status, and AF lines keep their own flag. TC is left to an optional
                    // plugin, called once per TC line with the whole input.
                    case AB, BG, AA -> EntityOne.open(this, Trana2b.class, tbNo, it).update(item -> item.setBill_(isBill));
                    case PA, PB -> EntityOne.open(this, Apdeptb.class,tbNo,it).update(item -> item.setBillStatus_(status));
                    case AF -> EntityOne.open(this, WareAFBEntity.class, tbNo, it).update(item -> item.setIsBill_(isBill));
                    case TC -> {
                        Optional<TAppCusBook_UpdateIsBillImpl> pluginsOne = PluginsFactory.getPluginsOne(this, TAppCusBook_UpdateIsBillImpl.class);
                        if (pluginsOne.isPresent()) {
                            pluginsOne.get().updateIsApBill(handle, dataIn);
                        }
                    }
                }

            }
            // Commits only after every line has succeeded. Any exception, including a validation
            // stop, leaves the transaction uncommitted and is rethrown as WorkingException with
            // the cause text.
            tx.commit();
        } catch (Exception e) {
            throw new WorkingException(String.format("单据修改状态失败，原因：%s", e.getMessage()));
        }
        return new DataSet().setOk();
    }

    /**
     * 储存修改后的单价值
     *
     * @throws WorkingException
     */
    public boolean saveOriUP() throws WorkingException {
        try (Transaction tx = new Transaction(this)) {
            ReportOptions report = new ReportOptions(this);
            // The user's price permission; only read-write allows editing purchase unit prices.
            UserPriceControlEnum showInUP = report.getShowInUP();
            //销售采购单价权限控制
            while (this.dataIn().fetch()) {
                String tbNo = this.dataIn().getString("TBNo_");
                // Takes a two-character slice of the bill number as its type code. Only AB and BG
                // are handled, and other types are skipped.
                String tb = Utils.copy(tbNo, 1, 2);
                switch (TBType.ofElseThrow(tb)) {
                    case AB:
                        DataValidateException.stopRun("您没有进货单的单价修改权限，不允许修改！", showInUP != UserPriceControlEnum.upReadWrite);
                        updateOriUP("TranA2H", "TranA2B", this.dataIn().current());
                        break;
                    case BG:
                        DataValidateException.stopRun("您没有进货退回单的单价修改权限，不允许修改！", showInUP != UserPriceControlEnum.upReadWrite);
                        updateOriUP("TranA2H", "TranA2B", this.dataIn().current());
                        break;
                }
            }
            tx.commit();
        } catch (Exception e) {
            throw new WorkingException(String.format("单据修改单价失败，原因：%s", e.getMessage()));
        }
        return true;
    }

    /**
     * Rewrites one purchase line's unit prices, recomputes the line amount, discount and box
     * amount, moves the header total by the difference, then resyncs the supplier bill and the AP
     * book.
     */
    private void updateOriUP(String tableh, String tableb, DataRow row) throws ServiceException, DataException {
        String it = row.getString("It_");
        String tbNo = row.getString("TBNo_");
        double oriUP = row.getDouble("OriUP_");
        double boxOriUP = row.getDouble("BoxOriUP_");
        MysqlQuery queryH = new MysqlQuery(this);
        SqlWhere whereH = queryH.addWhere();
        queryH.add("select * from %s", tableh);
        whereH.eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        queryH.open();
        // A missing header fails the update. A missing line, or a line whose prices are unchanged,
        // returns quietly with nothing written.
        if (queryH.eof()) {
            throw new TBNoNotFindException(tbNo);
        }
        MysqlQuery queryB = new MysqlQuery(this);
        SqlWhere whereB = queryB.addWhere();
        queryB.add("select * from %s", tableb);
        whereB.eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).eq("It_", it).build();
        queryB.open();
        if (queryB.eof()) {
            return;
        }
        if (queryB.getDouble("OriUP_") == oriUP && queryB.getDouble("BoxOriUP_") == boxOriUP) {
            return;
        }
        queryB.edit();
        queryB.setValue("OriUP_", oriUP);
        double num = queryB.getDouble("Num_");
        double oldAmount = queryB.getDouble("OriAmount_");
        double goodUP = queryB.getDouble("GoodUP_");
        //计算折扣
        if (oriUP == 0 || goodUP == 0) {
            queryB.setValue("Discount_", 1);
        } else {
            queryB.setValue("Discount_", Utils.formatFloat("0.##", oriUP / goodUP));
        }
        // Example: Num_ 10, old amount 100, new price 12 gives 120, so a header Amount_ of 500
        // becomes 520.
        double newAmount = Utils.roundTo(oriUP * num, -2);
        queryB.setValue("OriAmount_", Utils.formatFloat("0.##", newAmount));
        queryB.setValue("BoxOriUP_", boxOriUP);
        queryB.setValue("BoxOriAmount_", queryB.getDouble("Num1_") * queryB.getDouble("BoxOriUP_"));
        queryB.post();
        queryH.edit();
        double amount = queryH.getDouble("Amount_") + (newAmount - oldAmount);
        //判断是否开启了币别管理
        if (!CusMenus.isOrderMenu(this, "FrmCurrencyRate")) {
            queryH.setValue("Amount_", amount);
            queryH.setValue("TOriAmount_", amount);
        } else {
            queryH.setValue("Amount_", currencyRate.formatAmount(this, queryH.getString("Currency_"), amount));
            //默认币别原币金额
            queryH.setValue("TOriAmount_", currencyRate.formatAmount(this, currencyRate.getDefaultCurrency(this), amount * queryH.getDouble("ExRate_")));
        }
        queryH.setValue("BoxAmount_", queryH.getDouble("Amount_"));
        Double taxRate = queryH.getDouble("TaxRate_");
        // Tax is taken out of a tax-inclusive total: TOriAmount_/(1+rate)×rate, e.g. 113 at 0.13
        // gives 13.
        String tax = Utils.formatFloat("0.##", queryH.getDouble("TOriAmount_") / (1 + taxRate) * taxRate);
        queryH.setValue("Tax_", tax);
        queryH.post();
        //更新应付帐款
        runAPAmountBook(queryH);
    }

    /**
     * Finds the supplier bill line that references this purchase bill. With none, it returns. A
     * line already offset against a payment blocks the change. Otherwise the line is reset to the
     * new header amount, the header is moved by the same difference, and that difference is posted
     * to the AP amount book for the bill's month.
     */
    private void runAPAmountBook(MysqlQuery queryH) throws ServiceException, DataException {
        String tb = queryH.getString("TB_");
        String billNo = queryH.getString("BillNo_");
        String tbNo = queryH.getString("TBNo_");
        MysqlQuery dsH = new MysqlQuery(this);
        dsH.add("select * from %s", "cpbillh");
        dsH.add(" where CorpNo_='%s' and TBNo_='%s'", getCorpNo(), billNo, tbNo);
        dsH.open();
        MysqlQuery dsB = new MysqlQuery(this);
        dsB.add("select * from %s", "cpbillb");
        dsB.add(" where CorpNo_='%s' and TBNo_='%s' and SrcNo_='%s'", getCorpNo(), billNo, tbNo);
        dsB.open();
        if (dsB.eof()) {
            return;
        }
        if (dsB.getEnum("APStatus_", CPBillBEntity.APStatusEnum.class) == CPBillBEntity.APStatusEnum.已冲账) {
            throw new WorkingException(String.format("已冲账不允许修改, 请撤销付款单据 %s 之后，再进行修改！", dsB.getString("APNo_")));
        }
        dsB.edit();
        // AB adds to payables and BG reduces them: one column is zeroed and the other gets the
        // header amount, and Amount_ is signed to match.
        dsB.setValue("AB".equals(tb) ? "ReduceAmount_" : "AddAmount_", 0);
        dsB.setValue("AB".equals(tb) ? "AddAmount_" : "ReduceAmount_", queryH.getDouble("Amount_"));
        double oldBillAmount = dsB.getDouble("Amount_");
        dsB.setValue("Amount_", queryH.getDouble("Amount_") * ("AB".equals(tb) ? 1 : -1));
        dsB.post();
        // Example: a BG line of −150 rewritten to −200 gives a difference of −50, applied to the
        // bill header and to the AP book as both added and billed amount.
        double difference = dsB.getDouble("Amount_") - oldBillAmount;
        dsH.edit();
        dsH.setValue("Amount_", dsH.getDouble("Amount_") + difference);
        dsH.post();
        UpdateManager um = new UpdateManager(this);
        um.setBookMonth(dsH.getFastDate("TBDate_").getYearMonth());
        um.addBook(new APAmountBook());
        APAmountData data = um.add(new APAmountData());
        data.setObjCode(dsH.getString("SupCode_"));
        data.setDate(dsH.getFastDate("TBDate_"));
        data.setCurrency(dsH.getString("Currency_"));
        data.setAddAmount(difference);
        data.setBillAmount(difference);
        um.execute();
    }

    /**
     * 云端程序更新数据
     *
     * @throws WorkingException
     */
    public boolean changeBillStatus() throws WorkingException {
        try (Transaction tx = new Transaction(this)) {
            // One target status from the head applies to every input line.
            BillStatusEnum status = this.dataIn().head().getEnum("BillStatus_", BillStatusEnum.class);
            while (this.dataIn().fetch()) {
                String tb = this.dataIn().getString("TBNo_").substring(0, 2);
                String tbNo = this.dataIn().getString("TBNo_");
                String it = this.dataIn().getString("It_");

                switch (TBType.ofElseThrow(tb)) {
                    // Sales lines take the status per line. AR updates every line of the receipt
                    // (EntityMany), since receipt rows are merged per bill in the history. TC is
                    // left to an optional plugin, called once per TC row with the whole input.
                    // RA/RB update the adjustment line.
                    case BE, AG, AI -> EntityOne.open(this, Tranb2b.class, tbNo, it).update(item -> item.setBillStatus_(status));
                    case BC -> EntityOne.open(this, Tranb1bEntity.class, tbNo, it).update(item -> item.setBillStatus_(status));
                    case AR -> {EntityMany.open(this, Arcashb.class, tbNo).updateAll(item ->  item.setBillStatus_(status));}
                    case TC -> {
                        Optional<TAppCusBook_UpdateIsBillImpl> pluginsOne = PluginsFactory.getPluginsOne(this, TAppCusBook_UpdateIsBillImpl.class);
                        if (pluginsOne.isPresent()) {
                            pluginsOne.get().updateIsArBill(this, this.dataIn());
                        }
                    }
                    case RA, RB ->  EntityOne.open(this, Apdeptb.class, tbNo, it).update(item -> item.setBillStatus_(status));
                }
            }
            // All status changes commit together; any failure is rethrown as WorkingException and
            // nothing is committed.
            tx.commit();
        } catch (Exception e) {
            throw new WorkingException(String.format("单据修改状态失败，原因：%s", e.getMessage()));
        }
        return true;
    }

    /**
     * Plugin hook for TC bills, whose status is kept outside these tables: one method each for the
     * receivable and the payable reconciliation updates.
     */
    public interface TAppCusBook_UpdateIsBillImpl extends PluginsImpl {
        void updateIsArBill(IHandle handle, DataSet dataIn);

        void updateIsApBill(IHandle handle, DataSet dataIn);
    }

    /**
     * Plugin hook that adds line-level rows to GetARDetailedHistory before sorting and balance
     * calculation; it receives initYM and the request head.
     */
    public interface TAppCusBook_GetARDetailedHistoryImpl extends PluginsImpl {
        DataSet getDetailDataSet(IHandle handle, Datetime yearMonth, DataRow headIn);
    }

    /**
     * Plugin hook that adds header-level rows to get_custrade_history. Rows it flags Offset_ enter
     * the running balance and totals.
     */
    public interface TAppCusBook_get_custrade_historyImpl extends PluginsImpl {
        DataSet getDataSet(IHandle handle, Datetime yearMonth, DataRow headIn);
    }

}
