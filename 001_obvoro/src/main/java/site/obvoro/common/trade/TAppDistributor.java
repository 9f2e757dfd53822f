/*
 * Builds distributor reports for the current corporation: sales detail, purchase and sales
 * headers, open order lines, customer lists and stock with sales totals. Each public method reads
 * its filters from the request head and builds SQL with BuildQuery or MysqlQuery.
 * GetDistributor_1List and GetDistributor_3List return a DataSet. The other methods fill dataOut
 * or return a result flag. GetBEDetail and getBCNum2 follow the same cross-company path: a remote
 * link-card call, a CusShareBrand brand filter, and a part_cus lookup of each customer's own part
 * code, then reads of that customer's finalized BC and BE documents. Values quoted into raw SQL
 * text pass through safeSql.
 */
package site.obvoro.common.trade;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.admin.services.options.user.ShowAllCus;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.PdmTools;

/**
 * Prototype scope makes Spring create a new instance on each lookup instead of sharing one
 * singleton.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class TAppDistributor extends CustomService {

    //销售明细统计
    public boolean GetBEDetail() throws WorkingException, ServiceExecuteException {
        // Lists the finalized BC and BE document lines in which customers that share Brand_ with
        // us handled their own counterpart of part Code_ within the date range.
        String brand = this.dataIn().head().getString("Brand_");//品牌
        String partCode = this.dataIn().head().getString("Code_"); //零件代码

        // Only the start date is checked here; AppDate_To is read below without a check.
        if (!this.dataIn().head().hasValue("AppDate_From"))
            throw new WorkingException("必须指定日期范围！");

        Datetime MinDate = this.dataIn().head().getFastDate("AppDate_From");
        // The end date is moved one day forward because TBDate_ may carry a time: for a To of day
        // D the bound becomes midnight of D+1, so BETWEEN keeps every time on day D.
        Datetime MaxDate = this.dataIn().head().getFastDate("AppDate_To").inc(DateType.Day, 1).toFastDate();

        //寻找配件在客户对应零件
        MysqlQuery cdsTmp1 = new MysqlQuery(this);
        // part_cus maps our part code to a customer corporation and that customer's part code; one
        // part may have rows for several customers.
        cdsTmp1.add("select CusPart_,CusCorpNo_ from %s ", "part_cus");
        // A null part code passes safeSql unchanged, and %s then writes the text null inside the
        // quotes.
        cdsTmp1.add("where CorpNo_='%s' and PartCode_='%s' ", this.getCorpNo(), safeSql(partCode));
        cdsTmp1.open();

        DataSet data = new DataSet();
        DataSet cdsTmp2 = new DataSet();

        //获取供货方所有卡号
        ServiceSign svr = AdminServices.ApiLinkCard.getLinkBySupCode.callRemote(new CenterToken(this),
                DataRow.of("SupCorpNo_", this.getCorpNo()));
        // A failed remote call aborts the report with the remote message before any output rows
        // exist.
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }

        DataSet dataSet = svr.dataOut();
        while (dataSet.fetch()) {
            // Cards missing either the customer code or the downstream customer code are skipped,
            // so only fully linked customers go on.
            if (Utils.isEmpty(dataSet.getString("CusCode_")) || Utils.isEmpty(dataSet.getString("DownCusCode_"))) {
                continue;
            }
            data.append();
            data.setValue("CusCode_", dataSet.getString("CusCode_"));
            data.setValue("CardNo_", dataSet.getString("CardNo_"));
        }

        //获取有配件品牌的卡号
        MysqlQuery ds = new MysqlQuery(this);
        // CusShareBrand lists the link cards that share the given brand with this corporation.
        ds.add("select LinkCard_ from %s where CorpNo_='%s' and Brand_='%s'",
                "CusShareBrand", this.getCorpNo(), safeSql(brand));
        ds.open();


        while (data.fetch()) {
            // locate searches the whole CusShareBrand result for this card number; only customers
            // whose card shares the brand reach cdsTmp2.
            if (ds.locate("LinkCard_", data.getString("CardNo_"))) {
                cdsTmp2.append();
                cdsTmp2.setValue("CusCode_", data.getString("CusCode_"));
            }
        }

        //销售明细统计
        DataSet dataOut = this.dataOut();
        while (cdsTmp2.fetch()) {
            // locate stops at the first part_cus row for this customer corporation, so only one
            // customer part code per customer is queried.
            if (cdsTmp1.locate("CusCorpNo_", cdsTmp2.getString("CusCode_"))) {
                String corpNo = cdsTmp1.getString("CusCorpNo_");
                String cusPart = cdsTmp1.getString("CusPart_");

                // ds is reused for the sales query; clear drops the earlier SQL text and rows,
                // which are no longer needed once the brand lookup is done.
                ds.clear();
                ds.add("select h.CorpNo_,h.TBNo_,h.TBDate_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,b.Num_");
                ds.add("from %s b", "TranB1B");
                ds.add("inner join %s h on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranB1H");
                ds.add("where b.CorpNo_='%s' and b.PartCode_='%s'", safeSql(corpNo), safeSql(cusPart));
                // The BC branch reads TranB1 tables and the BE branch reads TranB2 tables; both
                // keep only headers with Final_=1 in the extended date range.
                ds.add("and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1", MinDate, MaxDate, TBType.BC.name());
                ds.add("union all");
                ds.add("select h.CorpNo_,h.TBNo_,h.TBDate_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,b.Num_");
                ds.add("from %s b", "TranB2B");
                ds.add("inner join %s h on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranB2H");
                ds.add("where b.CorpNo_='%s' and b.PartCode_='%s'", safeSql(corpNo), safeSql(cusPart));
                ds.add("and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1", MinDate, MaxDate, TBType.BE.name());
                ds.open();

                // Rows from each customer are appended to the same dataOut, so output accumulates
                // across all matched customers.
                dataOut.appendDataSet(ds);
                // The loop walks every row of dataOut, including rows added for earlier customers,
                // and fills ShortName_ from the OurInfoList cache keyed by the row's CorpNo_.
                while (dataOut.fetch()) {
                    String bookno = dataOut.getString("CorpNo_");
                    String shortName = OurInfoList.getShortName(bookno);
                    dataOut.setValue("ShortName_", shortName);
                }
            }
        }
        // Sorting is applied once, after all customers are collected, so rows from different
        // customers interleave by date.
        dataOut.setSort(new String[]{"TBDate_"});
        return true;
    }

    // 转义写入SQL字符串常量中的值
    private static String safeSql(String value) {
        // null is returned as is, so callers still get a null for absent input.
        if (value == null)
            return null;
        // Backslashes are doubled and single quotes doubled, so O'Neil becomes O''Neil and a\b
        // becomes a\\b inside a quoted SQL literal.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Both dates are declared required. Lists non-return purchase headers with Status_=1 where
     * this corporation is the supplier, with the customer name and a looked-up salesman name.
     */
    @DataValidates({
            @DataValidate(value = "TBDate_From", message = "%s 不允许为空"),
            @DataValidate(value = "TBDate_To", message = "%s 不允许为空")
    })
    public DataSet GetDistributor_1List(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(this);
        // Returns (IsReturn_=1) and headers with any other status are excluded.
        f.byParam("H.Status_=1 and H.IsReturn_=0");
        f.byField("H.SupCode_", this.getCorpNo());
        // 审查用户管辖的客户
        if (!ShowAllCus.isOn(this))
            f.byField("H.AppUser_", this.getUserCode());

        // The optional CorpNo_ narrows the list to one purchasing company.
        if (headIn.hasValue("CorpNo_"))
            f.byField("h.CorpNo_", headIn.getString("CorpNo_"));

        // Unlike GetBEDetail, the To date is not moved forward a day here.
        f.byBetween("H.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        //查询业务
        if (headIn.hasValue("SalesCode_"))
            f.byField("cs.SalesCode_", headIn.getString("SalesCode_"));

        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));

        f.add("select H.TBNo_,H.TBDate_,H.CorpNo_,ci.Name_,H.SalesCode_,");
        f.add("H.IsReturn_,H.TOriAmount_");
        f.add("from %s H ", "PurH");
        // The cusinfo join uses this corporation's own customer records, matched by the
        // purchaser's corporation code.
        f.add("inner join %s ci on ci.CorpNo_=N'%s' and H.CorpNo_=ci.Code_ ", "cusinfo", this.getCorpNo());
        // This inner join drops headers whose customer has no CusSales row, and a customer with
        // several CusSales rows repeats the header once per row.
        f.add("inner join %s cs on cs.CorpNo_=ci.CorpNo_ and cs.CusCode_=H.CorpNo_ ", "CusSales");
        f.setOrderText("order by H.TBDate_ desc,H.SupCode_,H.TBNo_");
        MysqlQuery cdsTmp = f.openReadonly();

        // SalesName_ is filled row by row from the UserList cache; an unknown code gets whatever
        // that cache returns.
        while (cdsTmp.fetch()) {
            String salesCode = cdsTmp.getString("SalesCode_");
            cdsTmp.setValue("SalesName_", UserList.getName(salesCode));
        }
        return cdsTmp.setState(1).disableStorage();
    }

    /**
     * Both dates are required. Lists unfinished lines (Finish_=0) of finalized OD orders of this
     * corporation, with customer short name and delivery quantities.
     */
    @DataValidates({
            @DataValidate(value = "TBDate_From", message = "%s 不允许为空"),
            @DataValidate(value = "TBDate_To", message = "%s 不允许为空")
    })
    public DataSet GetDistributor_2List(IHandle handle, DataSet dataIn) {
        MysqlQuery query = null;
        DataRow headIn = dataIn.head();

        BuildQuery f = new BuildQuery(this);
        f.byField("oh.CorpNo_", this.getCorpNo());
        f.byBetween("oh.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        f.byField("oh.TB_", TBType.OD.name());

        f.byParam("oh.Final_=1 and ob.Finish_=0");

        if (headIn.hasValue("CusCode_"))
            f.byField("oh.CusCode_", headIn.getString("CusCode_"));

        // Without the show-all-customers option, only orders entered by the current user are
        // listed.
        if (!ShowAllCus.isOn(this))
            f.byField("oh.AppUser_", this.getUserCode());

        {   //滤过历史记录
            // When the hide-history option is on, ADay receives a day count: with 30, only orders
            // dated on or after 30 days before today remain, on top of the requested range.
            Variant ADay = new Variant();
            if (HideHistory.isHideHistoryData(this, ADay))
                f.byParam(String.format("oh.TBDate_>='%s'",
                        new FastDate().inc(DateType.Day, -ADay.getInt()).toString()));
        }

        //是否打开审查商品用户分管
        if (PdmTools.enableUserAccredit(this)) {
            //审查商品用户分管
            String where = String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(ci.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", this.getCorpNo(), this.getUserCode());
            // Both exists tests are prefix matches: a UserAccredit row with ObjCode_ 01 grants
            // type 0102. The customer's type and the part's type must each be granted to the
            // current user.
            f.byParam(where);
            where = String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", this.getCorpNo(), this.getUserCode());
            f.byParam(where);
        }

        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));

        f.add("select oh.CusCode_,ci.ShortName_ as CusName_,oh.TBDate_, ");
        f.add("oh.TBNo_,ob.It_,ob.PartCode_,ob.Desc_,ob.Spec_,ob.Unit_,ob.Num_,ob.OutNum_, ");
        f.add("ob.RetNum_,ob.CusPurNo_,ob.CusPurIt_,ob.OutDate_ ");
        // The corporation filter sits in the join conditions as well as in the BuildQuery where
        // clause.
        f.add("from %s ob inner join %s oh on ob.CorpNo_=N'%s' ", "OrdB", "OrdH", this.getCorpNo());
        f.add("and oh.CorpNo_=N'%s' and ob.TBNo_=oh.TBNo_ ", this.getCorpNo());
        f.add("inner join %s ci on ci.CorpNo_=oh.CorpNo_ and ci.Code_=oh.CusCode_ ", "cusinfo");
        f.add("inner join %s pi on pi.CorpNo_=ob.CorpNo_ and pi.Code_=ob.PartCode_ ", "PartInfo");
        f.setOrderText("order by oh.TBDate_ desc,oh.CusCode_");
        query = f.openReadonly();
        return query.setState(1);
    }

    /**
     * Both dates are required. Lists this corporation's non-return TranB1H sales headers with
     * Status_=1, the customer short name and a looked-up salesman name.
     */
    @DataValidates({
            @DataValidate(value = "TBDate_From", message = "%s 不允许为空"),
            @DataValidate(value = "TBDate_To", message = "%s 不允许为空")
    })
    public DataSet GetDistributor_3List(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(this);
        f.byField("H.CorpNo_", this.getCorpNo());
        f.byParam("H.Status_=1 and H.IsReturn_=0");
        f.byBetween("H.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        // 审查用户管辖的客户
        if (!ShowAllCus.isOn(this))
            f.byField("H.AppUser_", this.getUserCode());
        //查询其中一家客户
        if (headIn.hasValue("CusCode_"))
            f.byField("H.CusCode_", headIn.getString("CusCode_"));

        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));

        f.add("select H.TBNo_,H.TBDate_,H.CusCode_,O.ShortName_,H.SalesCode_,H.IsReturn_");
        f.add("from %s H ", "TranB1H");
        // Headers whose customer code has no cusinfo row of this corporation are dropped by the
        // inner join.
        f.add("inner join %s O on O.CorpNo_=N'%s' and H.CusCode_=O.Code_ ", "cusinfo", this.getCorpNo());
        f.setOrderText("order by H.TBDate_ desc,H.CusCode_,H.TBNo_");
        MysqlQuery cdsTmp = f.openReadonly();
        while (cdsTmp.fetch()) {
            String salesCode = cdsTmp.getString("SalesCode_");
            cdsTmp.setValue("SalesName_", UserList.getName(salesCode));
        }
        return cdsTmp.setState(1).disableStorage();
    }

    /**
     * Always fails with a no-longer-provided message and runs no query.
     */
    public boolean GetDistributor_4List() {
        return fail("此服务不再提供！");
    }

    //弹出客户资料
    public boolean GetDistributor_5List() throws WorkingException, ServiceExecuteException {
        // Fills dataOut with enabled customers whose SalesMode_ is 0, optionally filtered by
        // salesman, code, order activity, user grants and link status.
        MysqlQuery query = null;
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("c.CorpNo_", this.getCorpNo());
        f.byField("c.Disable_", false);
        f.byField("c.SalesMode_", 0);

        // With show-all on, the caller may choose a salesman. Otherwise the list is forced to
        // customers whose salesman is the current user.
        if (ShowAllCus.isOn(this)) {
            if (headIn.hasValue("SalesCode_"))
                f.byField("c.SalesCode_", headIn.getString("SalesCode_"));
        } else {
            f.byField("c.SalesCode_", this.getUserCode());
        }

        if (headIn.hasValue("Code_"))
            f.byField("c.Code_", headIn.getString("Code_"));

        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));

        // The order-activity filter applies only when Date_From is given: a false Order keeps
        // customers with no OrdH order in the range, and a true Order keeps customers with at
        // least one.
        if (headIn.hasValue("Date_From")) {
            Variant ADay = new Variant();
            boolean hideHistory = HideHistory.isHideHistoryData(this, ADay);
            if (!headIn.getBoolean("Order")) {
                // With hide-history on, orders older than ADay days before today do not count. A
                // customer whose only orders are that old counts as having none.
                if (hideHistory)
                    f.byParam(String.format("not exists(select TBNo_ from %s where CorpNo_='%s' and CusCode_=c.Code_ " +
                                    "and TBDate_ between '%s' and '%s' and TBDate_>='%s')", "OrdH", this.getCorpNo(),
                            headIn.getFastDate("Date_From"), headIn.getFastDate("Date_To"),
                            new FastDate().inc(DateType.Day, -ADay.getInt()).toString()));
                else
                    f.byParam(String.format("not exists(select TBNo_ from %s where CorpNo_='%s' and CusCode_=c.Code_ " +
                                    "and TBDate_ between '%s' and '%s')", "OrdH", this.getCorpNo(),
                            headIn.getFastDate("Date_From"), headIn.getFastDate("Date_To")));
            } else {
                if (hideHistory)
                    f.byParam(String.format("exists(select TBNo_ from %s where CorpNo_='%s' and CusCode_=c.Code_ " +
                                    "and TBDate_ between '%s' and '%s' and TBDate_>='%s')", "OrdH", this.getCorpNo(),
                            headIn.getFastDate("Date_From"), headIn.getFastDate("Date_To"),
                            new FastDate().inc(DateType.Day, -ADay.getInt())));
                else
                    f.byParam(String.format("exists(select TBNo_ from %s where CorpNo_='%s' and CusCode_=c.Code_ " +
                                    "and TBDate_ between '%s' and '%s')", "OrdH", this.getCorpNo(),
                            headIn.getFastDate("Date_From"), headIn.getFastDate("Date_To")));
            }
        }

        //是否打开审查商品用户分管
        if (PdmTools.enableUserAccredit(this)) {
            // The same prefix grant test as in GetDistributor_2List, applied to the customer's
            // ObjType_.
            String where = String.format("exists(select * from %s where CorpNo_='%s' and UserCode_=N'%s' and left(c.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", this.getCorpNo(), this.getUserCode());
            f.byParam(where);
        }

        // 只查询已关联企业的客户
        if ("1".equals(headIn.getString("ConnStatus"))) {
            // ConnStatus 1 keeps only customers linked to a corporation through a non-empty
            // VineCorp_.
            f.byParam("(c.VineCorp_ is not null) and (c.VineCorp_<>'')");
        }

        f.add("select c.Code_,c.ShortName_,c.Tel1_,c.Contact_,c.CusType_,");
        f.add("c.Mobile_,c.Address_,c.SalesCode_,c.VineCorp_,c.ERPCode_");
        f.add("from %s c ", "cusinfo");

        query = f.open();
        query.first();
        while (query.fetch()) {
            // ConnStatus 2 is applied after the query, so MaxRecord_ limits rows before this
            // filter and fewer rows than the maximum may come back.
            if ("2".equals(headIn.getString("ConnStatus"))) {
                String corpNo = query.getString("VineCorp_");
                String industryCode = OurInfoList.getIndustryCode(corpNo);
                // 只保留行业为YJ003或HZJS01的客户
                if (!"YJ003".equals(industryCode) && !"HZJS01".equals(industryCode)) {
                    continue;
                }
            }

            this.dataOut().append();
            this.dataOut().copyRecord(query.current(), new String[0]);
            // 取业务员名称
            String salesCode = query.getString("SalesCode_");
            // The salesman name comes from the UserList cache, keyed by the customer's SalesCode_.
            this.dataOut().setValue("SalesName_", UserList.getName(salesCode));
        }
        return true;
    }

    /**
     * Lists stock parts that match the filters and adds two sold quantities per part. BCNum1_ is
     * this corporation's own finalized BC and BE quantity, and BCNum2_ is the quantity from
     * downstream customers.
     */
    public boolean GetDistributor_6List() throws WorkingException {
        // Uses hasValue, so an empty AppDate_From fails this check.
        if (!this.dataIn().head().hasValue("AppDate_From"))
            throw new WorkingException("必须指定日期范围！");

        Datetime dateFrom = this.dataIn().head().getFastDate("AppDate_From");
        // Same one-day extension as in GetBEDetail, so the whole last day is included.
        Datetime dateTo = this.dataIn().head().getFastDate("AppDate_To").inc(DateType.Day, 1).toFastDate();

        MysqlQuery ds1 = new MysqlQuery(this);
        // Each branch totals per part, and the outer group merges the two branch rows: a part with
        // 5 in BC and 3 in BE yields Num1_ 8.
        ds1.add("select PartCode_,sum(Num1_) as Num1_ from (");

        ds1.add("select b.PartCode_,sum(b.Num_) as Num1_ from %s h", "TranB1H");
        ds1.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ", "TranB1B");
        ds1.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s'", getCorpNo(), dateFrom, dateTo);
        ds1.add("and h.TB_='%s' and h.Final_=1", TBType.BC.name());
        ds1.add("group by b.PartCode_");

        ds1.add("union all");

        ds1.add("select b.PartCode_,sum(b.Num_) as Num1_ from %s h", "TranB2H");
        ds1.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        ds1.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s'", getCorpNo(), dateFrom, dateTo);
        ds1.add("and h.TB_='%s' and h.Final_=1", TBType.BE.name());
        ds1.add("group by b.PartCode_");

        ds1.add(")s group by s.PartCode_");
        ds1.openReadonly();

        //成品库存查询
        BuildQuery f = new BuildQuery(this);
        // Every filter below is optional and added only when the head has a value for it.
        f.byField("CorpNo_", getCorpNo());

        if (this.dataIn().head().hasValue("Brand_")) {
            f.byField("Brand_", this.dataIn().head().getString("Brand_"));
        }
        if (this.dataIn().head().hasValue("Class1_")) {
            f.byField("Class1_", this.dataIn().head().getString("Class1_"));
        }
        if (this.dataIn().head().hasValue("Class2_")) {
            f.byField("Class2_", this.dataIn().head().getString("Class2_"));
        }
        if (this.dataIn().head().hasValue("Class3_")) {
            f.byField("Class3_", this.dataIn().head().getString("Class3_"));
        }
        if (this.dataIn().head().hasValue("PushMonth_")) {
            f.byField("PushMonth_", this.dataIn().head().getInt("PushMonth_"));
        }
        // 设定查询的记录数
        if (this.dataIn().head().hasValue("MaxRecord_"))
            f.setMaximum(this.dataIn().head().getInt("MaxRecord_"));
        //设定查询关键字
        if (this.dataIn().head().hasValue("SearchText_")) {
            // The search text is matched against all ten listed columns, so a hit in any of them
            // keeps the part.
            f.byLink(new String[]{"Brand_", "Class1_",
                    "Class2_", "Class3_", "Code_", "Desc_", "Spec_",
                    "Barcode_", "IDCode_", "BoxCode_"}, this.dataIn().head().getString("SearchText_"));
        }

        f.add("select Class1_,Brand_,Class2_,Class3_,Code_,Desc_,Spec_,Unit_");
        f.add("from %s ", "viwPartStock");
        // Converting to gbk orders the Chinese class and brand names by their GBK encoding rather
        // than by the column's own collation.
        f.setOrderText("order by convert(Class1_ using gbk),convert(Brand_ using gbk),convert(Class2_ using gbk),convert(Class3_ using gbk)");
        MysqlQuery cdsTmp = f.open();

        // appendDataSet returns dataOut itself, so writes through ds2 fill the service output.
        DataSet ds2 = this.dataOut().appendDataSet(cdsTmp);
        ds2.first();
        while (ds2.fetch()) {
            //补销售数据 BCNum1_
            if (ds1.locate("PartCode_", ds2.getString("Code_"))) {
                ds2.setValue("BCNum1_", ds1.getDouble("Num1_"));
            }
            //补销售数据 BCNum2_
            double bcNum2 = this.getBCNum2(ds2.getString("Code_"), ds2.getString("Brand_"), dateFrom, dateTo);
            ds2.setValue("BCNum2_", bcNum2);
        }
        return true;
    }

    //补销售数据 BCNum2_
    private double getBCNum2(String code, String brand, Datetime minDate, Datetime maxDate) throws WorkingException {
        // Starts at zero, so a part with no matching customer reports 0.
        double num2 = 0;
        //寻找配件在客户对应零件
        MysqlQuery cdsTmp1 = new MysqlQuery(this);
        cdsTmp1.add("select CusPart_,CusCorpNo_ from %s ", "part_cus");
        cdsTmp1.add("where CorpNo_='%s' and PartCode_='%s' ", this.getCorpNo(), safeSql(code));
        cdsTmp1.open();

        DataSet data = new DataSet();
        DataSet cdsTmp2 = new DataSet();

        //获取供货方所有卡号
        ServiceSign svr = AdminServices.ApiLinkCard.getLinkBySupCode.callRemote(new CenterToken(this),
                DataRow.of("SupCorpNo_", this.getCorpNo()));
        // A remote failure here aborts the whole GetDistributor_6List call, not only this row.
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }

        DataSet dataSet = svr.dataOut();
        while (dataSet.fetch()) {
            if (Utils.isEmpty(dataSet.getString("CusCode_")) || Utils.isEmpty(dataSet.getString("DownCusCode_"))) {
                continue;
            }
            data.append();
            data.setValue("CusCode_", dataSet.getString("CusCode_"));
            data.setValue("CardNo_", dataSet.getString("CardNo_"));
        }

        //获取有配件品牌的卡号
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select LinkCard_ from %s where CorpNo_='%s' and Brand_='%s'",
                "CusShareBrand", this.getCorpNo(), safeSql(brand));
        ds.open();

        //获取有配件品牌的客户
        while (data.fetch()) {
            // Only customers whose link card shares the part's brand are kept; brand comes from
            // the stock row.
            if (ds.locate("LinkCard_", data.getString("CardNo_"))) {
                cdsTmp2.append();
                cdsTmp2.setValue("CusCode_", data.getString("CusCode_"));
            }
        }

        //销售明细统计
        while (cdsTmp2.fetch()) {
            // As in GetBEDetail, only the first part_cus row for each customer corporation is
            // used.
            if (cdsTmp1.locate("CusCorpNo_", cdsTmp2.getString("CusCode_"))) {
                // Each matching customer's BC plus BE quantity is added to the running total.
                num2 += this.getNum(cdsTmp1.getString("CusPart_"), cdsTmp1.getString("CusCorpNo_"), minDate, maxDate);
            }
        }
        return num2;
    }

    private double getNum(String partCode, String corpNo, Datetime minDate, Datetime maxDate) {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // The outer sum adds the two branch totals: 4 in BC and 6 in BE give 10.
        cdsTmp.add("select sum(Num_) as Num_ from (");

        cdsTmp.add("select sum(b.Num_) as Num_ from %s b", "TranB1B");
        cdsTmp.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
        cdsTmp.add("where b.CorpNo_='%s' and b.PartCode_='%s'", safeSql(corpNo), safeSql(partCode));
        // The document types are written as literals here, while the other methods use TBType
        // names.
        cdsTmp.add("and h.TBDate_ between '%s' and '%s' and h.TB_='BC' and h.Final_=1", minDate, maxDate);

        cdsTmp.add("union all");

        cdsTmp.add("select sum(b.Num_) as Num_ from %s b", "TranB2B");
        cdsTmp.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2H");
        cdsTmp.add("where b.CorpNo_='%s' and b.PartCode_='%s'", safeSql(corpNo), safeSql(partCode));
        cdsTmp.add("and h.TBDate_ between '%s' and '%s' and h.TB_='BE' and h.Final_=1", minDate, maxDate);

        cdsTmp.add(")s");
        cdsTmp.openReadonly();
        // The eof guard returns 0 when the query gives no row; otherwise the summed Num_ is read.
        return cdsTmp.eof() ? 0 : cdsTmp.getDouble("Num_");
    }
}
