/*
 * Builds a per-customer accounts-receivable summary for one month or a month range. `execute`
 * picks the period and calls `getARInfoByYMFromTo`, which fills the shared output dataset
 * `dataOut()`. It adds optional category rows, each totalled by `getObjTypeSumAmount` into the row
 * just appended. It then adds one row per customer, merged from the totals that `getARTotal`
 * returns. Back in `execute`, open invoice balances from `searchNotIVAmount` are attached, rows
 * are dropped by the filter flags, and balances are split into receivable and prepaid columns
 * before an optional sort. `searchNotIVAmount` reads `ObjCode_` from `dataOut`, so it only works
 * after the rows have been built.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.tools.DurationSection;
import cn.cerc.mis.tools.DurationSplit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.admin.services.options.user.ShowAllCus;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.InvoiceMonthAmountEntity;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.PdmTools;

/**
 * Prototype scope gives each lookup of this bean its own instance.
 */
@Scope("prototype")
@Component
@LastModified(name = "王明", date = "2024-04-15")
public class TAppTranAR_getARInfo extends CustomService {

    @Override
    public boolean execute() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        // 不显示无交易的记录
        boolean isNoTrade = headIn.getBoolean("IsNoTrade_");
        // 不显示期末金额为0的记录
        boolean isEndAmount = headIn.getBoolean("IsEndAmount_");
        // `YM_` wins over `YMFrom_`. A single month is passed as both ends, so `getARTotal` takes
        // the opening and closing balances from that same month.
        if (headIn.hasValue("YM_"))
            this.getARInfoByYMFromTo(headIn.getString("YM_"), headIn.getString("YM_"));
        else if (headIn.hasValue("YMFrom_"))
            this.getARInfoByYMFromTo(headIn.getString("YMFrom_"), headIn.getString("YMTo_"));
        else
            throw new DataValidateException("未收到需要查找的年月！");
        // 是否是特殊客户
        boolean isCustom = "164003".equals(this.getCorpNo()) || "194015".equals(this.getCorpNo())
                || "184021".equals(this.getCorpNo()) || "214009".equals(this.getCorpNo())
                || "214015".equals(this.getCorpNo());
        // 按编号缓存客户资料
        BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(this, CusInfoEntity.class);
        // `dataOut` already holds the category and customer rows here, which is what
        // `searchNotIVAmount` reads to collect customer codes.
        DataSet dataOut = this.dataOut();
        // 未开销金额
        var dataMap = this.searchNotIVAmount(dataOut);
        dataOut.first();
        while (dataOut.fetch()) {
            // Codes missing from the map, including rows with no invoice record for the current
            // month, get 0.
            dataOut.setValue("NotIVAmount_", dataMap.getOrDefault(dataOut.getString("ObjCode_"), 0D));
            // With `IsNoTrade_`, a row goes only when all six listed amounts are zero;
            // `TaxAmount_` and `BillAmount_` are not checked. With `IsEndAmount_`, a zero closing
            // balance alone removes it. Example: Init 100, End 0 is kept under `IsNoTrade_` but
            // removed under `IsEndAmount_`.
            if ((isNoTrade && dataOut.getDouble("InitAmount_") == 0 && dataOut.getDouble("AddAmount_") == 0
                    && dataOut.getDouble("BackAmount_") == 0 && dataOut.getDouble("ActualAmount_") == 0
                    && dataOut.getDouble("AdjAmount_") == 0 && dataOut.getDouble("EndAmount_") == 0)
                    || (isEndAmount && dataOut.getDouble("EndAmount_") == 0)) {
                dataOut.delete();
                continue;
            }
            dataOut.setValue("SalesName", UserList.getName(dataOut.getString("SalesCode_")));
            // A positive closing balance is money owed by the customer; zero or negative goes to
            // the prepaid column with its sign flipped, e.g. End -250 gives PrePaidAmount 250.
            if (dataOut.getDouble("EndAmount_") > 0)
                dataOut.setValue("ReceAmount", dataOut.getDouble("EndAmount_"));
            else
                dataOut.setValue("PrePaidAmount", -dataOut.getDouble("EndAmount_"));
            if (dataOut.getDouble("InitAmount_") > 0)
                dataOut.setValue("ReceInitAmount", dataOut.getDouble("InitAmount_"));
            else
                dataOut.setValue("PrePaidInitAmount", -dataOut.getDouble("InitAmount_"));
            // Only for the corporation numbers listed above, and only on customer rows (category
            // rows have `IsType_` true): `ShortName_` is replaced by the cached customer name
            // looked up by `Code_`.
            if (isCustom && !dataOut.getBoolean("IsType_")) {
                String cusCode = dataOut.getString("Code_");
                dataOut.setValue("ShortName_", cusList.getOrDefault(CusInfoEntity::getName_, cusCode));
            }
        }

