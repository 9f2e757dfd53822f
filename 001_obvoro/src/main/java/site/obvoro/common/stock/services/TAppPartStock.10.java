package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.bo.UpdateSafeNum;

@LastModified(name = "张三", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {
    /*
     * 函数功能：获取最早的入库日期 @参数1：商品编号 @return 返回：入库日期
     */
    private String getPartFirstInDate(String partCode) {
        // Returns the earliest date of a final AB document that contains this part, formatted
        // yyyy-MM-dd, or an empty string if there is none.
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(1);
        f.byField("h.CorpNo_", getCorpNo());
        f.byField("h.TB_", TBType.AB.name());
        f.byField("b.PartCode_", partCode);
        f.byParam("h.Final_=1");
        // The doubled %% is needed because add() formats its text, so each pair comes out as a
        // single % for MySQL's date_format.
        f.add("select date_format(TBDate_, '%%Y-%%m-%%d') as TBDate_ from %s h", "TranA2H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B");
        // Ascending order with a maximum of 1 keeps only the earliest date.
        f.setOrderText("order by TBDate_");
        MysqlQuery cdsTmp = f.open();
        return cdsTmp.eof() ? "" : cdsTmp.getString("TBDate_");
    }

    // 获取仓别安全库存设置数据
    public boolean SearchSafeStockSet() {
        DataSet dataIn = this.dataIn();
        DataRow headIn = dataIn.head();
        String partCode = headIn.getString("PartCode_");
        // Only the empty string is rejected here. Warehouse filtering below is optional.
        if ("".equals(partCode)) {
            return fail("错误的调用方式，料号不允许为空！");
        }

        BuildQuery f = new BuildQuery(this);
        f.byField("C.CorpNo_", this.getCorpNo());
        f.byParam("C.Disable_=0");
        if (headIn.hasValue("CWCode_")) {
            f.byField("C.CWCode_", headIn.getString("CWCode_"));
        }
        // The subquery reads only the current year-month's StockNum rows, so settings from earlier
        // months are not shown.
        BuildQuery sub = new BuildQuery(this);
        sub.setMaximum(-1);
        sub.byField("CorpNo_", this.getCorpNo());
        sub.byField("PartCode_", partCode);
        sub.byField("YM_", new Datetime().getYearMonth());
        sub.add("select CorpNo_,CWCode_,Stock_,SafeStock_,UPSafeStock_ from %s", "StockNum");
        String stockNumText = sub.getCommandText();
        f.add("select C.CWCode_,S.Stock_,S.SafeStock_,S.UPSafeStock_");
        f.add("from %s C", "stockcwlist");
        // The left join keeps every enabled warehouse. One with no StockNum row this month comes
        // back with null stock and safety values.
        f.add("left join (%s)S", stockNumText);
        f.add("on S.CorpNo_='%s' and C.CorpNo_=S.CorpNo_ and C.CWCode_=S.CWCode_", this.getCorpNo());

        MysqlQuery cdsTmp = f.open();
        // An empty result means the company has no enabled warehouse in stockcwlist, not that
        // stock is missing.
        if (cdsTmp.size() > 0) {
            cdsTmp.first();
            while (cdsTmp.fetch()) {
                dataOut().append().current().copyValues(cdsTmp.current());
            }
        } else {
            return fail("未设置仓别代码表，请先维护仓别资料！");
        }
        return true;
    }

    // 设置安全库存
    public boolean SetSafeStock() throws DataValidateException {
        // All warehouse updates share one transaction. A validation failure throws before commit,
        // so rows already updated in the loop are not committed.
        try (Transaction tx = new Transaction(this)) {

            DataSet dataIn = this.dataIn();
            DataRow headIn = dataIn.head();
            String partCode = headIn.getString("PartCode_");
            if ("".equals(partCode)) {
                return fail("错误的调用方式，料号不允许为空！");
            }
            // 更新单别库存表【StockNum】
            UpdateSafeNum obj = new UpdateSafeNum();
            obj.init(this);
            obj.setPartCode(partCode);
            dataIn.first();
            while (dataIn.fetch()) {
                String cwCode = dataIn.getString("CWCode_");
                double safeStock = dataIn.getDouble("SafeStock_");
                double upSafeStock = dataIn.getDouble("UpSafeStock_");
                // Equal bounds are accepted. Only an upper limit below the lower limit is
                // rejected, for example lower 10 with upper 5.
                if (upSafeStock < safeStock) {
                    throw new DataValidateException(
                            String.format("商品 %s，仓别 %s，安全库存上限必须大于等于安全库存下限！", partCode, cwCode));
                }
                obj.update(cwCode, safeStock, upSafeStock);
            }
            tx.commit();
            return true;
        }
    }

    /**
     * Uses the given handle rather than this service, so it can be called from other services.
     */
    public DataSet getStockNumLog(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byField("PartCode_", headIn.getString("PartCode_"));
        if (headIn.hasValue("TBNo_")) {
            f.byField("TBNo_", headIn.getString("TBNo_"));
        }
        // When TBDate_From is given, TBDate_To is read as well and is expected to be filled.
        if (headIn.hasValue("TBDate_From")) {
            f.byBetween("TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        }
        if (headIn.hasValue("CWCode_")) {
            f.byField("CWCode_", headIn.getString("CWCode_"));
        }
        f.add("select TBNo_,TBDate_,CWCode_,PartCode_,Status_,CurStock_,InNum_,OutNum_,NewStock_,AppUser_,AppDate_");
        f.add("from %s", "StockNumLog");
        MysqlQuery ds = f.openReadonly();
        // Replaces the stored user code with a display name. The change is only for output, since
        // storage is disabled on return.
        while (ds.fetch()) {
            ds.setValue("AppUser_", UserList.getName(ds.getString("AppUser_")));
        }
        return ds.setState(1).disableStorage();
    }

    /**
     * Rebuilds PartStock warning and maximum quantities as sums over all warehouses for the
     * current month. For example, safe stocks of 5 and 10 in two warehouses give WarnNum_ 15.
     */
    protected void updatePartStock() {
        String partCode = this.dataIn().head().getString("PartCode_");
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(-1);
        f.byField("CorpNo_", this.getCorpNo());
        if (!"".equals(partCode)) {
            f.byField("PartCode_", partCode);
        }
        f.byField("YM_", new Datetime().getYearMonth());
        f.add("select CorpNo_,PartCode_,sum(SafeStock_) as SafeStock_,sum(UpSafeStock_) as UpSafeStock_ from %s",
                "StockNum");
        // The group by clause goes through setOrderText so that it lands after the where
        // conditions that BuildQuery generates.
        f.setOrderText("group by CorpNo_,PartCode_");
        String tmpTable = f.getCommandText();

        BatchScript bs = new BatchScript(this);

        // This first statement clears the values for every part of the company, whether or not a
        // part code was given. Parts without a StockNum row this month therefore end at 0.
        bs.add(
                "update %s set WarnNum_=0,MaxStock_=0 where CorpNo_='%s' and ((WarnNum_<>0) or (MaxStock_<>0))",
                "PartStock", this.getCorpNo());
        // The reset must run before the join update. Reversing the order would wipe out the newly
        // set values.
        bs.addSemicolon();

        bs.add("update %s ps", "PartStock");
        bs.add("inner join (%s) t on ps.CorpNo_=t.CorpNo_ and ps.Code_=t.PartCode_", tmpTable);
        // ifnull turns a null sum into 0 when every row in the group holds null.
        bs.add("set ps.WarnNum_=ifnull(t.SafeStock_,0),ps.MaxStock_=ifnull(t.UpSafeStock_,0)");
        bs.add("where ps.CorpNo_='%s'", this.getCorpNo());
        bs.exec();
    }

    // 逐笔更新传入的商品
    public boolean updatePartStockInUP() throws PartNotFindException {
        // Each input row is handled on its own. A PartNotFindException stops the loop, and rows
        // processed before it are not undone here.
        while (this.dataIn().fetch()) {
            updateOnePartStockInUP();
        }
        return true;
    }

    // 获取商品成本清单
    public boolean downProductCost() {
        var headIn = this.dataIn().head();
        String ym = headIn.getString("YM_"); // 成本年月
        // The cost year-month is required because ProductCost is stored per month.
        if ("".equals(ym)) {
            return this.fail("成本年月不能为空，请核查！");
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("pc.CorpNo_", this.getCorpNo());
        f.byField("pc.YM_", ym);
        if (headIn.hasValue("SearchText_"))// 料号、品名、规格
        {
            f.byLink(new String[]{"pc.PartCode_", "pi.Desc_", "pi.Spec_"}, headIn.getString("SearchText_"));
        }
        if (headIn.hasValue("ErrorCount_")) // 单据数量异常
        {
            f.byParam("pc.ErrorCount_>0");
        }
        if (headIn.hasValue("Class1_")) // 商品性质
        {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) // 生命周期状态
        {
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        if (headIn.hasValue("Class3_")) // 商品状态
        {
            f.byField("pi.Class3_", headIn.getString("Class3_"));
        }
        f.add("select pc.YM_,pc.PartCode_,pi.Desc_,pi.Spec_,pi.Unit_,pi.BomLevel_,pi.InUP_,pc.MaterialUP_,pc.MakeUP_,");
        f.add("pc.TotalUP_,pc.ChildCount_,pc.ErrorCount_,pc.AppUser_,pc.AppDate_");
        f.add("from %s pc", "ProductCost");
        f.add("inner join %s pi on pc.CorpNo_=pi.CorpNo_ and pc.PartCode_=pi.Code_", "PartInfo");
        var ds = f.open();
        // Display names replace user codes only in the output copy.
        while (ds.fetch()) {
            dataOut().append();
            dataOut().copyRecord(ds.current());
            var appUser = dataOut().getString("AppUser_");
            dataOut().setValue("AppUser_", UserList.getName(appUser));
        }
        return true;
    }

    /* 库存移动明细查询 */
    public boolean getAvaiStock() {
        var headIn = dataIn().head();
        String partCode = headIn.getString("PartCode_");
        var dataOut = dataOut();
        // 查询期初，本期库存
        double initStock = getInitStock(partCode);// 查询期初库存量
        dataOut.append();
        dataOut.setValue("TBNo_", "期初库存");
        dataOut.setValue("Num_", 0);
        dataOut.setValue("AvaiStock_", initStock);
        dataOut.post();
        getBCData(partCode);
        // 计算库存移动明细
        dataOut.first();
        // Each movement's Num_ is subtracted from the running balance. For example, an opening
        // stock of 100 followed by rows with Num_ 30 and -20 shows 70 and then 90.
        while (dataOut.fetch()) {
            double num = dataOut.getDouble("Num_");
            initStock -= num;
            dataOut.edit();
            dataOut.setValue("AvaiStock_", initStock);
            dataOut.post();
        }
        return true;
    }

    public boolean updateAttribute() throws DataValidateException, PartNotFindException {
        // A missing part throws and skips commit, so none of the volume or weight changes in the
        // batch are kept.
        try (Transaction tx = new Transaction(this)) {
            var dataIn = this.dataIn();
            DataValidateException.stopRun("商品资料不允许为空！", dataIn.eof());
            dataIn.first();
            while (dataIn.fetch()) {
                String partCode = dataIn.getString("PartCode_");
                var cdsTmp = EntityOne.open(this, PartinfoEntity.class, partCode);
                cdsTmp.isEmptyThrow(() -> new PartNotFindException(partCode))
                        .update(item -> {
                            item.setVolume_(dataIn.getDouble("Volume_"));
                            item.setWeight_(dataIn.getDouble("Weight_"));
                        });
                // Pushes each part to the mall as soon as it is updated, inside the loop, before
                // the transaction commits.
                PushMallB2C.updatePartInfo(this.getSession(), cdsTmp.current());
            }
            tx.commit();
        }
        return true;
    }

    /**
     * 添加商品属性
     */
    public boolean appendMarque() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
        DataValidateException.stopRun("可选项不允许为空！", !headIn.hasValue("Option_"));
        DataValidateException.stopRun("默认选项不允许为空！", !headIn.hasValue("Default_"));
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String Default = headIn.getString("Default_");
        // contains() is a substring test. A default of "红" passes for options "深红,蓝".
        DataValidateException.stopRun("默认选项必须为可选项的子项！", !option.contains(Default));
        // 检查属性是否已存在
        var cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));
        DataSet dataOption = new DataSet();
        // Attributes are kept as a JSON dataset in PartInfo.Option_, one row per attribute name.
        dataOption.setJson(partInfo.getOption_());
        // Attribute names must be unique within a part.
        DataValidateException.stopRun(String.format("属性【%s】已存在不允许添加！", name), dataOption.locate("Name_", name));
        dataOption.append();
        dataOption.setValue("Name_", name);
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", Default);
        // 保存商品资料及提交
        cdsPart.update(item -> item.setOption_(dataOption.json()));
        // 更新产品库产品
        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());
        return true;
    }

    /**
     * 修改商品属性
     */
    public boolean modifyMarque() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
        DataValidateException.stopRun("可选项不允许为空！", !headIn.hasValue("Option_"));
        DataValidateException.stopRun("默认选项不允许为空！", !headIn.hasValue("Default_"));
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String Default = headIn.getString("Default_");
        DataValidateException.stopRun("默认选项必须为可选项的子项！", !option.contains(Default));
        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new PartNotFindException(partCode));
        PartinfoEntity cdsPart = entityOne.get();
        // 检查属性是否存在
        DataSet dataOption = new DataSet();
        dataOption.setJson(cdsPart.getOption_());
        DataValidateException.stopRun(String.format("属性【%s】不存在不允许修改！", name), !dataOption.locate("Name_", name));
        // locate() has already moved the cursor to the matching row, so edit() changes that
        // attribute.
        dataOption.edit();
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", Default);
        // 保存商品资料及提交
        cdsPart.setOption_(dataOption.json());
        // The change is saved through the entity returned by get(), and then the current record is
        // pushed.
        cdsPart.post();
        // 更新产品库产品
        PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
        return true;
    }

    /**
     * 删除商品属性
     */
    public boolean deleteMarque() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
        String partCode = headIn.getString("PartCode_");
        // 检查属性是否已存在
        var cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));
        String name = headIn.getString("Name_");
        DataSet dataOption = new DataSet();
        dataOption.setJson(partInfo.getOption_());
        DataValidateException.stopRun(String.format("属性【%s】不存在不允许删除！", name), !dataOption.locate("Name_", name));
        // Deletes the row that locate() positioned on.
        dataOption.delete();
        // 保存商品资料及提交
        cdsPart.update(item -> item.setOption_(dataOption.json()));
        // 更新产品库产品
        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());
        return true;
    }

    /**
     * 批量更新商品默认仓别
     */
    public boolean updatePartDefaultCW() throws DataValidateException, PartNotFindException {
        // One missing part rolls back the default warehouse change for the whole batch.
        try (Transaction tx = new Transaction(this)) {
            DataValidateException.stopRun("商品编号不允许为空！", this.dataIn().eof());
            // 开始批量更新字段
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                String partCode = this.dataIn().getString("PartCode_");
                var entityOne = EntityOne
                        .open(this, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new PartNotFindException(partCode));
                entityOne.update(item -> {
                    item.setDefaultCW_(this.dataIn().getString("DefaultCW_"));
                });
                PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
            }
            tx.commit();
        }
        return true;
    }

    /**
     * 获取最新供应商报价，无记录时返回传入的进价
     */
    private double getNewCDPrice(MysqlQuery ds, String partCode, double inUP) {
        // Reuses the caller's query object. Clearing it first drops the previous part's result.
        ds.clear();
        ds.setMaximum(1);
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(-1);
        f.byField("pb.CorpNo_", getCorpNo());
        f.byField("pb.PartCode_", partCode);
        f.byParam("pb.Final_=true");
        f.add("select pb.OriUP_ from %s pb", "PartSupplyB");
        f.add("inner join %s ph on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_", "PartSupplyH");
        // The newest document date wins, with ties broken by the latest update time. The passed-in
        // inUP is returned when there is no final quote.
        f.setOrderText("order by ph.TBDate_ desc,ph.UpdateDate_ desc");
        ds.add("%s", f.getCommandText());
        ds.open();
        return ds.eof() ? inUP : ds.getDouble("OriUP_");
    }
}
