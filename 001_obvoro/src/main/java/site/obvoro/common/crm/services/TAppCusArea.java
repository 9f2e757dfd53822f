/*
 * Maintains per-customer product control rows in PartAreaD and answers the product and sales-area
 * lookups that go with them. Append, Delete and SaveAreaByCus take the customer from the dataIn
 * head and one part code per detail row, then insert, update or delete the matching PartAreaD
 * rows. DownloadAreaDetail, Search_Detail_OD and Search_Detail_AG build filtered joins to PartInfo
 * and SCMSupBrand with the same brand and class ordering. Download_Area and searchArea read area
 * names from SalesArea. Each method returns true after writing its rows to dataOut, or returns
 * fail(...) when the customer code is empty.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.pdm.PdmTools;

/*
 * 客户区域控制,后台逻辑类;
 * 字段说明：
 * AreaCode_ 客户所属区域;
 * Control_ true:控制 false:开放
 * */
@Component
@Scope("prototype")
public class TAppCusArea extends CustomService {

    // 针对客户代码进行控制和开放;
    public boolean Append() throws CusNotFindException {
        // The head holds the customer code and one control flag, and that flag is applied to every
        // detail row below.
        DataRow headIn = this.dataIn().head();
        boolean controlFlag = headIn.getBoolean("Control_");
        //是否控制，"1"为控制分销区域，"0"为不控制
        String cusCode = headIn.getString("CusCode_");
        // An empty customer code ends the call before any row is read or written, and fail
        // supplies the method's return value.
        if ("".equals(cusCode)) {
            return fail("客户代码不允许为空!");
        }

        //从表操作开始
        for (dataIn().first(); dataIn().fetch(); ) {
            // Each detail row names one part, and each part gets its own query keyed by corp,
            // customer and part code.
            String partCode = dataIn().getString("PartCode_");

            BuildQuery query = new BuildQuery(this);
            query.byField("CorpNo_", getCorpNo());
            query.byField("CusCode_", cusCode);
            query.byField("PartCode_", partCode);
            query.add("select * from %s", "PartAreaD");
            MysqlQuery cdsTmp = query.open();
            // An existing row is written only when its flag differs from the requested one, so
            // unchanged rows keep their earlier AppUser_ and AppDate_.
            if (!cdsTmp.eof()) {
                //找到记录,比较原始状态和新状态是否不同，如果不同，再更新记录
                if (cdsTmp.getBoolean("Control_") != controlFlag) {
                    cdsTmp.edit();
                    cdsTmp.setValue("Control_", controlFlag);
                    cdsTmp.setValue("AppUser_", this.getUserCode());
                    cdsTmp.setValue("AppDate_", new Datetime());
                    cdsTmp.post();
                }
            } else {
                //没有找到记录,新增数据
                cdsTmp.append();
                // For a new row, AreaCode_ comes from the customer's SalesArea_ through
                // GetCusAreaCode. If cusinfo has no such customer, CusNotFindException leaves
                // Append at this row, and rows posted for earlier parts remain as written.
                cdsTmp.setValue("CorpNo_", this.getCorpNo());
                cdsTmp.setValue("PartCode_", partCode);

                String AreaCode = GetCusAreaCode(cusCode);
                cdsTmp.setValue("AreaCode_", AreaCode);
                cdsTmp.setValue("CusCode_", cusCode);
                cdsTmp.setValue("Control_", controlFlag);
                cdsTmp.setValue("AppUser_", this.getUserCode());
                cdsTmp.setValue("AppDate_", new Datetime());
                // UpdateKey_ is set to a fresh GUID only on insert, and edits leave it unchanged.
                cdsTmp.setValue("UpdateKey_", Utils.newGuid());
                cdsTmp.post();
            }
        }
        // True is also returned when the detail list is empty, because the loop simply does
        // nothing.
        return true;
    }

    public boolean Delete() {
        // Removes the PartAreaD row for the head customer and each listed part code.
        DataRow headIn = this.dataIn().head();

        String cusCode = headIn.getString("CusCode_");
        if ("".equals(cusCode)) {
            return fail("客户代码不允许为空!");
        }

        //从表操作开始
        for (dataIn().first(); dataIn().fetch(); ) {
            String partCode = dataIn().getString("PartCode_");
            BuildQuery query = new BuildQuery(this);
            query.byField("CorpNo_", getCorpNo());
            query.byField("CusCode_", cusCode);
            query.byField("PartCode_", partCode);
            query.add("select * from %s", "PartAreaD");
            MysqlQuery cdsTmp = query.open();
            if (!cdsTmp.eof()) {
                //找到记录则删除
                cdsTmp.delete();
            } else {
                // The first part with no row ends the call with this message, and rows already
                // deleted for earlier parts in this loop stay deleted.
                return fail(String.format("没有找到此商品料号: %s", partCode));
            }
        }
        return true;
    }

