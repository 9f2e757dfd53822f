package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.core.TBType;
import site.obvoro.common.crm.CrmTools;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.ScmTools;

@LastModified(name = "王小明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    /**
     * 搜寻日期范围内已生效的 BC、BE 单据中出现过的商品
     */
    public boolean Get_PartInfo() {
        DataRow headIn = dataIn().head();

        // Both dates are read as FastDate and formatted to plain dates, so any time part of the
        // input is ignored.
        String fromDate = headIn.getFastDate("TBDate_From").getDate();
        String toDate = headIn.getFastDate("TBDate_To").getDate();

        BuildQuery query = new BuildQuery(this);
        query.add("select * from %s pi", "PartInfo");
        query.add("where pi.CorpNo_='%s' and (exists(select h.TBNo_ from %s h", getCorpNo(), "TranB1H");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        // Only final documents (Final_=1) of type BC in TranB1 and BE in TranB2 count; the date
        // range includes both ends.
        query.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1",
                getCorpNo(), fromDate, toDate, TBType.BC.name());
        query.add("and pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_) or");
        query.add("exists(select h.TBNo_ from %s h", "TranB2H");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        query.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1",
                getCorpNo(), fromDate, toDate, TBType.BE.name());
        query.add("and pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_))");
        query.open();
        dataOut().appendDataSet(query.dataSet());
        return true;
    }

    /**
     * 搜寻商品基本资料
     */
    public boolean SearchPart() {
        DataRow headIn = dataIn().head();

        var cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_,Brand_,Class1_,Class2_,Class3_,Desc_,Spec_,Unit_");
        cdsTmp.add("from %s", "PartInfo");
        cdsTmp.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), sqlText(headIn.getString("Code_")));
        cdsTmp.open();
        if (cdsTmp.eof())
            return fail(String.format("在库存档中未找到商品料号 %s", headIn.getString("Code_")));
        else {
            dataOut().appendDataSet(cdsTmp);
            return true;
        }
    }

    /**
     * 拿取商品设定是否专卖
     *
     * @return boolean
     */
    public boolean SearchPartArea() {
        DataRow headIn = dataIn().head();

        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode))
            return fail("商品料号不允许为空！");

        var cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select p.AreaCode_,p.CusCode_,c.ShortName_ as CusName_,p.Control_,p.AppDate_,p.AppUser_");
        cdsTmp.add("from %s p", "PartAreaD");
        cdsTmp.add("inner join %s c on p.CorpNo_=c.CorpNo_ and p.CusCode_=c.Code_", "cusinfo");
        cdsTmp.add("where p.CorpNo_='%s' and p.PartCode_='%s'", getCorpNo(), sqlText(partCode));
        cdsTmp.open();
        if (cdsTmp.eof())
            return fail(String.format("料号 %s 还未进行商品专卖设置", partCode));
        else {
            dataOut().appendDataSet(cdsTmp);
            return true;
        }
    }

    public boolean SearchPartImage() {
        DataRow headIn = dataIn().head();

        BuildQuery sql = new BuildQuery(this);
        sql.byField("pi.CorpNo_", this.getCorpNo());
        if (headIn.hasValue("Code_"))
            sql.byField("pi.Code_", headIn.getString("Code_"));
        if (headIn.hasValue("FileNum_")) {
            // FileNum_ 1 selects parts with files and 2 parts without; any other value adds no
            // filter.
            if (headIn.getInt("FileNum_") == 1) {
                sql.byParam("pi.FileNum_>0");
            } else if (headIn.getInt("FileNum_") == 2) {
                sql.byParam("pi.FileNum_=0");
            }
        }
        if (headIn.hasValue("MaxRecord_"))
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        // When user accreditation is on, a part is shown only if its ObjType_ starts with one of
        // the ObjCode_ prefixes granted to this user; a user with no grants sees nothing.
        if (PdmTools.enableUserAccredit(this)) {
            sql.byParam(String.format(
                    "exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        sql.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_");
        sql.add("from %s pi", "PartInfo");
        sql.open();
        dataOut().appendDataSet(sql.dataSet());
        return true;
    }

    public boolean searchPartImageTOSS() {
        DataRow headIn = dataIn().head();

        var sql = new BuildQuery(this);
        sql.byField("pi.CorpNo_", this.getCorpNo());
        sql.byParam("pi.Used_<2");
        if (headIn.hasValue("Code_"))
            sql.byField("pi.Code_", headIn.getString("Code_"));
        if (headIn.hasValue("Brand_"))
            sql.byField("pi.Brand_", headIn.getString("Brand_"));
        if (headIn.hasValue("Class1_"))
            sql.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            sql.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            sql.byField("pi.Class3_", headIn.getString("Class3_"));
        if (headIn.hasValue("SearchText_"))
            sql.byLink(new String[]{"pi.Code_", "pi.Desc_", "pi.Spec_", "pi.PYCode_"}, headIn.getString("SearchText_"));
        if (headIn.hasValue("MaxRecord_"))
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        if (headIn.hasValue("FileNum_")) {
            if (headIn.getInt("FileNum_") == 1)
                sql.byParam("pi.FileNum_>0");
            else if (headIn.getInt("FileNum_") == 2)
                sql.byParam("ifnull(pi.FileNum_,0)=0");
        }
        if (headIn.hasValue("Classify_"))
            sql.byField("pi.Classify_", headIn.getInt("Classify_"));
        if (PdmTools.enableUserAccredit(this))
            sql.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        sql.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_,pi.Classify_");
        sql.add("from %s pi", "PartInfo");
        sql.open();
        dataOut().appendDataSet(sql.dataSet());
        return true;
    }

    /**
     * 添加商品的档案文件数量 + 1
     */
    public boolean AddPartImage() throws PartNotFindException {
        String partCode = dataIn().head().getString("Code_");
        // A missing part throws PartNotFindException rather than returning fail, so callers get an
        // exception, not a false result.
        EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new PartNotFindException(partCode))
                .update(m -> m.setFileNum_(m.getFileNum_() + 1));

        return true;
    }

    /**
     * 删除商品的档案文件数量 - 1
     */
    public boolean DeletePartImage() throws PartNotFindException {
        String partCode = dataIn().head().getString("Code_");
        EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new PartNotFindException(partCode))
                .update(m -> m.setFileNum_(m.getFileNum_() - 1));
        return true;
    }

    public boolean Search_PartDisabled() {
        DataRow headIn = dataIn().head();

        BuildQuery sql = new BuildQuery(this);
        sql.byField("pi.CorpNo_", this.getCorpNo());
        // Only disabled parts (Used_ 2) are listed here, the complement of the Used_<2 filter used
        // elsewhere.
        sql.byParam("pi.Used_=2");
        if (headIn.hasValue("Brand_"))
            sql.byField("pi.Brand_", headIn.getString("Brand_"));
        if (headIn.hasValue("Class1_"))
            sql.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            sql.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            sql.byField("pi.Class3_", headIn.getString("Class3_"));
        if (headIn.hasValue("PushMonth_"))
            sql.byField("pi.PushMonth_", headIn.getInt("PushMonth_"));
        if (headIn.hasValue("MaxRecord_"))
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        if (headIn.hasValue("SearchText_"))
            sql.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_",
                    "pi.Desc_", "pi.PYCode_", "pi.Spec_", "pi.Barcode_", "pi.IDCode_",
                    "pi.BoxCode_"}, headIn.getString("SearchText_"));

        sql.add("select pi.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.Barcode_,pi.Brand_,");
        sql.add("pi.UPControl_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.PushMonth_,");
        sql.add("ps.InitStock_,ps.WarnNum_,ps.Stock_,ps.Remark_,pi.ShareRate_,pi.Class1_,pi.Class2_,pi.Class3_");
        sql.add("from %s pi", "PartInfo");
        sql.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        // Sorting through gbk conversion orders Chinese brand and class names by their gbk
        // encoding rather than the raw stored collation.
        sql.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        sql.open();
        // first() is called before the loop so fetch starts from the first row; Index_ takes the
        // row's position in the query result, counting from 1, in the gbk sort order.
        sql.dataSet().first();
        while (sql.dataSet().fetch()) {
            dataOut().append().current().copyValues(sql.dataSet().current());
            dataOut().setValue("Index_", sql.dataSet().recNo());
        }
        return true;
    }

    /**
     * 拿取商品基本信息
     */
    public boolean search_PartInfo() {
        DataRow headIn = dataIn().head();

        String partCode = headIn.getString("PartCode_");

        var cdsTmp2 = new MysqlQuery(this);
        cdsTmp2.add("select pi.Unit_,pi.BoxNum_,pi.BoxUnit_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_");
        cdsTmp2.add("from %s pi", "PartInfo");
        cdsTmp2.add("where pi.CorpNo_='%s' and pi.Code_='%s'", getCorpNo(), sqlText(partCode));
        cdsTmp2.open();
        if (cdsTmp2.eof())
            return fail(String.format("找不到商品料号 %s", partCode));
        // Only the first matching row is copied into the output head; Code_ is the part key so at
        // most one is expected.
        dataOut().head().copyValues(cdsTmp2.current());

        MysqlQuery cdsTmp1 = new MysqlQuery(this);
        // getCWDetail is a database function; its single result is copied to the head as Msg_
        // without an empty check.
        cdsTmp1.add("select getCWDetail('%s', '%s', null) as Msg_", getCorpNo(), sqlText(partCode));
        cdsTmp1.open();
        dataOut().head().setValue("Msg_", cdsTmp1.getString("Msg_"));
        return true;
    }

    /**
     * 获取供应商库存
     *
     * @return boolean
     */
    public boolean get_Sup_Stock() throws DataValidateException {
        var stockNum = new Variant();
        DataRow headIn = dataIn().head();

        var partCode = headIn.getString("Code_");
        if ("".equals(partCode))
            return fail("错误的调用方式，料号不允许为空！");

        ServiceSign svr;
        svr = AdminServices.ApiLinkCard.getLinkInfo.callRemote(new CenterToken(this), DataRow.of("CusCorpNo_", getCorpNo()));
        if (svr.isFail())
            return fail(svr.message());
        DataSet cdsSup = svr.dataOut();
        while (cdsSup.fetch()) {
            dataOut().append();
            dataOut().setValue("SupCode_", cdsSup.getString("SupCode_"));
            dataOut().setValue("SupName_", ScmTools.getSupNameByVineCorp(this, cdsSup.getString("SupCode_")));
            dataOut().setValue("Type_", cdsSup.getInt("Type_"));

            // 逐个向供应商查询其库存
            stockNum.setValue(0);
            if (getSupStockNum(cdsSup.getString("SupCode_"), partCode, stockNum)) {
                dataOut().setValue("PartCode_", partCode);
                dataOut().setValue("StockShare_", true);
                dataOut().setValue("Stock_", stockNum.getDouble());
            }
        }
        return true;
    }

    /**
     * 获取下游客户库存
     *
     * @return boolean
     */
    public boolean get_Cus_Stock() throws DataValidateException {
        var stockNum = new Variant();
        DataRow headIn = dataIn().head();

        var partCode = headIn.getString("Code_");
        if ("".equals(partCode))
            return fail("错误的调用方式，料号不允许为空！");
        var brand = headIn.getString("Brand_");
        if ("".equals(brand))
            return fail("错误的调用方式，品牌不允许为空！");

        ServiceSign svr;
        svr = AdminServices.ApiLinkCard.getLinkBySupCode.callRemote(new CenterToken(this), DataRow.of("SupCorpNo_", getCorpNo()));
        if (svr.isFail())
            return fail(svr.message());
        DataSet cdsCus = svr.dataOut();
        while (cdsCus.fetch()) {
            // Links of Type_ 0 are skipped entirely, unlike get_Sup_Stock which lists every
            // supplier link.
            if (cdsCus.getInt("Type_") == 0)
                continue;

            dataOut().append();
            dataOut().setValue("CusCode_", cdsCus.getString("CusCode_"));
            dataOut().setValue("CusName_", CrmTools.getCusNameByVineCorp(this, cdsCus.getString("CusCode_")));
            dataOut().setValue("Type_", cdsCus.getInt("Type_"));

            // 逐个向客户查询其库存
            stockNum.setValue(0);
            if (getCusStockNum(cdsCus.getString("CusCode_"), partCode, brand, stockNum)) {
                dataOut().setValue("PartCode_", partCode);
                dataOut().setValue("StockShare_", true);
                dataOut().setValue("Stock_", stockNum.getDouble());
            }
        }
        return true;
    }

    /**
     * 通用查询库存资料
     */
    public DataSet SearchStockUpdate(IHandle handle, DataRow headIn) {
        BuildQuery sql = new BuildQuery(handle);

        sql.byField("pi.CorpNo_", handle.getCorpNo());
        sql.byParam("pi.Used_<2");
        // Parts that are disabled (Used_ 2) or have zero stock never appear, whatever the keep-day
        // range.
        sql.byParam("ps.Stock_!=0");
        if (headIn.hasValue("Brand_"))
            sql.byField("pi.Brand_", headIn.getString("Brand_"));
        if (headIn.hasValue("Class1_"))
            sql.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            sql.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            sql.byField("pi.Class3_", headIn.getString("Class3_"));

        if (headIn.hasValue("SearchText_")) {
            // Asterisks are stripped from the search text before it reaches AddSearch, so a term
            // of only "*" adds a condition built from an empty string.
            String sqlCmd = AddSearch("pi", Utils.replace(headIn.getString("SearchText_"), "*", ""));
            // AddSearch's result has its first character dropped before use as a condition, so it
            // must return a leading separator ahead of the condition text; a change to its output
            // format breaks this where clause.
            sql.byParam(Utils.copy(sqlCmd, 1, sqlCmd.length()));
        }
        if (headIn.hasValue("MaxRecord_"))
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        if (PdmTools.enableUserAccredit(handle))
            sql.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", handle.getCorpNo(), handle.getUserCode()));
        sql.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.Unit_,");
        sql.add("pi.Desc_,pi.Spec_,pi.DefaultCW_,pi.InUP_,pi.OutUP2_,pi.ListUP_,");
        sql.add("ps.Stock_,ps.AvaiStock_,ps.LastUpdate_,ps.AppDate_");
        sql.add("from %s pi", "PartInfo");
        sql.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        sql.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");

        var cdsStock = sql.openReadonly().disableStorage();
        while (cdsStock.fetch()) {
            // A stock row with no LastUpdate_ falls back to its AppDate_, and that fallback date
            // is written back into LastUpdate_, so callers never see the null.
            Datetime lastUpdate = cdsStock.isNull("LastUpdate_") ? cdsStock.getFastDate("AppDate_") : cdsStock.getFastDate("LastUpdate_");
            // Days from lastUpdate to today; a row updated on the first of a month and read on the
            // eleventh gives 10.
            int keepDays = new FastDate().subtract(Datetime.DateType.Day, lastUpdate);

            if (headIn.hasValue("KeepDays_From")) {
                // KeepDays_To is read only when KeepDays_From is present; sending From without To
                // compares against getInt of a missing field. Both bounds are inclusive: with From
                // 30 and To 90, a row last updated 90 days ago is kept and one 91 days ago is
                // removed.
                if ((keepDays < headIn.getInt("KeepDays_From")) || (keepDays > headIn.getInt("KeepDays_To"))) {
                    // Deleting during fetch removes the current row from the read-only set;
                    // continue then skips the enrichment steps for the removed row.
                    cdsStock.delete();
                    continue;
                }
            }

            cdsStock.setValue("LastUpdate_", lastUpdate);
            cdsStock.setValue("KeepDays_", keepDays);

            // FirstInDate is filled only for the listed corporations, so other callers must not
            // expect this column.
            if (CustomerList.CustomerGZJewelryList().contains(getCorpNo())
                    || "212021".equals(getCorpNo()))
                cdsStock.setValue("FirstInDate", getPartFirstInDate(cdsStock.getString("Code_")));
            // PartClass joins only the filled levels: classes A, B, C give "A-B-C"; A, B with
            // empty Class3_ give "A-B". Class2_ is checked only when Class3_ is empty.
            if (!"".equals(cdsStock.getString("Class3_")))
                cdsStock.setValue("PartClass", String.format("%s-%s-%s",
                        cdsStock.getString("Class1_"), cdsStock.getString("Class2_"), cdsStock.getString("Class3_")));
            else if (!"".equals(cdsStock.getString("Class2_")))
                cdsStock.setValue("PartClass", String.format("%s-%s",
                        cdsStock.getString("Class1_"), cdsStock.getString("Class2_")));
            else
                cdsStock.setValue("PartClass", cdsStock.getString("Class1_"));
        }
        // setState(1) is applied after the rows are built and enriched; the set returned to the
        // caller is the same object that was filtered.
        return cdsStock.setState(1);
    }

    private static String sqlText(String value) {
        // Doubles backslashes and single quotes so the value stays inside a quoted SQL literal;
        // null becomes an empty string.
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
    }

}
