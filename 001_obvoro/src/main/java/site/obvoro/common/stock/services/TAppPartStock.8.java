package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.options.corp.EnableSyncERP;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.ObjectTypeEntity;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.crm.services.TAppCusShareBrand;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.stock.bo.GetStockDetail;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.admin.entity.HistoryLevel;

@LastModified(name = "张三", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    // 加载仓库清单
    public boolean GetDfPartCWList() {
        boolean isCWCode = false;
        DataRow headIn = this.dataIn().head();
        if (headIn.hasValue("IsCWCode"))
            isCWCode = headIn.getBoolean("IsCWCode");

        BuildQuery f = new BuildQuery(this);
        f.byField("cw.CorpNo_", this.getCorpNo());
        f.byParam("cw.Disable_=0");
        if (headIn.hasValue("RepairedCW_")) {
            // -1 selects every warehouse whose RepairedCW_ lies between 0 and 2; any other value
            // must match exactly.
            if (headIn.getInt("RepairedCW_") == -1)
                f.byRange("cw.RepairedCW_", new String[]{"0", "2"});
            else
                f.byField("cw.RepairedCW_", headIn.getInt("RepairedCW_"));
        }
        // 权限控制，需要判断用户仓库权限
        if (isCWCode) {
            boolean syncErp = EnableSyncERP.isOn(this);
            // Passing the SyncERPToVine key turns the warehouse access filter off even when ERP
            // sync is on; only the key's presence is checked, not its value.
            if (this.dataIn().head().exists("SyncERPToVine")) {
                syncErp = false; //若有传入syncErpToVine操作，就不需要控制权限
            }
            if (syncErp) {
                // When active, only warehouses with a WHAccess row for the current corp and user
                // are listed.
                f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and cw.CWCode_=CWCode_ and UserCode_='%s')", "WHAccess", this.getCorpNo(), this.getUserCode()));
            }
        }
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"cw.CWCode_"}, headIn.getString("SearchText_"));

        f.add("select cw.CWCode_,cw.Remark_ from %s cw", "stockcwlist");
        f.setOrderText("order by cw.It_,cw.CWCode_");
        MysqlQuery cdsTmp = f.open();
        cdsTmp.first();
        // A warehouse code already present in dataOut is skipped, so each code appears at most
        // once even if the service is called again on a dataOut that already holds rows.
        while (cdsTmp.fetch()) {
            // 检查此数据是否已经载入过了
            if (!this.dataOut().locate("CWCode_", cdsTmp.getString("CWCode_"))) {
                this.dataOut().append().copyRecord(cdsTmp.current());
            }
        }
        return true;
    }

    // 修改商品的分类代码
    public boolean UpdateObjType() throws PartNotFindException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String objType = headIn.getString("ObjType_");
            if ("".equals(objType)) {
                return this.fail("对象分类代码不允许为空！");
            }
            // Only codes whose first four characters are "1003" are accepted; shorter or other
            // prefixes fail before any part is touched.
            if (!Utils.copy(objType, 1, "1003".length()).equals("1003")) {
                return this.fail("不能接受的对象分类代码！");
            }
            StringBuilder partCodes = new StringBuilder();
            // dataIn has one row per part to move; every row must name an existing part, and a
            // missing one throws PartNotFindException out of the transaction, so nothing from this
            // call is committed.
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                // Backslashes in the part code are doubled before the code is used as the entity
                // key and written into the log text.
                String partCode = this.dataIn().getString("Code_").replace("\\", "\\\\");
                EntityOne.open(this, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new PartNotFindException(partCode))
                        .update(item -> item.setObjType_(objType));
                partCodes.append(partCode).append(",");
            }

            // When the category code has no ObjectType record, the log shows the raw code instead
            // of a name.
            String objectName = EntityQuery.findOne(this, ObjectTypeEntity.class, objType)
                    .map(ObjectTypeEntity::getName_)
                    .orElse(objType);
            // Each code was appended with a trailing comma, so the last character is dropped; with
            // an empty dataIn the builder is empty and substring(0, -1) throws, so at least one
            // row is expected.
            String str = String.format("%s 将商品 %s 进行了移动分类，移动至 %s 下。", getSession().getUserName(), partCodes.substring(0, partCodes.length() - 1), objectName);
            HistoryLevel.Year1.append(this, str);

            tx.commit();
            return true;
        }
    }

    // 引入商品资料的商品记录
    public boolean Search_HistoryPart() {
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byParam("pi.Used_<2");

        if (headIn.hasValue("Code_")) {
            f.byField("pi.Code_", headIn.getString("Code_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }

        if (PdmTools.enableUserAccredit(this)) {
            // With user accreditation on, a part is shown only when its ObjType_ starts with an
            // ObjCode_ granted to this user, so a grant of "10" covers "1003" and "100301".
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.UPControl_,");
        f.add("pi.Desc_,pi.Spec_,pi.Unit_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.Used_");
        f.add("from %s pi", "PartInfo");
        // Text columns are converted to gbk for sorting so Chinese names order by their gbk
        // encoding rather than the column collation.
        f.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());

        // Stock is filled per row after the query, one total lookup per part, so cost grows with
        // the number of rows returned.
        while (dataOut().fetch()) {
            double stock = GetStockTotal.getStockNum(this, getCorpNo(), dataOut().getString("Code_"));
            dataOut().setValue("Stock_", stock);
        }
        return true;
    }

    // 返回商品的价格
    public boolean search_PartStock_Detail() {
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Code_", headIn.getString("PartCode_"));
        f.add("select OutUP_,OutUP2_,ListUP_ from %s", "PartInfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());

        return true;
    }

    //商品分析--类别
    public boolean Search_StockTotal_1() {
        DataRow headIn = this.dataIn().head();

        int num = 0;
        double amountTotal = 0;
        int numTotal = 0;
        double stockTotal = 0;

        BuildQuery f = new BuildQuery(this);
        // Grouping goes one level below the deepest class given: no Class1_ groups by Class1_,
        // Class1_ alone by Class2_, Class1_ and Class2_ by Class3_. Class2_ without Class1_ is
        // ignored.
        if (headIn.hasValue("Class1_")) {
            if (headIn.hasValue("Class2_"))
                f.add("select pi.Class3_ as Code_");
            else
                f.add("select pi.Class2_ as Code_");
        } else
            f.add("select pi.Class1_ as Code_");

        // The outer filter already drops zero stock, so Count_ and Num_ come out equal here and
        // the case branches always take their first arm.
        f.add(",sum(case when ps.Stock_<>0 then 1 else 0 end) as Count_,sum(ps.Stock_) as Stock_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_, count(*) as Num_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.byField("ps.CorpNo_", this.getCorpNo());
        f.byParam("ps.Stock_<>0");
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
            if (headIn.hasValue("Class2_")) {
                f.byField("pi.Class2_", headIn.getString("Class2_"));
                f.setGroup("group by pi.Class3_ order by Amount_ desc");
            } else
                f.setGroup("group by pi.Class2_ order by Amount_ desc");
        } else
            f.setGroup("group by pi.Class1_ order by Amount_ desc");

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

            num += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");

            numTotal += cdsTmp.getInt("Num_");
            stockTotal += cdsTmp.getDouble("Stock_");

        }

        // Shares are computed after the totals are known, rounded to four decimals; for amounts 30
        // and 70 they are 30 and 70. When the grand total is zero no share is set.
        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0)
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
        }

        // The totals row is appended after the shares pass, so it is not divided by itself; its
        // It_ follows the last group row and its share is fixed at 100.
        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", "合计");
        dataOut().setValue("Count_", num);
        dataOut().setValue("Num_", numTotal);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("Stock_", stockTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();

        return true;
    }

    //商品分析--品牌
    public boolean Search_StockTotal_2() {
        int num = 0;
        double amountTotal = 0;

        BuildQuery f = new BuildQuery(this);
        f.add("select pi.Brand_ as Code_,count(*) as Count_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.add("where ps.CorpNo_='%s' and ps.Stock_<>0", this.getCorpNo());
        // The group by clause is passed through the order text; "order by 3" sorts by the third
        // column, Amount_, largest first.
        f.setOrderText("group by pi.Brand_ order by 3 desc");

        MysqlQuery cdsTmp = f.open();

        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();

            num += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
        }

        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0)
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
        }

        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", "合计");
        dataOut().setValue("Count_", num);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    //商品分析--品牌下的大类
    public boolean Search_StockTotal_2_detail() {
        MysqlQuery cdsTmp;
        int count = 0;
        double amountTotal = 0;

        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("ps.CorpNo_", this.getCorpNo());
        f.byField("pi.Brand_", headIn.getString("Brand_"));
        f.byParam("ps.Stock_<>0");

        f.add("select pi.Class1_ as Code_,count(*) as Count_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.setOrderText("group by pi.Class1_ order by 3 desc");

        cdsTmp = f.open();

        cdsTmp.first();
        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();

            count += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
        }
        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0)
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
        }

        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", "合计");
        dataOut().setValue("Count_", count);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    //商品分析--仓库
    public boolean Search_StockTotal_3() {
        int num = 0;
        double amountTotal = 0;

        BuildQuery f = new BuildQuery(this);
        f.byField("ct.CorpNo_", this.getCorpNo());
        f.byParam("ct.Stock_<>0");
        // Only the stock rows for the current year and month are counted, so the result changes at
        // month change.
        f.byField("ct.YM_", (new Datetime()).getYearMonth());

        f.add("select ct.CWCode_ as Code_,count(*) as Count_,");
        f.add("sum(case when ct.Stock_<>0 then pi.InUP_*ct.Stock_ else 0 end) as Amount_");
        f.add("from %s ct", "StockNum");
        f.add("inner join %s pi on pi.CorpNo_='%s' and pi.Code_=ct.PartCode_", "PartInfo", this.getCorpNo());
        f.setOrderText("group by ct.CWCode_ order by 3 desc");

        MysqlQuery cdsTmp = f.open();

        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();

            num += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
        }
        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0)
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
        }

        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", "合计");
        dataOut().setValue("Count_", num);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    public boolean GetStockNum() {
        DataRow headIn = this.dataIn().head();
        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode)) {
            return this.fail("商品料号不允许为空！");
        }

        double stock;
        // With a warehouse code the stock is taken for that warehouse only; without one it is the
        // corp total.
        if (headIn.hasValue("CWCode_")) {
            String cwCode = headIn.getString("CWCode_");
            stock = GetStockDetail.getStockNum(this, partCode, cwCode);
        } else {
            stock = GetStockTotal.getStockNum(this, this.getCorpNo(), partCode);
        }
        this.dataOut().head().setValue("Stock_", stock);
        return true;
    }

    // 下载商品资料
    public boolean download_PartInfoForBrand() {
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byParam("pi.Used_<2");

        if (headIn.hasValue("PartCode_"))
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        if (headIn.hasValue("Brand_"))
            f.byField("pi.Brand_", headIn.getString("Brand_"));

        // 分类
        if (headIn.hasValue("Class1_"))
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            f.byField("pi.Class3_", headIn.getString("Class3_"));

        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Code_", "pi.Desc_", "pi.Spec_", "pi.IDCode_",
                    "pi.BoxCode_", "pi.Barcode_", "pi.Remark_"}, headIn.getString("SearchText_"));
        }

        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.Desc_,pi.Spec_,");
        f.add("pi.Unit_,pi.IDCode_,pi.BoxCode_,pi.Barcode_,pi.OldBarcode_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_");
        f.add("from %s pi", "PartInfo");
        f.setOrderText("order by convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 取得供应商商品对应的客户料号
    public boolean Search_PartCode() throws DataValidateException, SupNotFindException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        if ("".equals(supCode)) {
            return this.fail("供应商代码不允许为空！");
        }
        // The supplier's own corp number is resolved first, then our customer code inside that
        // corp; the part_cus lookup runs in the supplier's corp, not ours.
        String vineCorp = MySupCorpInfo.getSupCorpNo(this, this.getCorpNo(), supCode);
        String cusCode = TAppCusShareBrand.GetMyCusCode(this, vineCorp);

        String supPart = headIn.getString("Code_");
        // This check runs after the supplier and customer lookups, so a lookup exception can be
        // raised before a missing part code is reported.
        if ("".equals(supPart)) {
            return this.fail("供应商商品编号不允许为空！");
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", vineCorp);
        f.byField("CusCode_", cusCode);
        f.byField("PartCode_", supPart);
        f.add("select CusPart_ from %s", "part_cus");
        MysqlQuery cdsTmp = f.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }
}
