package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.crm.utils.CrmTools;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.utils.PdmTools;
import site.obvoro.common.scm.utils.ScmTools;
import site.obvoro.common.stock.bo.UpdateSafeNum;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "张三", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    public boolean SearchPart() {
        // 查找指定的商品料号
        var head = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Code_", head.getString("Code_"));
        f.add("select Code_,Brand_,Class1_,Class2_,Class3_,Desc_,Spec_,Unit_");
        f.add("from %s", "PartInfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof())
            return fail(String.format(Lang.as("在库存档中未找到商品料号 %s"), head.getString("Code_")));
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean SearchPartArea() {
        DataRow dataIn = this.dataIn().head();
        // 检查输入参数的合法性
        String partCode = dataIn.getString("PartCode_");
        if ("".equals(partCode))
            return this.fail(Lang.as("商品料号不允许为空！"));
        // 开始运算
        BuildQuery f = new BuildQuery(this);
        f.byField("p.CorpNo_", this.getCorpNo());
        f.byField("p.PartCode_", partCode);
        f.add("select p.AreaCode_,p.CusCode_,c.ShortName_ as CusName_,p.Control_,p.AppDate_,p.AppUser_");
        f.add("from %s p", "PartAreaD");
        f.add("inner join %s c on p.CorpNo_=c.CorpNo_ and p.CusCode_=c.Code_", "cusinfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof())
            return this.fail(String.format(Lang.as("料号 %s 还未进行商品专卖设置"), partCode));
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean SearchPartImage() {
        // 查找商品的图片数量信息
        var head = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        if (head.hasValue("Code_"))
            f.byField("pi.Code_", head.getString("Code_"));
        if (head.hasValue("FileNum_")) {
            if (head.getInt("FileNum_") == 1)
                f.byParam("pi.FileNum_>0");
            else if (head.getInt("FileNum_") == 2)
                f.byParam("pi.FileNum_=0");
        }
        if (head.hasValue("MaxRecord_"))
            f.setMaximum(head.getInt("MaxRecord_"));
        if (PdmTools.enableUserAccredit(this))
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        f.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_");
        f.add("from %s pi", "PartInfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }


    /**
     * 按条件查找商品料号及其图片数量
     */
    public boolean searchPartImageTOSS() {
        DataRow dataIn = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", getCorpNo());
        f.byParam("pi.Used_<2");
        if (dataIn.hasValue("Code_")) {
            f.byField("pi.Code_", dataIn.getString("Code_"));
        }
        if (dataIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", dataIn.getString("Brand_"));
        }
        if (dataIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", dataIn.getString("Class1_"));
        }
        if (dataIn.hasValue("Class2_")) {
            f.byField("pi.Class2_", dataIn.getString("Class2_"));
        }
        if (dataIn.hasValue("Class3_")) {
            f.byField("pi.Class3_", dataIn.getString("Class3_"));
        }
        if (dataIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Code_", "pi.Desc_", "pi.Spec_", "pi.PYCode_"}, dataIn.getString("SearchText_"));
        }
        if (dataIn.hasValue("MaxRecord_")) {
            f.setMaximum(dataIn.getInt("MaxRecord_"));
        }
        if (dataIn.hasValue("FileNum_")) {
            if (dataIn.getInt("FileNum_") == 1) {
                f.byParam("pi.FileNum_>0");
            } else if (dataIn.getInt("FileNum_") == 2) {
                f.byParam("ifnull(pi.FileNum_,0)=0");
            }
        }
        if (dataIn.hasValue("Classify_"))
            f.byField("pi.Classify_", dataIn.getInt("Classify_"));
        if (PdmTools.enableUserAccredit(this))
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", getCorpNo(), getUserCode()));
        f.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_,pi.Classify_");
        f.add("from %s pi", "PartInfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    public boolean AddPartImage() throws PartNotFindException {
        var head = this.dataIn().head();
        var partCode = head.getString("Code_");
        EntityOne.open(this, PartinfoEntity.class, new String[]{partCode})
                .isEmptyThrow(() -> new PartNotFindException(partCode))
                .update(item -> {
                    item.setFileNum_(item.getFileNum_() + 1);
                });
        return true;
    }

    public boolean DeletePartImage() throws PartNotFindException {
        var head = this.dataIn().head();
        var partCode = head.getString("Code_");
        EntityOne.open(this, PartinfoEntity.class, new String[]{partCode})
                .isEmptyThrow(() -> new PartNotFindException(partCode))
                .update(item -> {
                    item.setFileNum_(item.getFileNum_() - 1);
                });
        return true;
    }

    public boolean Search_PartDisabled() {
        var head = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byParam("pi.Used_=2");
        if (head.hasValue("Brand_"))
            f.byField("pi.Brand_", head.getString("Brand_"));
        if (head.hasValue("Class1_"))
            f.byField("pi.Class1_", head.getString("Class1_"));
        if (head.hasValue("Class2_"))
            f.byField("pi.Class2_", head.getString("Class2_"));
        if (head.hasValue("Class3_"))
            f.byField("pi.Class3_", head.getString("Class3_"));
        if (head.hasValue("PushMonth_")) {
            f.byField("pi.PushMonth_", head.getInt("PushMonth_"));
        }
        if (head.hasValue("MaxRecord_"))
            f.setMaximum(head.getInt("MaxRecord_"));
        if (head.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_",
                            "pi.Code_", "pi.Desc_", "pi.PYCode_", "pi.Spec_",
                            "pi.Barcode_", "pi.IDCode_", "pi.BoxCode_"},
                    head.getString("SearchText_"));
        }
        f.add("select pi.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.Barcode_,pi.Brand_,");
        f.add("pi.UPControl_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.PushMonth_,");
        f.add("ps.InitStock_,ps.WarnNum_,ps.Stock_,ps.Remark_,pi.ShareRate_,pi.Class1_,pi.Class2_,pi.Class3_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        for (f.dataSet().first(); f.dataSet().fetch(); ) {
            dataOut().append().current().copyValues(f.dataSet().current());
            dataOut().setValue("Index_", f.dataSet().recNo());
        }
        return true;
    }

    public boolean search_PartInfo() {
        // 查找商品资料
        var head = this.dataIn().head();
        String PartCode = head.getString("PartCode_");
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byField("pi.Code_", PartCode);
        f.add("select pi.Unit_,pi.BoxNum_,pi.BoxUnit_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_");
        f.add("from %s pi", "PartInfo");
        MysqlQuery cdsTmp2 = f.open();
        if (cdsTmp2.eof())
            return this.fail(String.format(Lang.as("找不到商品料号 %s"), PartCode));
        dataOut().head().copyValues(cdsTmp2.current());
        // 添加返回仓位明细
        MysqlQuery cdsTmp1 = new MysqlQuery(this);
        cdsTmp1.add("select getCWDetail('%s', '%s', null) as Msg_", this.getCorpNo(), PartCode);
        cdsTmp1.open();
        dataOut().head().setValue("Msg_", cdsTmp1.getString("Msg_"));
        return true;
    }

    public boolean get_Sup_Stock() throws DataValidateException {
        Variant StockNum = new Variant();
        var head = this.dataIn().head();
        // 料号
        String PartCode = head.getString("Code_");
        if ("".equals(PartCode))
            return fail(Lang.as("错误的调用方式，料号不允许为空！"));
        // 搜索供应商
        DataSet cdsSup = CspServer.target(ApiLinkCard.class)
                .getLinkInfo(this, DataRow.of("CusCorpNo_", this.getCorpNo()));
        if (cdsSup.isFail()) {
            return fail(cdsSup.message());
        }
        while (cdsSup.fetch()) {
            dataOut().append();
            dataOut().setValue("SupCode_", cdsSup.getString("SupCode_"));
            dataOut().setValue("SupName_", ScmTools.getSupNameByVineCorp(this, cdsSup.getString("SupCode_")));
            dataOut().setValue("Type_", cdsSup.getInt("Type_"));
            // 获取该供应商库存数量
            StockNum.setValue(0);
            boolean showStockNum = getSupStockNum(cdsSup.getString("SupCode_"), PartCode, StockNum);
            // 若为共享资料则返回库存数量
            if (showStockNum) {
                dataOut().setValue("PartCode_", PartCode);
                dataOut().setValue("StockShare_", true);
                dataOut().setValue("Stock_", StockNum.getDouble());
            }
        }
        return true;
    }

    public boolean get_Cus_Stock() throws DataValidateException {
        Variant StockNum = new Variant();
        var head = this.dataIn().head();
        // 料号
        String PartCode = head.getString("Code_");
        if ("".equals(PartCode))
            return fail(Lang.as("错误的调用方式，料号不允许为空！"));
        // 品牌
        String Brand = head.getString("Brand_");
        if ("".equals(Brand))
            return fail(Lang.as("错误的调用方式，品牌不允许为空！"));
        // 查询对接客户
        DataSet cdsCus = CspServer.target(ApiLinkCard.class)
                .getLinkBySupCode(this, DataRow.of("SupCorpNo_", this.getCorpNo()));
        if (cdsCus.isFail())
            return fail(cdsCus.message());
        // 循环搜寻客户名称及数量
        while (cdsCus.fetch()) {
            // 跳过 Type_ 为 0 的客户
            if (cdsCus.getInt("Type_") == 0)
                continue;
            dataOut().append();
            dataOut().setValue("CusCode_", cdsCus.getString("CusCode_"));
            dataOut().setValue("CusName_", CrmTools.getCusNameByVineCorp(this, cdsCus.getString("CusCode_")));
            dataOut().setValue("Type_", cdsCus.getInt("Type_"));
            // 获取该客户库存数量
            StockNum.setValue(0);
            boolean showStockNum = getCusStockNum(cdsCus.getString("CusCode_"), PartCode, Brand, StockNum);
            // 若为共享资料则返回库存数量
            if (showStockNum) {
                dataOut().setValue("PartCode_", PartCode);
                dataOut().setValue("StockShare_", true);
                dataOut().setValue("Stock_", StockNum.getDouble());
            }
        }
        return true;
    }


    public DataSet SearchStockUpdate(IHandle handle, DataRow dataIn) {
        BuildQuery f = new BuildQuery(handle);
        f.byField("pi.CorpNo_", handle.getCorpNo());
        f.byParam("pi.Used_<2");
        f.byParam("ps.Stock_!=0");
        if (dataIn.hasValue("Brand_"))
            f.byField("pi.Brand_", dataIn.getString("Brand_"));
        if (dataIn.hasValue("Class1_"))
            f.byField("pi.Class1_", dataIn.getString("Class1_"));
        if (dataIn.hasValue("Class2_"))
            f.byField("pi.Class2_", dataIn.getString("Class2_"));
        if (dataIn.hasValue("Class3_"))
            f.byField("pi.Class3_", dataIn.getString("Class3_"));
        if (dataIn.hasValue("SearchText_")) {
            var searchText = Utils.replace(dataIn.getString("SearchText_"), "*", "");
            var sqlCmd = AddSearch("pi", searchText);
            f.byParam(Utils.copy(sqlCmd, 1, sqlCmd.length()));
        }
        if (dataIn.hasValue("MaxRecord_"))
            f.setMaximum(dataIn.getInt("MaxRecord_"));
        // 是否启用权限管理
        if (PdmTools.enableUserAccredit(handle))
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", handle.getCorpNo(), handle.getUserCode()));
        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.Unit_,");
        f.add("pi.Desc_,pi.Spec_,pi.DefaultCW_,pi.InUP_,pi.OutUP2_,pi.ListUP_,");
        f.add("ps.Stock_,ps.AvaiStock_,ps.LastUpdate_,ps.AppDate_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
        DataSet cdsStock = f.openReadonly().disableStorage();
        while (cdsStock.fetch()) {
            Datetime lastUpdate = cdsStock.isNull("LastUpdate_") ? cdsStock.getFastDate("AppDate_") : cdsStock.getFastDate("LastUpdate_");
            int keepDays = new FastDate().subtract(Datetime.DateType.Day, lastUpdate);
            if (dataIn.hasValue("KeepDays_From")) {
                if (keepDays < dataIn.getInt("KeepDays_From") || keepDays > dataIn.getInt("KeepDays_To")) {
                    cdsStock.delete();
                    continue;
                }
            }
            cdsStock.setValue("LastUpdate_", lastUpdate);
            cdsStock.setValue("KeepDays_", keepDays);
            if (CustomerList.CustomerGZJewelryList().contains(this.getCorpNo()) || "212021".equals(this.getCorpNo())) {
                var dateIn = getPartFirstInDate(cdsStock.getString("Code_"));
                cdsStock.setValue("FirstInDate", dateIn);
            }
            // 组合商品分类
            if (!"".equals(cdsStock.getString("Class3_")))
                cdsStock.setValue("PartClass", String.format("%s-%s-%s", cdsStock.getString("Class1_"),
                        cdsStock.getString("Class2_"), cdsStock.getString("Class3_")));
            else if (!"".equals(cdsStock.getString("Class2_")))
                cdsStock.setValue("PartClass", String.format("%s-%s",
                        cdsStock.getString("Class1_"), cdsStock.getString("Class2_")));
            else
                cdsStock.setValue("PartClass", cdsStock.getString("Class1_"));
        }
        return cdsStock.setState(1);
    }

    private String getPartFirstInDate(String partCode) {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select date_format(TBDate_, '%%Y-%%m-%%d') as TBDate_ from %s h", "TranA2H");
        cdsTmp.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B");
        cdsTmp.add("where h.CorpNo_='%s' and h.TB_='%s' and b.PartCode_='%s'", this.getCorpNo(), TBType.AB.name(), partCode);
        cdsTmp.add("and h.Final_=1 order by TBDate_");
        cdsTmp.open();
        if (cdsTmp.eof())
            return "(无)";
        else
            return cdsTmp.getString("TBDate_");
    }

    public boolean SearchSafeStockSet() {
        DataRow dataIn = this.dataIn().head();
        // 检查输入参数的合法性
        String PartCode = dataIn.getString("PartCode_");
        if ("".equals(PartCode))
            return fail(Lang.as("错误的调用方式，料号不允许为空！"));
        // 开始运算
        BuildQuery f = new BuildQuery(this);
        f.byField("C.CorpNo_", this.getCorpNo());
        f.byParam("C.Disable_=0");
        if (dataIn.hasValue("CWCode_"))
            f.byField("C.CWCode_", dataIn.getString("CWCode_"));
        f.add("select C.CWCode_,S.Stock_,S.SafeStock_,S.UPSafeStock_");
        f.add("from %s C", "stockcwlist");
        f.add("left join (select CorpNo_,CWCode_,Stock_,SafeStock_,UPSafeStock_ from %s where CorpNo_='%s' and PartCode_='%s' and YM_=%s)S",
                "StockNum", this.getCorpNo(), PartCode, new Datetime().getYearMonth());
        f.add("on S.CorpNo_='%s' and C.CorpNo_=S.CorpNo_ and C.CWCode_=S.CWCode_", this.getCorpNo());
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.size() > 0) {
            for (cdsTmp.first(); cdsTmp.fetch(); ) {
                dataOut().append().current().copyValues(cdsTmp.current());
            }
        } else
            return fail(Lang.as("未设置仓别代码表，请先维护仓别资料！"));

        return true;
    }

    public boolean SetSafeStock() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataSet dataIn = dataIn();
            DataRow headIn = dataIn.head();
            String partCode = headIn.getString("PartCode_");
            if ("".equals(partCode)) {
                return fail(Lang.as("错误的调用方式，料号不允许为空！"));
            }
            UpdateSafeNum obj = new UpdateSafeNum();
            obj.init(this);
            obj.setPartCode(partCode);

            for (dataIn.first(); dataIn.fetch(); ) {
                String cwCode = dataIn.getString("CWCode_");
                double safeStock = dataIn.getDouble("SafeStock_");
                double upSafeStock = dataIn.getDouble("UpSafeStock_");
                if (upSafeStock < safeStock) {
                    throw new DataValidateException(String.format(Lang.as("商品 %s，仓别 %s，安全库存上限必须大于等于安全库存下限！"), partCode, cwCode));
                }
                obj.update(cwCode, safeStock, upSafeStock);
            }
            tx.commit();
        }
        return true;
    }
}