    // 取得分页资料
    public boolean DownloadAreaDetail() {
        // Returns the customer's PartAreaD rows joined to product data, filtered by whichever
        // optional head fields are present.
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("pa.CorpNo_", getCorpNo());
        // The customer filter is always added, even when CusCode_ is empty.
        f.byField("pa.CusCode_", headIn.getString("CusCode_"));

        // 控制状态
        if (headIn.hasValue("Control_")) {
            // Without Control_ in the head, both controlled and open rows are returned.
            f.byField("pa.Control_", headIn.getBoolean("Control_"));
        }

        // 商品品牌
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }

        // 物料一阶分类
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }

        // 物料二阶分类
        if (headIn.hasValue("Class2_")) {
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        }

        // 物料三阶分类
        if (headIn.hasValue("Class3_")) {
            f.byField("pi.Class3_", headIn.getString("Class3_"));
        }

        // 按主推月份搜索
        if (headIn.hasValue("PushMonth_")) {
            f.byField("pi.PushMonth_", headIn.getInt("PushMonth_"));
        }

        // 限定返回笔数
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }

        // 按自动提供的关键字进行查询
        if (headIn.hasValue("SearchText_")) {
            // The single SearchText_ keyword is matched against the twelve listed PartInfo
            // columns.
            f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", //
                    "pi.Code_", "pi.Desc_", "pi.PYCode_", "pi.Spec_", //
                    "pi.Barcode_", "pi.IDCode_", "pi.BoxCode_", "pi.OldBarcode_",}, //
                    headIn.getString("SearchText_"));
        }

        // 后台启用人员授权
        if (PdmTools.enableUserAccredit(this)) {
            // When user accreditation is enabled, a part is kept only if some UserAccredit
            // ObjCode_ for this user is a prefix of its ObjType_. For example, a grant of 01
            // admits ObjType_ 0102 but not 0201.
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        f.add("select pa.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,");
        f.add("pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pa.CusCode_,pa.Control_ ");
        f.add("from %s pa ", "PartAreaD");
        // The inner join drops PartAreaD rows whose part has no PartInfo row. The left join keeps
        // parts whose brand has no SCMSupBrand row, and br.It_ is null for those parts.
        f.add("inner join %s pi on pa.CorpNo_=pi.CorpNo_ and pa.PartCode_=pi.Code_", "PartInfo");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");
        // Rows sort by the brand sequence It_, then by the names converted to gbk so Chinese text
        // follows gbk code order, and finally by part code.
        f.setOrderText("order by br.It_,convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        MysqlQuery cdsTmp = f.open();

        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * 找到客户的业务区域.
     *
     * @param ACusCode 客户代码
     * @return 返回客户的业务区域
     * @throws CusNotFindException 未找到客户代码
     */
    public String GetCusAreaCode(String ACusCode) throws CusNotFindException {
        // Reads the SalesArea_ of one customer of the current corp from cusinfo.
        BuildQuery query = new BuildQuery(this);
        query.byField("CorpNo_", this.getCorpNo());
        query.byField("Code_", ACusCode);
        query.add("select SalesArea_ from %s", "cusinfo");
        MysqlQuery cdsTmp = query.open();
        // A missing customer raises an exception instead of returning an empty area, so callers
        // such as Append stop at that point.
        if (cdsTmp.eof()) {
            throw new CusNotFindException(ACusCode);
        }
        return cdsTmp.getString("SalesArea_");
    }

    // 接单上商品资料
    public boolean Search_Detail_OD() {
        // Lists the distinct products that appear on the customer's final orders, narrowed by the
        // optional head filters.
        DataRow headIn = this.dataIn().head();

        String cusCode = headIn.getString("CusCode_");
        if ("".equals(cusCode)) {
            return fail("客户代码不允许为空!");
        }

        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.getCorpNo());
        // Only headers with Final_ set to true count, so orders that are not yet final are left
        // out.
        f.byField("h.Final_", true);
        f.byField("h.CusCode_", cusCode);

        if (headIn.hasValue("TBNo_")) {
            f.byField("h.TBNo_", headIn.getString("TBNo_"));
        }
        if (headIn.hasValue("CusOrdNo_")) {
            f.byField("h.CusOrdNo_", headIn.getString("CusOrdNo_"));
        }

        if (headIn.hasValue("TBDateFm_")) {
            // Only TBDateFm_ is checked for presence, and TBDateTo_ is read as the upper bound
            // whether or not it was sent.
            f.byBetween("h.TBDate_", headIn.getFastDate("TBDateFm_"), headIn.getFastDate("TBDateTo_"));
        }

        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }

        // 物料一阶分类
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        // 物料二阶分类
        if (headIn.hasValue("Class2_")) {
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        // 物料三阶分类
        if (headIn.hasValue("Class3_")) {
            f.byField("pi.Class3_", headIn.getString("Class3_"));
        }

        // 按自动提供的关键字进行查询
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", //
                    "pi.Code_", "pi.Desc_", "pi.PYCode_", "pi.Spec_", //
                    "pi.Barcode_", "pi.IDCode_", "pi.BoxCode_", "pi.OldBarcode_",}, //
                    headIn.getString("SearchText_"));
        }

        // 按主推月份搜索
        if (headIn.hasValue("PushMonth_")) {
            f.byField("pi.PushMonth_", headIn.getString("PushMonth_"));
        }

        // 最后才添加取前几笔的功能
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }

        // 后台启用人员授权
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        // Distinct collapses a part that appears on several order lines into one output row.
        f.add("select distinct %s pi.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,");
        f.add("pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_ ");
        // The order headers join their lines on corp and TBNo_, and each line's PartCode_ then
        // joins PartInfo.
        f.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdH", "OrdB");
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");
        f.setOrderText("order by br.It_,convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        MysqlQuery cdsTmp = f.open();

        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 实发商品资料
    public boolean Search_Detail_AG() {
        // Has the same shape as Search_Detail_OD, but reads the TranB2H and TranB2B headers and
        // lines instead of orders.
        DataRow headIn = this.dataIn().head();

        String cusCode = headIn.getString("CusCode_");
        if ("".equals(cusCode)) {
            return fail("客户代码不允许为空!");
        }

        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.getCorpNo());
        f.byField("h.Final_", true);

        if (headIn.hasValue("CusCode_")) {
            f.byField("h.CusCode_", cusCode);
        }

        if (headIn.hasValue("TBNo_")) {
            f.byField("h.TBNo_", headIn.getString("TBNo_"));
        }
        if (headIn.hasValue("CusOrdNo_")) {
            f.byField("h.CusOrdNo_", headIn.getString("CusOrdNo_"));
        }

        if (headIn.hasValue("TBDateFm_")) {
            f.byBetween("h.TBDate_", headIn.getFastDate("TBDateFm_"), headIn.getFastDate("TBDateTo_"));
        }

        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }

        // 物料一阶分类
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        // 物料二阶分类
        if (headIn.hasValue("Class2_")) {
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        // 物料三阶分类
        if (headIn.hasValue("Class3_")) {
            f.byField("pi.Class3_", headIn.getString("Class3_"));
        }

        // 按自动提供的关键字进行查询
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", //
                    "pi.Code_", "pi.Desc_", "pi.PYCode_", "pi.Spec_", //
                    "pi.Barcode_", "pi.IDCode_", "pi.BoxCode_", "pi.OldBarcode_",}, //
                    headIn.getString("SearchText_"));
        }

        // 限定返回笔数
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }

        // 按主推月份搜索
        if (headIn.hasValue("PushMonth_")) {
            f.byField("pi.PushMonth_", headIn.getString("PushMonth_"));
        }

        // 后台启用人员授权
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        f.add("select distinct %s pi.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,");
        f.add("pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_ ");
        // Only the source tables differ from Search_Detail_OD, and the filters, ordering and
        // distinct selection are the same.
        f.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2H", "TranB2B");
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");
        f.setOrderText("order by br.It_,convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        MysqlQuery cdsTmp = f.open();

        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 保存商品区域 (List: PartCode/Control[0:不做控制;1:负面控制;2:正面控制])
    public boolean SaveAreaByCus() {
        // All writes in the loop share one Transaction, which is committed only after the last
        // detail row has been handled.
        try (var tx = new Transaction(this)) {
            DataRow headIn = dataIn().head();

            //目标客户
            String cusCode = headIn.getString("CusCode_");

            //目标区域
            String areaCode = headIn.getString("AreaCode_");

            // Every existing row for this area and customer is loaded once, and the loop then
            // finds parts in memory with locate instead of issuing one query per part.
            BuildQuery query = new BuildQuery(this);
            query.byField("CorpNo_", this.getCorpNo());
            query.byField("AreaCode_", areaCode);
            query.byField("CusCode_", cusCode);
            query.add("select * from %s", "PartAreaD");
            MysqlQuery cdsTmp = query.open();

            //指定客户也可以开放商品到客户的一二三级销售区域
            //每条数据都根据商品料号在cdsTmp的PartCode_中查找
            for (dataIn().first(); !dataIn().eof(); dataIn().next()) {
                String PartCode = dataIn().getString("PartCode_");

                // The detail field is Control, not Control_. A value of 0 removes the row, 1
                // stores Control_ false and 2 stores true. For example, Control 2 gives
                // controlValue true, and Control 1 gives false.
                if (dataIn().getInt("Control") > 0) {
                    // 如果是需要控制的，就更新或新增
                    boolean controlValue = dataIn().getInt("Control") == 2;
                    // locate moves the cursor to the matching row, so the edit below changes that
                    // row.
                    if (cdsTmp.locate("PartCode_", PartCode)) {
                        //已经存在，比较一下状态是否一致，不一致再动态修改
                        if (cdsTmp.getBoolean("Control_") != controlValue) {
                            cdsTmp.edit();
                            cdsTmp.setValue("Control_", controlValue);
                            cdsTmp.setValue("AppUser_", getUserCode());
                            cdsTmp.setValue("AppDate_", new Datetime());
                            cdsTmp.post();
                        }
                    } else {
                        //不存在则直接添加
                        cdsTmp.append();
                        cdsTmp.setValue("CorpNo_", getCorpNo());
                        cdsTmp.setValue("PartCode_", PartCode);
                        cdsTmp.setValue("AreaCode_", areaCode);
                        cdsTmp.setValue("CusCode_", cusCode);
                        cdsTmp.setValue("Control_", controlValue);
                        cdsTmp.setValue("AppUser_", getUserCode());
                        cdsTmp.setValue("AppDate_", new Datetime());
                        // As in Append, UpdateKey_ gets a new GUID only when a row is created.
                        cdsTmp.setValue("UpdateKey_", Utils.newGuid());
                        cdsTmp.post();
                    }
                } else {
                    // 如果是不需要控制的，就从原来的记录里面删除
                    if (cdsTmp.locate("PartCode_", PartCode)) {
                        // A part with Control 0 and no existing row is skipped without any
                        // message.
                        cdsTmp.delete();
                    }
                }
            }
            tx.commit();
        }
        return true;
    }

    // 下载客户相关区域
    public boolean Download_Area() {
        // Returns the distinct area names one level below the deepest area given in the head.
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        // Rows qualify when their BrandCorpNo_ is either the fixed code 000000 or the caller's
        // corp.
        f.byRange("BrandCorpNo_", new String[]{"000000", getCorpNo()});
        String areaField;
        // The deepest filled level selects the column that is returned. For example, with Area1_
        // and Area2_ given but not Area3_, the call returns the distinct Area3_ values under that
        // pair, and with no area given it returns Area1_.
        if (headIn.hasValue("Area3_")) {
            areaField = "Area4_";
            f.byField("Area1_", headIn.getString("Area1_"));
            f.byField("Area2_", headIn.getString("Area2_"));
            f.byField("Area3_", headIn.getString("Area3_"));
        } else if (headIn.hasValue("Area2_")) {
            areaField = "Area3_";
            f.byField("Area1_", headIn.getString("Area1_"));
            f.byField("Area2_", headIn.getString("Area2_"));
        } else if (headIn.hasValue("Area1_")) {
            areaField = "Area2_";
            f.byField("Area1_", headIn.getString("Area1_"));
        } else {
            areaField = "Area1_";
        }
        // Empty names at the returned level are excluded, so no blank option appears.
        f.byParam(String.format("%s != ''", areaField));
        f.add("select distinct %s from %s ", areaField, "SalesArea");

        MysqlQuery cdsTmp = f.open();

        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 按关键字搜索销售区域
    public boolean searchArea() {
        BuildQuery f = new BuildQuery(this);
        // The SearchText_ keyword is matched against the three area levels.
        f.byLink(new String[]{"Area1_", "Area2_", "Area3_"}, dataIn().head().getString("SearchText_"));
        f.add("select distinct concat(Area1_,'/',Area2_,(case when ifnull(area3_,'')='' then '/*' else concat('/',Area3_) end)) as Area_");
        f.add("from %s", "SalesArea");
        // The query is opened read-only, and the rows it holds are copied to dataOut.
        f.openReadonly();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }
}
