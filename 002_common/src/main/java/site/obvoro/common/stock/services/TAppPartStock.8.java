package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.UserList;
import site.obvoro.common.admin.services.options.corp.EnableSyncERP;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.crm.entity.ObjectTypeEntity;
import site.obvoro.common.crm.services.TAppCusShareBrand;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.utils.PdmTools;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.stock.bo.GetStockDetail;
import site.obvoro.common.stock.bo.GetStockTotal;

@Component
@Scope("prototype")
@LastModified(name="王磊", date="2024-03-15")
public class TAppPartStock extends CustomService {
    private @Autowired UserList userList;

    // 返回内容 CWCode_,ManageCode_,ManageName_,Remark_
    public boolean GetDfPartCWList() {
        boolean isCWCode = false;
        DataRow headIn = this.dataIn().head();
        if (headIn.hasValue("IsCWCode")) {
            isCWCode = headIn.getBoolean("IsCWCode");
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("cw.CorpNo_", this.getCorpNo());
        f.byParam("cw.Disable_=0"); // 查找未停用的仓库
        if (headIn.hasValue("RepairedCW_")) {
            // A value of -1 is a wildcard meaning "any RepairedCW_ from 0 through 2"; any other
            // value is matched exactly, and an absent value applies no filter on this column.
            if (headIn.getInt("RepairedCW_") == -1) {
                // RepairedCW_ 为 -1 时，取 0 到 2 的范围
                f.byRange("cw.RepairedCW_", new String[] {"0", "2"});
            } else {
                f.byField("cw.RepairedCW_", headIn.getInt("RepairedCW_"));
            }
        }
        if (isCWCode) {
            // 仅 isCWCode 为 true 时，SyncERPToVine 方可生效
            // 如果 dataIn 中有 SyncERPToVine，则不需要同步 ERP 仓库
            var syncERP = EnableSyncERP.isOn(this);
            // Only the presence of the SyncERPToVine key matters, not its value; even false turns
            // off the per-user warehouse restriction.
            if (this.dataIn().head().exists("SyncERPToVine")) {
                syncERP = false;
            }
            // When sync is on, a warehouse is returned only if WHAccess holds a row for this corp,
            // this warehouse and the current user, so a user with no rows gets an empty list.
            if (syncERP) {
                // 只取当前用户有权限的仓库
                f.byParam(String.format(
                        "exists(select * from %s where CorpNo_='%s' and cw.CWCode_=CWCode_ and UserCode_='%s')",
                        "WHAccess", getCorpNo(), getUserCode()));
            }
        }
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[] {"cw.CWCode_"}, headIn.getString("SearchText_"));
        }
        f.add("select cw.CWCode_,cw.Remark_,cw.ManageCode_ from %s cw", "stockcwlist");
        f.setOrderText("order by cw.It_,cw.CWCode_");
        MysqlQuery cdsTmp = f.open();
        for (cdsTmp.first(); cdsTmp.fetch(); ) {
            // The same warehouse code is appended only once; a later duplicate row is skipped, so
            // the first row in It_, CWCode_ order wins.
            if (!dataOut().locate("CWCode_", cdsTmp.getString("CWCode_"))) {
                dataOut().append().copyRecord(cdsTmp.current());
                // 赋值负责人姓名
                String manageCode = cdsTmp.getString("ManageCode_");
                dataOut().setValue("ManageCode_", manageCode);
                // ManageName_ is not a column of the query; it is looked up from the cached user
                // list by the manager code.
                dataOut().setValue("ManageName_", userList.getName(manageCode));
            }
        }
        return true;
    }

    // 更新商品数据表的分类代码
    public boolean UpdateObjType() throws PartNotFindException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String objType = headIn.getString("ObjType_");
            // 验证对象分类
            if ("".equals(objType)) {
                return this.fail(Lang.as("对象分类代码不允许为空！"));
            }
            //1003或是其子类可以接收这个分类代码
            if (!Utils.copy(objType, 1, "1003".length()).equals("1003")) {
                return this.fail(Lang.as("不能接受的对象分类代码！"));
            }
            //获取商品代码
            StringBuilder partCodes = new StringBuilder();
            dataIn().first();
            while (dataIn().fetch()) {
                // Backslashes in the code are doubled before the lookup, so the doubled form is
                // also what appears in the history text.
                String partCode = dataIn().getString("Code_").replace("\\", "\\\\");
                // A single missing part throws and leaves the transaction uncommitted, so none of
                // the earlier parts in this call keep the new category.
                EntityOne.open(this, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new PartNotFindException(partCode))
                        .update(item -> item.setObjType_(objType));
                partCodes.append(partCode).append(",");
            }
            //获取分类名称
            String objectName = EntityQuery.findOne(this, ObjectTypeEntity.class, objType)
                    .map(ObjectTypeEntity::getName_)
                    .orElse(objType);
            //保存历程
            String str = String.format(Lang.as("%s 将商品 %s 进行了移动分类，移动至 %s 下。"),
                    this.getSession().getUserName(),
                    partCodes.substring(0, partCodes.length() - 1),
                    objectName);
            // The history entry is written inside the same transaction, so it is saved only
            // together with the category updates.
            HistoryLevel.Year1.append(this, str);
            tx.commit();
            return true;
        }
    }

    // 返回内容 DsPartInfo
    public boolean Search_HistoryPart() {
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", getCorpNo());
        f.byParam("pi.Used_<2"); // 如果为停用的商品，则不需要抓取
        if (headIn.hasValue("Code_")) {
            f.byField("pi.Code_", headIn.getString("Code_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }
        // When user accreditation is on, a part is visible only if one of the user's granted
        // ObjCode_ values is a prefix of its ObjType_, so granting 1003 also covers 100301.
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(
                    String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                            "UserAccredit", getCorpNo(), getUserCode()));
        }
        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.UPControl_,");
        f.add("pi.Desc_,pi.Spec_,pi.Unit_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.Used_");
        f.add("from %s pi", "PartInfo");
        // Converting to gbk makes Chinese brand and class names sort by their GBK byte order
        // instead of the column collation.
        f.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        // 加入商品的库存
        while (dataOut().fetch()) {
            dataOut().setValue("Stock_", GetStockTotal.getStockNum(this, getCorpNo(), dataOut().getString("Code_")));
        }
        return true;
    }

    //作用：获取商品的明细价格
    public boolean search_PartStock_Detail() {
        var headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Code_", headIn.getString("PartCode_"));
        f.add("select OutUP_,OutUP2_,ListUP_ from %s", "PartInfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 按商品分类进行统计
    public boolean Search_StockTotal_1() {
        DataRow headIn = dataIn().head();
        int countTotal = 0;//总数量
        double amountTotal = 0;//总金额
        int Num_Total = 0;
        double StockTotal_ = 0;

        BuildQuery f = new BuildQuery(this);
        // The grouping level goes one level below the deepest class given: no Class1_ gives
        // Class1_ groups, Class1_ alone gives Class2_ groups, and Class1_ with Class2_ gives
        // Class3_ groups. Class2_ without Class1_ is ignored.
        if (headIn.hasValue("Class1_")) {
            if (headIn.hasValue("Class2_")) {
                f.add("select pi.Class3_ as Code_");
            } else {
                f.add("select pi.Class2_ as Code_");
            }
        } else {
            f.add("select pi.Class1_ as Code_");
        }
        // Because the where clause already keeps only rows with Stock_<>0, Count_ and Num_ come
        // out equal, and the case in Amount_ never takes its else branch.
        f.add(",sum(case when ps.Stock_<>0 then 1 else 0 end) as Count_,sum(ps.Stock_) as Stock_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_, count(*) as Num_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.byField("ps.CorpNo_", getCorpNo());
        f.byParam("ps.Stock_<>0");
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
            if (headIn.hasValue("Class2_")) {
                f.byField("pi.Class2_", headIn.getString("Class2_"));
                f.setGroup("group by pi.Class3_ order by Amount_ desc");
            } else {
                f.setGroup("group by pi.Class2_ order by Amount_ desc");
            }
        } else {
            f.setGroup("group by pi.Class1_ order by Amount_ desc");
        }
        MysqlQuery cdsTmp = f.open();
        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Num_", cdsTmp.getInt("Num_"));
            dataOut().setValue("Stock_", cdsTmp.getDouble("Stock_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();
            // 进行计量
            countTotal += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
            Num_Total += cdsTmp.getInt("Num_");
            StockTotal_ += cdsTmp.getDouble("Stock_");
        }
        // 计算百份比
        dataOut().first();
        while (dataOut().fetch()) {
            // With a zero total every row is left without AmountPercent_, yet the total row below
            // is still set to 100.
            if (amountTotal != 0) {
                // The share is a percent rounded to four places; for example, an amount of 250 out
                // of a total of 1000 gives 25.
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
            }
        }
        dataOut().append();
        // The total row is numbered one past the last group row, so It_ stays continuous: three
        // groups give 1, 2, 3 and a total row of 4.
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", Lang.as("合计"));
        dataOut().setValue("Count_", countTotal);
        dataOut().setValue("Num_", Num_Total);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("Stock_", StockTotal_);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    // 按品牌分类进行统计
    public boolean Search_StockTotal_2() {
        int Countsum = 0;//总数量
        double Amountsum = 0;//总金额

        BuildQuery f = new BuildQuery(this);
        f.add("select pi.Brand_ as Code_,count(*) as Count_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.add("where ps.CorpNo_='%s' and ps.Stock_<>0", getCorpNo());
        // The group by clause is passed in as the order text so that it follows the where clause;
        // order by 3 means the third column, Amount_.
        f.setOrderText("group by pi.Brand_ order by 3 desc");
        MysqlQuery cdsTmp = f.open();
        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();
            // 进行计量
            Countsum += cdsTmp.getInt("Count_");
            Amountsum += cdsTmp.getDouble("Amount_");
        }

        // 计算百份比
        dataOut().first();
        while (dataOut().fetch()) {
            if (Amountsum != 0) {
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / Amountsum * 100, -4));
            }
        }

        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", Lang.as("合计"));
        dataOut().setValue("Count_", Countsum);
        dataOut().setValue("Amount_", Amountsum);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    public boolean Search_StockTotal_2_detail() {
        int countTotal = 0;//总数量
        double amountTotal = 0;//总金额
        DataRow headIn = dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("ps.CorpNo_", getCorpNo());
        // Brand_ is always used as a filter, so a missing Brand_ matches only parts whose brand
        // equals an empty string.
        f.byField("pi.Brand_", headIn.getString("Brand_"));
        f.byParam("ps.Stock_<>0");
        f.add("select pi.Class1_ as Code_,count(*) as Count_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.setOrderText("group by pi.Class1_ order by 3 desc");
        MysqlQuery cdsTmp = f.open();

        for (cdsTmp.first(); cdsTmp.fetch(); ) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();
            // 进行计量
            countTotal += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
        }
        // 计算百份比
        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0) {
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
            }
        }
        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", Lang.as("合计"));
        dataOut().setValue("Count_", countTotal);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    // 按仓库分类进行统计
    public boolean Search_StockTotal_3() {
        int Countsum = 0;//总数量
        double Amountsum = 0;//总金额

        BuildQuery f = new BuildQuery(this);
        f.byField("ct.CorpNo_", getCorpNo());
        f.byParam("ct.Stock_<>0");
        // Only StockNum rows for the current month are counted, so the totals show this month's
        // figures by warehouse.
        f.byField("ct.YM_", new Datetime().getYearMonth());
        f.add("select ct.CWCode_ as Code_,count(*) as Count_,");
        f.add("sum(case when ct.Stock_<>0 then pi.InUP_*ct.Stock_ else 0 end) as Amount_");
        f.add("from %s ct", "StockNum");
        // Each StockNum row counts once, so Count_ is the number of part rows in the warehouse
        // that hold nonzero stock.
        f.add("inner join %s pi on pi.CorpNo_='%s' and pi.Code_=ct.PartCode_", "PartInfo", getCorpNo());
        f.setOrderText("group by ct.CWCode_ order by 3 desc");
        MysqlQuery cdsTmp = f.open();
        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();
            // 进行计量
            Countsum += cdsTmp.getInt("Count_");
            Amountsum += cdsTmp.getDouble("Amount_");
        }

        // 计算百份比
        dataOut().first();
        while (dataOut().fetch()) {
            if (Amountsum != 0) {
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / Amountsum * 100, -4));
            }
        }
        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", Lang.as("合计"));
        dataOut().setValue("Count_", Countsum);
        dataOut().setValue("Amount_", Amountsum);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    // 取得指定商品或仓库的库存数量
    public boolean GetStockNum() {
        DataRow headIn = this.dataIn().head();
        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode)) {
            return this.fail(Lang.as("商品料号不允许为空！"));
        }
        double stock;
        // With a warehouse code the stock of that warehouse alone is returned; without one, the
        // total across all warehouses.
        if (headIn.hasValue("CWCode_")) {
            String cwCode = headIn.getString("CWCode_");
            stock = GetStockDetail.getStockNum(this, partCode, cwCode);
        } else {
            stock = GetStockTotal.getStockNum(this, getCorpNo(), partCode);
        }
        this.dataOut().head().setValue("Stock_", stock);
        return true;
    }

    //下载商品资料
    public boolean download_PartInfoForBrand() {
        DataRow headIn = dataIn().head(); // PartCode_ 为空，返回所有列表记录
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", getCorpNo());
        f.byParam("pi.Used_<2"); // 如果为停用的商品，则不需要抓取
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        if (headIn.hasValue("Class3_")) {
            f.byField("pi.Class3_", headIn.getString("Class3_"));
        }
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Code_", "pi.Desc_", "pi.Spec_", "pi.IDCode_", "pi.BoxCode_", "pi.Barcode_", "pi.Remark_",}, headIn.getString("SearchText_"));
        }
        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.Desc_,pi.Spec_,");
        f.add("pi.Unit_,pi.IDCode_,pi.BoxCode_,pi.Barcode_,pi.OldBarcode_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_");
        f.add("from %s pi", "PartInfo");
        f.setOrderText("order by convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 根据供应商代码与供应商商品代码，找到己方的商品代码
    public boolean Search_PartCode() throws DataValidateException, SupNotFindException, WorkingException {
        var headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        if ("".equals(supCode)) {
            return this.fail(Lang.as("供应商代码不允许为空！"));
        }
        // The supplier code is turned into the supplier's own corp number, then into the customer
        // code that supplier uses for us, because part_cus rows are stored under the supplier's
        // corp.
        String vineCorp = MySupCorpInfo.getSupCorpNo(this, this.getCorpNo(), supCode);
        String cusCode = TAppCusShareBrand.GetMyCusCode(this, vineCorp);

        String supPart = headIn.getString("Code_");
        if ("".equals(supPart)) {
            return this.fail(Lang.as("供应商商品编号不允许为空！"));
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", vineCorp);
        f.byField("CusCode_", cusCode);
        f.byField("PartCode_", supPart);
        f.add("select CusPart_ from %s", "part_cus");
        MysqlQuery cdsTmp = f.open();
        // No match gives an empty result with success, not a failure.
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    //找出期间内已生效的 BC 与 BE 单据中所用商品的信息
    public boolean Get_PartInfo() {
        DataRow headIn = this.dataIn().head();
        String fromDate = headIn.getFastDate("TBDate_From").getDate();
        String toDate = headIn.getFastDate("TBDate_To").getDate();

        BuildQuery f = new BuildQuery(this);
        f.add("select * from %s pi", "PartInfo");
        // A part is included if it appears on at least one final BC document or one final BE
        // document dated within the range, both ends included.
        f.add("where pi.CorpNo_='%s' and (exists(select h.TBNo_ from %s h", getCorpNo(), "TranB1H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        // The dates are formatted into the SQL text as plain date strings, so TBDate_ values that
        // also carry a time on the last day would fall outside a between on dates alone.
        f.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1", getCorpNo(), fromDate, toDate, TBType.BC.name());
        f.add("and pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_) or");
        f.add("exists(select h.TBNo_ from %s h", "TranB2H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        f.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1", getCorpNo(), fromDate, toDate, TBType.BE.name());
        f.add("and pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_))");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }
}
