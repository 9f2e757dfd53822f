package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.finance.entity.AcInitEntity;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.UserList;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.csp.api.ApiPartClass;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "张三", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    @Autowired
    private UserList userList;

    // 获取库存流水账变动日志
    public DataSet getStockNumLog(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byField("PartCode_", headIn.getString("PartCode_"));

        if (headIn.hasValue("TBNo_"))
            f.byField("TBNo_", headIn.getString("TBNo_"));

        // TBDate_To is read only when TBDate_From is present.
        if (headIn.hasValue("TBDate_From"))
            f.byBetween("TBDate_", headIn.getFastDate("TBDate_From"),
                    headIn.getFastDate("TBDate_To"));

        if (headIn.hasValue("CWCode_"))
            f.byField("CWCode_", headIn.getString("CWCode_"));

        f.add("select TBNo_,TBDate_,CWCode_,PartCode_,Status_,CurStock_,InNum_,OutNum_,NewStock_,AppUser_,AppDate_");
        f.add("from %s", "StockNumLog");
        MysqlQuery ds = f.openReadonly();

        // Resolve each user code into a display name for the output.
        while (ds.fetch())
            ds.setValue("AppName_", userList.getName(ds.getString("AppUser_")));

        // setState(1) marks the result as a success. disableStorage keeps the added AppName_
        // column from being written back.
        return ds.setState(1).disableStorage();
    }

    /**
     * 只更新当前月的 安全库存 最大安全库存
     */
    protected void updatePartStock() {
        // 传入要更新的商品，为空时更新全部
        String partCode = dataIn().head().getString("PartCode_");
        // 登入月份本月的安全库存
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(-1);
        f.byField("CorpNo_", getCorpNo());
        // An empty PartCode_ means every part of the company is recalculated.
        if (!"".equals(partCode)) {
            f.byField("PartCode_", partCode);
        }
        // 查询本月的
        f.byField("YM_", new Datetime().getYearMonth());
        // Per part, sum SafeStock_ and UpSafeStock_ across all StockNum rows for the current YM_.
        // For example, rows of 5 and 3 in two warehouses give WarnNum_=8.
        f.add("select CorpNo_,PartCode_,sum(SafeStock_) as SafeStock_,sum(UpSafeStock_) as UpSafeStock_ from %s",
                "StockNum");
        f.setOrderText("group by CorpNo_,PartCode_");
        // Capture the grouped select as text so it can be embedded as a derived table in the
        // update below. setMaximum(-1) keeps a row cap from cutting the aggregate.
        String tmpTable = f.getCommandText();
        // 先清空已经没有的值
        BatchScript bs = new BatchScript(this);
        // Reset every part's WarnNum_ and MaxStock_ to 0 first, so a part with no StockNum row for
        // this month ends at 0 rather than keeping old values. The reset covers the whole company
        // even when one PartCode_ is given.
        bs.add("update %s set WarnNum_=0,MaxStock_=0 where CorpNo_='%s' and ((WarnNum_<>0) or (MaxStock_<>0))",
                "PartStock", getCorpNo());
        bs.addSemicolon();

        // 使用两表链接更新
        bs.add("update %s ps", "PartStock");
        // The inner join only touches parts that have StockNum rows this month. Those parts are
        // then overwritten with the summed values, after the reset above has cleared everything.
        bs.add("inner join (%s) t on ps.CorpNo_=t.CorpNo_ and ps.Code_=t.PartCode_",
                tmpTable);
        // ifnull turns a SUM over only null values into 0, so the targets never become null.
        bs.add("set ps.WarnNum_=ifnull(t.SafeStock_,0),ps.MaxStock_=ifnull(t.UpSafeStock_,0)");
        bs.add("where ps.CorpNo_='%s'", getCorpNo());
        if (!"".equals(partCode)) {
            // Double the backslashes and single quotes before splicing the code into the SQL text.
            // For example, a'b becomes a''b.
            bs.add("and ps.Code_='%s'", partCode.replace("\\", "\\\\").replace("'", "''"));
        }
        bs.exec();
    }

    // 下载 商品成本计算记录
    public boolean downProductCost() {
        DataRow headIn = dataIn().head();
        // 确认查询月份
        String ym = headIn.getString("YM_");
        if ("".equals(ym)) {
            // The cost month is required, because every ProductCost row is keyed by YM_.
            return this.fail(Lang.as("成本年月不能为空，请核查！"));
        }

        BuildQuery f = new BuildQuery(this);
        f.byField("pc.CorpNo_", this.getCorpNo());
        f.byField("pc.YM_", ym);
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"pc.PartCode_", "pi.Desc_", "pi.Spec_"},
                    headIn.getString("SearchText_"));
        if (headIn.hasValue("ErrorCount_"))
            f.byParam("pc.ErrorCount_>0");

        if (headIn.hasValue("Class1_"))
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            f.byField("pi.Class3_", headIn.getString("Class3_"));

        f.add("select pc.YM_,pc.PartCode_,pi.Desc_,pi.Spec_,pi.Unit_,pi.BomLevel_,pi.InUP_,pc.MaterialUP_,pc.MakeUP_,");
        f.add("pc.TotalUP_,pc.ChildCount_,pc.ErrorCount_,pc.AppUser_,pc.AppDate_");
        f.add("from %s pc", "ProductCost");
        f.add("inner join %s pi on pc.CorpNo_=pi.CorpNo_ and pc.PartCode_=pi.Code_",
                "PartInfo");

        MysqlQuery ds = f.open();
        while (ds.fetch()) {
            dataOut().append();
            dataOut().copyRecord(ds.current());
            String appUser = dataOut().getString("AppUser_");
            // Replace the user code with the user's name in the output.
            dataOut().setValue("AppUser_", userList.getName(appUser));
        }
        return true;
    }

    // 获取可用库存
    public boolean getAvaiStock() {
        DataRow headIn = dataIn().head();
        String partCode = headIn.getString("PartCode_");

        DataSet dataOut = dataOut();
        // The opening row must be the first row of dataOut so the running subtraction below starts
        // from it.
        double initStock = getInitStock(partCode);
        dataOut.append();
        dataOut.setValue("TBNo_", Lang.as("期初库存"));
        dataOut.setValue("Num_", 0);
        dataOut.setValue("AvaiStock_", initStock);
        dataOut.post();

        // 获取报出的但没有出库的
        getBCData(partCode);
        // Rewind so the walk starts from the opening-stock row, before the appended BC rows.
        dataOut.first();
        // Running balance: each pending BC line lowers the available stock by its Num_. For
        // example, an opening stock of 100 with lines of 30 and 20 gives 70 and then 50. The
        // opening row has Num_=0, so it keeps the full stock.
        while (dataOut.fetch()) {
            initStock -= dataOut.getDouble("Num_");
            dataOut.edit();
            dataOut.setValue("AvaiStock_", initStock);
            dataOut.post();
        }
        return true;
    }

    /**
     * 更改属性 <br>
     * <p>
     * 商品更新基础属性，如：体积、重量、型号<br>
     * <p>
     * 提前：购前期、质检周期、制造周期<br>
     * <p>
     * 供应商：按供应商简称匹配并更新商品的供应商编码<br>
     * 
     * @throws DataValidateException 数据校验异常
     * @throws PartNotFindException 商品未找到
     */
    public boolean updateAttribute() throws DataValidateException, PartNotFindException {
        // Load the suppliers once, before the loop, so each row matches short names in memory.
        Set<SupInfoEntity> supSet = EntityQuery.findMany(this, SupInfoEntity.class);

        // All rows are committed together. A missing part or a validation failure leaves the
        // transaction uncommitted, so the earlier rows are not kept.
        try (Transaction tx = new Transaction(this)) {
            DataSet dataIn = dataIn();
            // 校验提交数据，商品资料不允许为空
            DataValidateException.stopRun(Lang.as("商品资料不允许为空！"), dataIn.eof());
            dataIn.first();
            while (dataIn.fetch()) {
                String partCode = dataIn.getString("PartCode_");
                // 校验商品是否存在
                EntityOne<PartinfoEntity> cdsTmp = EntityOne.open(this, PartinfoEntity.class, partCode);
                // The update runs only when the part exists; a missing code aborts with
                // PartNotFindException before any field is written.
                cdsTmp.isEmptyThrow(() -> new PartNotFindException(partCode)).update(item -> {
                    // 更新属性
                    item.setVolume_(dataIn.getDouble("Volume_"));
                    item.setWeight_(dataIn.getDouble("Weight_"));
                    item.setModelCode_(dataIn.getString("ModelCode_"));
                    item.setPurFrontDay_(dataIn.getInt("PurFrontDay_"));
                    item.setQCCycle_(dataIn.getInt("QCCycle_"));
                    item.setMakeCycle_(dataIn.getInt("MakeCycle_"));
                    // 更新供应商编码
                    if (dataIn.current().hasValue("SupName_")) {
                        String supName = dataIn.getString("SupName_");
                        supSet.stream()
                                .filter(supItem -> supName.equals(supItem.getShortName_()))
                                .findFirst()
                                .ifPresent(supItem -> item.setSupCode_(supItem.getCode_()));
                    }
                });
                // Push each changed part to the B2C mall right after its update.
                PushMallB2C.updatePartInfo(getSession(), cdsTmp.current());
            }
            // 提交事务
            tx.commit();
            return true;
        }
    }

    // 新增商品属性
    public boolean appendMarque() throws DataValidateException, PartNotFindException {
        // 校验数据
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));
        DataValidateException.stopRun(Lang.as("可选项不允许为空！"), !headIn.hasValue("Option_"));
        DataValidateException.stopRun(Lang.as("默认选项不允许为空！"), !headIn.hasValue("Default_"));

        // 取变量
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String defaultValue = headIn.getString("Default_");

        // 默认选项必须为可选项的子项
        DataValidateException.stopRun(Lang.as("默认选项必须为可选项的子项！"), !option.contains(defaultValue));

        // 打开商品资料
        EntityOne<PartinfoEntity> cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));

        // 判断已经存在的属性
        DataSet dataOption = new DataSet();
        dataOption.setJson(partInfo.getOption_());
        // Attribute names must be unique inside a part's Option_ JSON.
        DataValidateException.stopRun(String.format(Lang.as("属性【%s】已存在不允许添加！"), name),
                dataOption.locate("Name_", name));
        // 添加属性
        dataOption.append();
        dataOption.setValue("Name_", name);
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", defaultValue);
        cdsPart.update(item -> item.setOption_(dataOption.json()));

        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());

        return true;
    }

    // 更新商品属性
    public boolean modifyMarque() throws DataValidateException, PartNotFindException {
        // 校验数据
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));
        DataValidateException.stopRun(Lang.as("可选项不允许为空！"), !headIn.hasValue("Option_"));
        DataValidateException.stopRun(Lang.as("默认选项不允许为空！"), !headIn.hasValue("Default_"));

        // 取变量
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String defaultValue = headIn.getString("Default_");

        // 默认选项必须为可选项的子项
        DataValidateException.stopRun(Lang.as("默认选项必须为可选项的子项！"), !option.contains(defaultValue));

        // 打开商品资料
        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new PartNotFindException(partCode));
        PartinfoEntity cdsPart = entityOne.get();

        // 判断已经存在的属性
        DataSet dataOption = new DataSet();
        dataOption.setJson(cdsPart.getOption_());
        // locate leaves the cursor on the matching row, so the edit below changes that attribute.
        DataValidateException.stopRun(String.format(Lang.as("属性【%s】不存在不允许修改！"), name),
                !dataOption.locate("Name_", name));
        // 修改属性
        dataOption.edit();
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", defaultValue);
        // Write the JSON back through the entity and post it. Name_ stays the same because it is
        // the lookup key.
        cdsPart.setOption_(dataOption.json());
        cdsPart.post();

        PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());

        return true;
    }

    // 删除商品属性
    public boolean deleteMarque() throws DataValidateException, PartNotFindException {
        // 校验数据
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));

        // 取变量
        String partCode = headIn.getString("PartCode_");

        // 打开商品资料
        EntityOne<PartinfoEntity> cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));

        // 判断已经存在的属性
        String name = headIn.getString("Name_");
        DataSet dataOption = new DataSet();
        dataOption.setJson(partInfo.getOption_());
        DataValidateException.stopRun(String.format(Lang.as("属性【%s】不存在不允许删除！"), name),
                !dataOption.locate("Name_", name));
        // delete removes the row that locate positioned on.
        dataOption.delete();
        cdsPart.update(item -> item.setOption_(dataOption.json()));
        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());

        return true;
    }

    // 更改商品默认仓库
    public boolean updatePartDefaultCW() throws DataValidateException, PartNotFindException {
        try (Transaction tx = new Transaction(this)) {
            // 校验参数
            DataValidateException.stopRun(Lang.as("商品编号不允许为空！"), dataIn().eof());
            // 更新商品默认仓库
            dataIn().first();
            while (dataIn().fetch()) {
                String partCode = dataIn().getString("PartCode_");
                EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new PartNotFindException(partCode));
                // DefaultCW_ is read from the current input row, the same row that supplied the
                // part code.
                entityOne.update(item -> item.setDefaultCW_(dataIn().getString("DefaultCW_")));
                PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
            }

            tx.commit();
            return true;
        }
    }

    private double getNewCDPrice(MysqlQuery ds, String partCode, double inUP) {
        ds.clear();
        // Only one row is needed: the latest one under the ordering below.
        ds.setMaximum(1);
        ds.add("select pb.OriUP_ from %s pb", "PartSupplyB");
        ds.add("inner join %s ph on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_",
                "PartSupplyH");
        ds.add("where pb.CorpNo_='%s' and pb.PartCode_='%s' and pb.Final_=true",
                this.getCorpNo(), partCode);
        ds.add("order by ph.TBDate_ desc,ph.UpdateDate_ desc");
        ds.open();
        // Use the newest final supply price, ordered by document date and then update time. If
        // there is none, fall back to the inUP passed in.
        return ds.eof() ? inUP : ds.getDouble("OriUP_");
    }

    private void getBCData(String partCode) {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        // Only BC documents still at Status_ 0, dated from the first day of the month six months
        // back up to now, count as reserved but not yet shipped.
        f.byBetween("h.TBDate_", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof(),
                new Datetime());
        f.byField("h.TB_", TBType.BC.name());
        f.byField("h.Status_", 0);
        f.byField("PartCode_", partCode);
        f.add("select h.TBNo_,h.TBDate_,b.Num_,b.CWCode_,b.It_");
        f.add("from %s h", "TranB1H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_",
                "TranB1B");
        f.open();

        dataOut().appendDataSet(f.dataSet());
    }

    private double getInitStock(String partCode) {
        return GetStockTotal.getStockNum(this, this.getCorpNo(), partCode);
    }

    private boolean getSupUPLevel(String supCode, Variant upLevel) {
        boolean result = false;
        MysqlQuery cdsUPSet = new MysqlQuery(this);
        cdsUPSet.add("select OutUPLevel_ from %s where CorpNo_='%s' and Code_='%s'",
                "cusinfo", this.getCorpNo(), supCode);
        cdsUPSet.open();
        if (!cdsUPSet.eof()) {
            upLevel.setValue(cdsUPSet.getInt("OutUPLevel_"));
            result = true;
        }
        return result;
    }

    private boolean existsClass1(String class1) throws DataValidateException {
        DataSet svr = CspServer.target(ApiPartClass.class)
                .existsClass1(this, DataRow.of("Class1_", class1));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        return svr.head().getBoolean("Exist");
    }

    private void saveInitAmount(double initAmount) throws DataValidateException {
        // A zero amount is skipped, so no empty initial entry is created.
        if (initAmount == 0) {
            return;
        }
        String initYM = AccInitYearMonth.getYearMonth(this);
        EntityOne<AcInitEntity> cdsTmp = EntityOne.open(this, AcInitEntity.class, initYM,
                AccBaseFactory.get(this).ACC_1200_1000());

        if (cdsTmp.isPresent()) {
            AcInitEntity entity = cdsTmp.get();
            // Once the opening balance for this account is final, adding to it is refused.
            if (entity.getFinal_()) {
                throw new DataValidateException(String.format(Lang.as("商品库存 %s 的期初开账已经生效，不允许变更！"),
                        AccBaseFactory.get(this).ACC_1200_1000()));
            }

            cdsTmp.update(item -> {
                // Amounts accumulate: each call adds to the existing opening balance instead of
                // replacing it.
                item.setAmount_(item.getAmount_() + initAmount);
            });
        } else {
            cdsTmp.orElseInsert(item -> {
                item.setCorpNo_(this.getCorpNo());
                item.setYM_(initYM);
                item.setAccCode_(AccBaseFactory.get(this).ACC_1200_1000());
                item.setAmount_(initAmount);
                item.setFinal_(false);
                item.setRemark_(Lang.as("商品库存资料录入"));
            });
        }
    }

    private void SavePriceChange(PartinfoEntity dataSet, DataRow record) {
        // A price-change row is logged only when at least one of the four prices differs exactly
        // as doubles.
        if (record.getDouble("InUP_") != dataSet.getInUP_().doubleValue()
                || record.getDouble("OutUP_") != dataSet.getOutUP_().doubleValue()
                || record.getDouble("OutUP2_") != dataSet.getOutUP2_().doubleValue()
                || record.getDouble("ListUP_") != dataSet.getListUP_().doubleValue()) {
            BuildQuery f = new BuildQuery(this);
            // setMaximum(0) opens an empty dataset with the table's columns, used only to append
            // the new record.
            f.setMaximum(0);
            f.byField("CorpNo_", getCorpNo());
            f.add("select * from %s", "PriceChange");
            f.open();

            f.dataSet().append();
            f.dataSet().setValue("CorpNo_", getCorpNo());
            f.dataSet().setValue("PartCode_", record.getString("Code_"));
            f.dataSet().setValue("OldInUP_", dataSet.getInUP_());
            f.dataSet().setValue("NewInUP_", record.getDouble("InUP_"));
            f.dataSet().setValue("OldOutUP_", dataSet.getOutUP_());
            f.dataSet().setValue("NewOutUP_", record.getDouble("OutUP_"));
            f.dataSet().setValue("OldOutUP2_", dataSet.getOutUP2_());
            f.dataSet().setValue("NewOutUP2_", record.getDouble("OutUP2_"));
            f.dataSet().setValue("OldListUP_", dataSet.getListUP_());
            f.dataSet().setValue("NewListUP_", record.getDouble("ListUP_"));
            f.dataSet().setValue("UpdateUser_", getUserCode());
            f.dataSet().setValue("UpdateDate_", new Datetime());
            f.dataSet().setValue("AppUser_", getUserCode());
            f.dataSet().setValue("AppDate_", new Datetime());
            f.dataSet().setValue("UpdateKey_", Utils.newGuid());
            f.dataSet().post();
        }
    }

    private void deleteCusPart(List<String> partCodes) throws DataValidateException {
        // 获取供应商
        MysqlQuery ds1 = new MysqlQuery(this);
        ds1.add("select VineCorp_ as SupCode_ from %s", "supinfo");
        // Only enabled suppliers with a non-empty VineCorp_ are used.
        ds1.add("where CorpNo_='%s' and Disable_=0 and VineCorp_<>'' and VineCorp_ is not null", getCorpNo());
        ds1.open();
        while (ds1.fetch()) {
            deletePartCus_Sup(ds1.getString("SupCode_"), partCodes);
        }
    }
}