        // Any `Sort` value other than the two named ones sorts by closing balance descending.
        // Without `Sort`, rows keep build order: category rows first, then customers by `Code_`.
        if (headIn.hasValue("Sort")) {
            if ("InitAmount".equals(headIn.getString("Sort")))
                dataOut.setSort("InitAmount_ DESC");
            else if ("AddAmount".equals(headIn.getString("Sort")))
                dataOut.setSort("AddAmount_ DESC");
            else
                dataOut.setSort("EndAmount_ DESC");
        }

        return true;
    }

    /**
     * Fills `dataOut` from the customer master, filtered by the request head, combined with ledger
     * totals for the range.
     */
    private void getARInfoByYMFromTo(String YMFrom, String YMTo) {
        BuildQuery buildQuery = new BuildQuery(this);
        DataRow headIn = this.dataIn().head();
        // A null `tb` means no ledger filter; `getARTotal` then reads both the `AR` and `AS`
        // ledgers.
        String tb = headIn.hasValue("TB_") ? headIn.getString("TB_") : null;
        buildQuery.byField("CorpNo_", this.getCorpNo());
        if (headIn.hasValue("Disable_")) {
            buildQuery.byField("Disable_", headIn.getBoolean("Disable_"));
        }
        if (headIn.hasValue("CusCode_"))
            buildQuery.byField("Code_", headIn.getString("CusCode_"));
        if (headIn.hasValue("CusName_"))
            buildQuery.byField("ShortName_", headIn.getString("CusName_"));
        if (headIn.hasValue("SalesCode_"))
            buildQuery.byField("SalesCode_", headIn.getString("SalesCode_"));
        if (headIn.hasValue("SearchText_"))
            buildQuery.byLink(new String[]{"Code_", "PYCode_", "ShortName_", "CusType_"}, headIn.getString("SearchText_"));
        // The `AS` ledger maps to `SalesMode_` 1; any other given `tb` maps to 0.
        if (tb != null)
            buildQuery.byField("SalesMode_", "AS".equals(tb) ? 1 : 0);
        // The category filter is ignored for the `AS` ledger. When `SearchText_` is `*`, it
        // becomes a prefix match with quotes doubled; otherwise it is an exact match.
        if (headIn.hasValue("ObjType_") && !"AS".equals(tb)) {
            if ("*".equals(headIn.getString("SearchText_")))
                buildQuery.byParam(String.format("ObjType_ like '%s%%'",
                        headIn.getString("ObjType_").replace("'", "''")));
            else
                buildQuery.byField("ObjType_", headIn.getString("ObjType_"));
        }
        // With user accreditation on, a customer is kept only if its `ObjType_` starts with one of
        // the user's granted codes.
        if (PdmTools.enableUserAccredit(this))
            buildQuery.byParam(String.format("exists(select * from %s where CorpNo_='%s' " + "and UserCode_='%s' and left(ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        // An explicit `CusCodes_` list replaces the own-customers restriction. Without it, and
        // unless `ShowAllCus` is on, only customers where the user is the sales person or the app
        // user are listed.
        if (headIn.hasValue("CusCodes_"))
            buildQuery.byRange("Code_", headIn.getString("CusCodes_").split(","));
        else if (!ShowAllCus.isOn(this))
            buildQuery.byParam(String.format("(SalesCode_='%s') or (AppUser_='%s')",
                    this.getUserCode(), this.getUserCode()));

        // `Code_` is also exposed as `ObjCode_`, the key used to match ledger totals and later
        // invoice balances.
        buildQuery.add("select Code_ as ObjCode_,Code_,ShortName_,Name_,SalesCode_,Mobile_,Currency_,Remark_,Address_");
        buildQuery.add("from %s ", "cusinfo");
        buildQuery.setOrderText("order by Code_");
        MysqlQuery dsCus = buildQuery.open();

        DataSet dataOut = this.dataOut();

        // 是否隐藏历史数据，day 返回保留的天数
        Variant day = new Variant();
        // `day` is an out-parameter filled with the number of days to keep; it is read later to
        // compute the history cutoff month.
        boolean hideHistory = HideHistory.isHideHistoryData(this, day);

        String code;
        String ObjType = headIn.getString("ObjType_");
        // `IsType_` marks category rows. Customer rows leave it unset, so `execute` reads it as
        // false.
        dataOut.fields().add("IsType_");
        // 如果类别不是 * 关键字搜索类别时，单独显示出下级类别的名称并合计金额
        if (headIn.hasValue("ObjType_") && !"AS".equals(tb) && !"*".equals(headIn.getString("SearchText_"))) {
            MysqlQuery dsType = new MysqlQuery(this);
            dsType.add("select Code_,Name_ from %s", "ObjType");
            dsType.add("where CorpNo_='%s' and PCode_='%s'", this.getCorpNo(), Utils.safeString(ObjType));
            if (PdmTools.enableUserAccredit(this))
                dsType.add("and exists(select * from %s where CorpNo_='%s' " + "and UserCode_='%s' and left(Code_,length(ObjCode_))=ObjCode_)",
                        "UserAccredit", this.getCorpNo(), this.getUserCode());
            dsType.open();
            while (dsType.fetch()) {
                // The row must be appended and current before `getObjTypeSumAmount`, because that
                // method writes its sums into the current `dataOut` row.
                dataOut.append();
                dataOut.setValue("IsType_", true);
                dataOut.setValue("TB_", tb);
                dataOut.setValue("ObjType_", dsType.getString("Code_"));
                dataOut.setValue("Code_", dsType.getString("Code_"));
                dataOut.setValue("ShortName_", dsType.getString("Name_"));
                this.getObjTypeSumAmount(dataOut.getString("Code_"), YMFrom, YMTo,
                        headIn.getString("Currency_"), hideHistory, day);
            }
        }
        // 明细客户信息
        String cusCode = headIn.hasValue("CusCode_") ? headIn.getString("CusCode_") : null;
        // `buff` holds one row per `ObjCode_` with amounts already summed over the range.
        DataSet buff = this.getARTotal(YMFrom, YMTo, tb, cusCode, headIn.getString("Currency_"), hideHistory, day);
        dsCus.first();
        String Currency;
        while (dsCus.fetch()) {
            Currency = dsCus.getString("Currency_");
            code = dsCus.getString("ObjCode_");
            // Customers with ledger activity get their totals. The ledger query already applied
            // the currency filter, so only the branch below needs to check currency.
            if (buff.locate("ObjCode_", code)) {
                dataOut.append().current().copyValues(dsCus.current());
                dataOut.setValue("TB_", tb);
                dataOut.setValue("InitAmount_", buff.getDouble("InitAmount_"));
                dataOut.setValue("AddAmount_", buff.getDouble("AddAmount_"));
                dataOut.setValue("BackAmount_", buff.getDouble("BackAmount_"));
                dataOut.setValue("AddCrCpAmount_", buff.getDouble("AddCrCpAmount_"));
                dataOut.setValue("BackCrCpAmount_", buff.getDouble("BackCrCpAmount_"));
                dataOut.setValue("ActualAmount_", buff.getDouble("ActualAmount_"));
                dataOut.setValue("AdjAmount_", buff.getDouble("AdjAmount_"));
                // For corporation 201002 the customer master `Remark_` copied above is kept
                // instead of the ledger remark.
                if (!"201002".equals(this.getCorpNo()))
                    dataOut.setValue("Remark_", buff.getString("Remark_"));
                dataOut.setValue("EndAmount_", buff.getDouble("EndAmount_"));
                dataOut.setValue("JanuaryAmount_", buff.getDouble("JanuaryAmount_"));
                dataOut.setValue("TaxAmount_", buff.getDouble("TaxAmount_"));
                dataOut.setValue("BillAmount_", buff.getDouble("BillAmount_"));
            } else {
                // Customers without activity are skipped when a currency is requested and their
                // default `Currency_` differs.
                if (!Currency.equals(headIn.getString("Currency_")) && headIn.hasValue("Currency_"))
                    continue;
                dataOut.append().current().copyValues(dsCus.current());
                dataOut.setValue("TB_", tb);
                dataOut.setValue("InitAmount_", 0);
                dataOut.setValue("AddAmount_", 0);
                dataOut.setValue("BackAmount_", 0);
                dataOut.setValue("ActualAmount_", 0);
                dataOut.setValue("AdjAmount_", 0);
                dataOut.setValue("EndAmount_", 0);
                dataOut.setValue("TaxAmount_", 0);
                dataOut.setValue("BillAmount_", 0);
            }
        }
    }

    // 通过YMFrom与YMTo 获取客户应收子数据集
    private DataSet getARTotal(String YMFrom, String YMTo, String tb, String cusCode, String currency,
                               boolean hideHistory, Variant day) {
        DataSet buff = new DataSet();
        // The period runs from the start of `YMFrom` to the end of `YMTo`, and each section is
        // queried on its own using its starting month as `YM_`.
        DurationSplit duration = new DurationSplit(new Datetime(YMFrom), new Datetime(YMTo).toMonthEof());
        for (DurationSection section : duration) {
            // History cutoff: go back `day` days from today, then forward one month, and take that
            // year-month. Sections starting before it are skipped, so with hidden history the
            // opening month may not be read at all.
            if (hideHistory) {
                String currentMonth = new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                        .inc(Datetime.DateType.Month, 1).getYearMonth();
                if (new Datetime(section.getMonthFrom()).subtract(Datetime.DateType.Month, new Datetime(currentMonth)) < 0)
                    continue;
            }
            MysqlQuery ds = new MysqlQuery(this);
            ds.setMaximum(-1);
            ds.add("select aa.ObjCode_,aa.Remark_,aa.TB_,");
            // `JanuaryAmount_` is the opening balance in the January of the current year, matched
            // by ledger, customer and either the requested currency or the row's own currency. It
            // is only selected for a specific ledger without hidden history.
            if (tb != null && !hideHistory) {
                ds.add("(select InitAmount_ from %s ", "ARAPamount");
                ds.add("where CorpNo_=aa.CorpNo_ and YM_=%s ", new FastDate().format("yyyy01"));
                if (!"".equals(currency))
                    ds.add("and TB_=aa.TB_ and ObjCode_=aa.ObjCode_ and Currency_='%s') as JanuaryAmount_,", Utils.safeString(currency));
                else
                    ds.add("and TB_=aa.TB_ and ObjCode_=aa.ObjCode_ and Currency_=aa.Currency_) as JanuaryAmount_,");
            }
            ds.add("aa.InitAmount_,aa.AddAmount_,aa.BackAmount_,aa.ActualAmount_,aa.AdjAmount_,aa.EndAmount_,");
            ds.add("aa.TaxAmount_,aa.BillAmount_,aa.AddCrCpAmount_,aa.BackCrCpAmount_");
            ds.add("from %s aa", "ARAPamount");
            ds.add("where aa.CorpNo_='%s' ", this.getCorpNo());
            ds.add("and aa.YM_=%s", section.getMonthFrom());
            // With no ledger given, both the `AR` and `AS` rows count toward the same customer.
            if (tb == null)
                ds.add("and (aa.TB_='%s' or aa.TB_='%s')", TBType.AR.name(), "AS");
            else
                ds.add("and aa.TB_='%s' ", Utils.safeString(tb));
            if (cusCode != null)
                ds.add("and aa.ObjCode_='%s'", Utils.safeString(cusCode));
            // An empty currency string applies no currency filter, so amounts in all currencies
            // are added together.
            if (!"".equals(currency))
                ds.add("and aa.Currency_='%s'", Utils.safeString(currency));
            ds.open();
            // Rows are merged by `ObjCode_`. Several rows for one customer in the same month, such
            // as both ledgers or several currencies, are summed into one `buff` row.
            while (ds.fetch()) {
                // 按客户汇总
                if (!buff.locate("ObjCode_", ds.getString("ObjCode_"))) {
                    buff.append();
                    buff.setValue("ObjCode_", ds.getString("ObjCode_"));
                    buff.setValue("Remark_", ds.getString("Remark_"));
                    buff.setValue("JanuaryAmount_", ds.getString("JanuaryAmount_"));
                } else {
                    buff.edit();
                }

                // 期初余额 只有期初时间月才累加
                if (section.getMonthFrom().equals(YMFrom))
                    buff.setValue("InitAmount_", buff.getDouble("InitAmount_") + ds.getDouble("InitAmount_"));
                buff.setValue("AddAmount_", buff.getDouble("AddAmount_") + ds.getDouble("AddAmount_"));
                buff.setValue("BackAmount_", buff.getDouble("BackAmount_") + ds.getDouble("BackAmount_"));
                buff.setValue("AddCrCpAmount_", buff.getDouble("AddCrCpAmount_") + ds.getDouble("AddCrCpAmount_"));
                buff.setValue("BackCrCpAmount_", buff.getDouble("BackCrCpAmount_") + ds.getDouble("BackCrCpAmount_"));
                buff.setValue("ActualAmount_", buff.getDouble("ActualAmount_") + ds.getDouble("ActualAmount_"));
                buff.setValue("AdjAmount_", buff.getDouble("AdjAmount_") + ds.getDouble("AdjAmount_"));
                buff.setValue("TaxAmount_", buff.getDouble("TaxAmount_") + ds.getDouble("TaxAmount_"));
                buff.setValue("BillAmount_", buff.getDouble("BillAmount_") + ds.getDouble("BillAmount_"));
                // 期末余额 只有到期月时才增加该值
                if (section.getMonthFrom().equals(YMTo))
                    buff.setValue("EndAmount_", buff.getDouble("EndAmount_") + ds.getDouble("EndAmount_"));
            }
        }
        return buff;
    }

    // 获取类别期初、本期增加、实收合计、期末余额
    private void getObjTypeSumAmount(String objType, String YMFrom, String YMTo, String currency,
                                     boolean hideHistory, Variant day) {
        // `ds2` sums the category's flow amounts over the whole range, with NULLs counted as 0.
        // Hidden history adds the same cutoff month as `getARTotal` as a lower bound.
        MysqlQuery ds2 = new MysqlQuery(this);
        ds2.add("select sum(ifnull(a.AddAmount_,0)) as AddAmount_,");
        ds2.add("sum(ifnull(a.BackAmount_,0)) as BackAmount_,");
        ds2.add("sum(ifnull(a.ActualAmount_,0)) as ActualAmount_,");
        ds2.add("sum(ifnull(a.AdjAmount_,0)) as AdjAmount_,");
        ds2.add("sum(ifnull(a.TaxAmount_,0)) as TaxAmount_,");
        ds2.add("sum(ifnull(a.BillAmount_,0)) as BillAmount_");
        ds2.add("from %s a ", "objtypeamount");
        ds2.add("where a.CorpNo_='%s' and a.YM_ between '%s' and '%s'", this.getCorpNo(), Utils.safeString(YMFrom),
                Utils.safeString(YMTo));
        ds2.add("and a.ObjType_='%s'", objType);
        if (!"".equals(currency))
            ds2.add("and a.Currency_='%s'", Utils.safeString(currency));
        if (hideHistory)
            ds2.add("and a.YM_>=%s", new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                    .inc(Datetime.DateType.Month, 1).getYearMonth());
        ds2.open();

        // The opening balance comes from `YMFrom`, or from the cutoff month when history is
        // hidden, so it matches the first month that is actually shown.
        MysqlQuery sqlE = new MysqlQuery(this);
        sqlE.add("select sum(InitAmount_) as InitAmount_ from %s", "objtypeamount");
        sqlE.add("where CorpNo_='%s'", this.getCorpNo());
        if (hideHistory)
            sqlE.add("and YM_=%s", new FastDate().inc(Datetime.DateType.Day, -day.getInt())
                    .inc(Datetime.DateType.Month, 1).getYearMonth());
        else
            sqlE.add("and YM_='%s'", Utils.safeString(YMFrom));
        sqlE.add("and ObjType_='%s'", objType);
        if (!"".equals(currency))
            sqlE.add("and Currency_='%s'", Utils.safeString(currency));
        sqlE.open();

        // The closing balance is always read from `YMTo`.
        MysqlQuery sqlN = new MysqlQuery(this);
        sqlN.add("select sum(EndAmount_) as EndAmount_ from %s", "objtypeamount");
        sqlN.add("where CorpNo_='%s' and YM_='%s'", this.getCorpNo(), Utils.safeString(YMTo));
        sqlN.add("and ObjType_='%s'", objType);
        if (!"".equals(currency))
            sqlN.add("and Currency_='%s'", Utils.safeString(currency));
        sqlN.open();

        // Writes into the current `dataOut` row, which is the category row the caller has just
        // appended.
        this.dataOut().setValue("InitAmount_", sqlE.getDouble("InitAmount_"));
        this.dataOut().setValue("AddAmount_", ds2.getDouble("AddAmount_"));
        this.dataOut().setValue("BackAmount_", ds2.getDouble("BackAmount_"));
        this.dataOut().setValue("AdjAmount_", ds2.getDouble("AdjAmount_"));
        this.dataOut().setValue("ActualAmount_", ds2.getDouble("ActualAmount_"));
        this.dataOut().setValue("TaxAmount_", ds2.getDouble("TaxAmount_"));
        this.dataOut().setValue("BillAmount_", ds2.getDouble("BillAmount_"));
        this.dataOut().setValue("EndAmount_", sqlN.getDouble("EndAmount_"));
    }


    // 查询并加载未开销信息
    private Map<String, Double> searchNotIVAmount(DataSet dataOut) {
        // Distinct customer codes from every output row, since one customer can appear once per
        // row.
        List<String> cusCodes = dataOut.records().stream()
                .map(m -> m.getString("ObjCode_"))
                .distinct()
                .collect(Collectors.toList());
        if (!Utils.isEmpty(cusCodes)) {
            // Reads invoice balances for the current calendar month on the `CR` ledger, regardless
            // of the requested period. `Collectors.toMap` throws if two records share an
            // `obj_code_`.
            DataSet dataSet = EntityQuery.findDataSet(this, InvoiceMonthAmountEntity.class,
                    where -> where.eq("ym_", new Datetime().getYearMonth())
                            .eq("tb_", TBType.CR.name())
                            .in("obj_code_", cusCodes));
            return dataSet.records().stream()
                    .collect(Collectors.toMap(m -> m.getString("obj_code_"),
                            m -> m.getDouble("end_amount_")));
        }
        // With no codes there is nothing to query; the empty map makes every `NotIVAmount_`
        // default to 0.
        return new HashMap<>();
    }
}
