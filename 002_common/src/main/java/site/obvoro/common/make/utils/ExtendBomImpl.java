/*
 * Builds a product's bill of materials for manufacturing and turns it into material demand lines.
 * init binds the session and product code. open fills the BOM rows from an optional plugin, or
 * else from the customer-specific BOM and then the shared one, and rejects any disabled material.
 * loadBomL2 separately gathers routing steps into backtick-joined keys plus their summed standard
 * time, which getProcCodes and getBOML2ProcList read later. appendToList walks the loaded BOM rows
 * and merges each material's scaled quantity into the work order detail, the recipe and the
 * stock-plan collections, so open must run before it.
 */
package site.obvoro.common.make.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.trade.entity.MakeListBSecondaryEntity;
import site.obvoro.common.core.entity.Makelistb;
import site.obvoro.common.make.service.ExtendBom;
import site.obvoro.common.make.service.MaterialData;
import site.obvoro.common.pdm.entity.BomProcessEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.MrpNumStockData;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ExtendBomImpl implements ExtendBom {
    /**
     * Set by init; every query built with this object as its handle runs under this session and
     * its corporation.
     */
    private ISession session;
    // 商品代码
    private String productCode;
    // 是否读取自商品资料库
    private boolean fromDB;
    /**
     * When true, appendToList keys detail lines by the order item number. When false every line
     * uses item 0, so the same material coming from different items merges into one line.
     */
    private boolean enableMakelistbByIt = false;
    // bom表
    private DataSet cdsBOM;
    // bom L2表
    private List<String> procCodes = new ArrayList<>();
    /**
     * Sum of StandardTime_ over the routing rows read by the latest loadBomL2 call; it stays 0
     * until that method runs.
     */
    private double stdHour;

    /**
     * Must be called before open or loadBomL2, because both query by productCode and the session's
     * corporation.
     */
    @Override
    public void init(IHandle handle, String productCode) {
        this.setSession(handle.getSession());
        this.productCode = productCode;
    }

    @Override
    public DataSet open(String cusCode) throws DataValidateException, PartNotFindException {
        // An existing data set is reused; a fresh empty one makes the eof test below true when no
        // plugin supplies rows.
        if (cdsBOM == null)
            cdsBOM = new DataSet();

        // A present plugin replaces the BOM entirely. If it returns an empty set, the database
        // lookup below still runs.
        var plugins = PluginFactory.getPlugin(this, Plugin_ExtendBomImpl_open.class);
        if (plugins.isPresent())
            cdsBOM = plugins.get().openBom(this, productCode);

        if (this.cdsBOM.eof())
            this.cdsBOM = this.downloadBom(cusCode);

        // 检测BOM表
        checkItemStop();

        return cdsBOM;
    }

    /**
     * Each routing row becomes a key ProcCode`DeptCode`StandardTime`LeadDay, for example
     * P01`D1`1.5`2 for a 1.5 hour step, because the #.#### format drops trailing zeros. Keys
     * accumulate in procCodes across calls.
     */
    public void loadBomL2(String cusCode) throws DataValidateException {
        var boml2 = this.getBOML2(cusCode, productCode);
        boml2.forEach(item -> {
            procCodes.add(String.join("`", item.getString("ProcCode_"), item.getString("DeptCode_"),
                    Utils.formatFloat("#.####", item.getDouble("StandardTime_")),
                    item.getString("LeadDay_")));
        });
        // stdHour is replaced rather than added to, so it reflects only this call's routing, e.g.
        // steps of 1.5 and 2 give 3.5.
        stdHour = boml2.records().stream().mapToDouble(item -> item.getDouble("StandardTime_")).sum();
    }

    // 获取BOM L2表
    private DataSet getBOML2(String cusCode, String partCode) {
        // 先查客户独家BOM表（有客户的BOM表限制条件
        BuildQuery f1 = new BuildQuery(this);
        f1.byField("b.CorpNo_", this.getCorpNo());
        f1.byField("b.PartCode_", partCode);
        f1.byField("l2.Final_", true);
        f1.byField("h.CusCode_", cusCode);
        f1.byParam(String.format("l2.BomType_='' or l2.BomType_='%s'", "MBOM"));
        f1.add("select h.TBNo_,l2.ProcCode_,l2.It_,l2.DeptCode_,l2.StandardTime_,l2.LeadDay_");
        f1.add("from %s b", "BOMB");
        f1.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH");
        f1.add("inner join %s l2 on b.CorpNo_=l2.CorpNo_ and b.TBNo_=l2.TBNo_", "BOML2");
        f1.setOrderText("order by l2.It_");
        DataSet cdsBOM = f1.openReadonly();
        // The shared routing, whose header customer is blank after trimming, is read only when no
        // customer-specific routing matched. Both queries keep only final rows of blank or MBOM
        // type, ordered by item number.
        if (cdsBOM.eof()) {
            // 再查公用BOM表
            BuildQuery f2 = new BuildQuery(this);
            f2.byField("b.CorpNo_", this.getCorpNo());
            f2.byField("b.PartCode_", partCode);
            f2.byField("l2.Final_", true);
            f2.byParam("ltrim(rtrim(h.CusCode_))=''");
            f2.byParam(String.format("l2.BomType_='' or l2.BomType_='%s'", "MBOM"));
            f2.add("select h.TBNo_,l2.ProcCode_,l2.It_,l2.DeptCode_,l2.StandardTime_,l2.LeadDay_");
            f2.add("from %s b", "BOMB");
            f2.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH");
            f2.add("inner join %s l2 on b.CorpNo_=l2.CorpNo_ and b.TBNo_=l2.TBNo_", "BOML2");
            f2.setOrderText("order by l2.It_");
            cdsBOM = f2.openReadonly();
        }
        return cdsBOM;
    }

    /**
     * Returns the customer BOM when cusCode is non-empty and has rows, and otherwise the shared
     * BOM. Rows flagged AtCost_ are excluded. Each row carries the material's part info plus the
     * parent product's Class3_ as PClass3.
     */
    private DataSet downloadBom(String cusCode) throws DataValidateException {
        DataSet data = new DataSet();

        if (!Utils.isEmpty(cusCode)) {
            // 先查客户独家BOM表（有客户的BOM表限制条件
            BuildQuery f1 = new BuildQuery(this);
            f1.byField("b.CorpNo_", this.getCorpNo());
            f1.byField("b.PartCode_", this.productCode);
            f1.byParam("b.Final_=1");
            f1.byField("h.CusCode_", cusCode);
            f1.byParam("(l1.AtCost_=0 or l1.AtCost_ is null)");
            f1.byParam(String.format("l1.BomType_='' or l1.BomType_='%s'", "MBOM"));
            f1.add("select b.TBNo_,h.CusCode_,l1.PartCode_,l1.AssNum_,l1.BaseNum_,l1.LoseRate_,l1.FixedLoss_,");
            f1.add("pi.Desc_,pi.Spec_,pi.Unit_,pi.InUP_,pi.CWCode_,pi.BoxNum_,pi.Class1_,pi.Class2_,pi.Class3_,");
            f1.add("pi.Used_,pi.ForbidPur_,pi.BomLevel_,p.Class3_ as PClass3,l1.ProcCode_,l1.Select_,l1.Remark_");
            f1.add("from %s b", "BOMB");
            f1.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH");
            f1.add("inner join %s p on p.CorpNo_=b.CorpNo_ and p.Code_=b.PartCode_", "PartInfo");
            f1.add("inner join %s l1 on b.CorpNo_=l1.CorpNo_ and b.TBNo_=l1.TBNo_", "BOML1");
            f1.add("inner join %s pi on pi.CorpNo_=l1.CorpNo_ and pi.Code_=l1.PartCode_", "PartInfo");
            data = f1.open();

            // 优先使用客户单独BOM表
            if (!data.eof())
                return data;
        }

        // 再查公用BOM表
        BuildQuery f2 = new BuildQuery(this);
        f2.byField("b.CorpNo_", this.getCorpNo());
        f2.byField("b.PartCode_", this.productCode);
        f2.byParam("b.Final_=1");
        f2.byParam("ltrim(rtrim(h.CusCode_))=''");
        f2.byParam("(l1.AtCost_=0 or l1.AtCost_ is null)");
        f2.byParam(String.format("l1.BomType_='' or l1.BomType_='%s'", "MBOM"));
        f2.add("select b.TBNo_,h.CusCode_,l1.PartCode_,l1.AssNum_,l1.BaseNum_,l1.LoseRate_,l1.FixedLoss_,l1.ProcCode_,");
        f2.add("pi.Desc_,pi.Spec_,pi.Unit_,pi.InUP_,pi.CWCode_,pi.BoxNum_,pi.Class1_,pi.Class2_,pi.Class3_,l1.Select_,");
        f2.add("pi.Used_,pi.ForbidPur_,pi.BomLevel_,p.Class3_ as PClass3,l1.Remark_");
        f2.add("from %s b", "BOMB");
        f2.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH");
        f2.add("inner join %s p on p.CorpNo_=b.CorpNo_ and p.Code_=b.PartCode_", "PartInfo");
        f2.add("inner join %s l1 on b.CorpNo_=l1.CorpNo_ and b.TBNo_=l1.TBNo_", "BOML1");
        f2.add("inner join %s pi on pi.CorpNo_=l1.CorpNo_ and pi.Code_=l1.PartCode_", "PartInfo");
        // May be empty; open still runs the stop check, which finds nothing to reject.
        data = f2.open();
        return data;
    }

    /**
     * Reads cdsBOM as loaded, so open must have run first.
     */
    @Override
    public List<MaterialData> getMaterials() {
        return cdsBOM.records().stream().map(row -> {
            var data = new MaterialData();
            data.setPartCode(row.getString("PartCode_"));
            // Per-unit need is AssNum_/BaseNum_*(1+LoseRate_)+FixedLoss_, rounded to 4 decimals;
            // e.g. 2/1*(1+0.05)+0.1 gives 2.2.
            double baseNum = row.getDouble("AssNum_") / row.getDouble("BaseNum_") * (1 + row.getDouble("LoseRate_"));
            var needNum = Utils.roundTo(baseNum + row.getDouble("FixedLoss_"), -4);
            data.setNeedNum(needNum);
            return data;
        }).toList();
    }

    /**
     * 检查是否存在停用的材料
     */
    private void checkItemStop() throws DataValidateException {
        // A Used_ value of 2 marks the material; the first such row aborts, naming the BOM number
        // and the material's description and spec.
        for (DataRow row : cdsBOM) {
            // 检查是否已停用
            if (row.getInt("Used_") == 2) {
                throw new DataValidateException(
                        String.format(
                                Lang.as("BOM表 %s 中存在已停用的材料【%s】，请修正BOM表后再执行此操作！"),
                                row.getString("TBNo_"), row.getString("Desc_") + "," + row.getString("Spec_")));
            }
        }
    }

    /**
     * For each BOM row, scales the need by makeNum, may queue a stock-plan entry in um, merges the
     * quantity into openB and records the recipe factors in makeSD. For some corporations it also
     * logs per-unit usage into dataSet. Rows are read straight from cdsBOM, so open must run
     * first.
     */
    public void appendToList(EntityMany<Makelistb> openB, UpdateManager um, double makeNum, String cwCode, String ordNo,
                             DataSet dataSet, int ordIt, EntityMany<MakeListBSecondaryEntity> makeSD)
            throws PartNotFindException, WorkingException, DataValidateException {
        // Rewinds the cursor so every row is visited even if it was moved before.
        cdsBOM.first();
        while (cdsBOM.fetch()) {
            // 检查是否已停用
            if (cdsBOM.getInt("Used_") == 2) {
                throw new DataValidateException(String.format(
                        Lang.as("BOM表 %s 中存在已停用的材料【%s】，请修正BOM表后再执行此操作！"),
                        cdsBOM.getString("TBNo_"), cdsBOM.getString("Desc_") + "," + cdsBOM.getString("Spec_")));
            }
            // 检查是否为禁购品
            if ("222019".equals(this.getCorpNo()) && cdsBOM.getBoolean("ForbidPur_"))
                continue;

            final var partCode = cdsBOM.getString("PartCode_");
            // The unit's decimal places set the rounding precision of the quantity.
            int point = ObvoroCommon.getPoint(this, cdsBOM.getString("Unit_"));
            // Example: makeNum 100, AssNum_ 2, BaseNum_ 1, LoseRate_ 0.05 and FixedLoss_ 0.3 give
            // 100*2/1*1.05+0.3 = 210.3, which is then rounded to the unit's decimal places.
            double num = Utils.roundTo(
                    makeNum
                            * cdsBOM.getDouble("AssNum_")
                            / cdsBOM.getDouble("BaseNum_")
                            * (1 + cdsBOM.getDouble("LoseRate_"))
                            + cdsBOM.getDouble("FixedLoss_"), -point);
            // The corporation-specific adjustments below apply one after another to num; under
            // this one, 210.3 becomes 211.
            if ("204020".equals(this.getCorpNo()) || "204017".equals(this.getCorpNo())
                    || "222019".equals(this.getCorpNo())) {
                // 非油漆类材料的需求量向上取整
                if (!Lang.as("油漆").equals(cdsBOM.getString("Class2_"))) {
                    num = Utils.ceil(num);
                }
            }
            if ("214007".equals(this.getCorpNo())) { // 需求量只要整数
                if ("半成品".equals(cdsBOM.getString("Class1_"))) {
                    // The cast truncates toward zero, so 3.9 becomes 3.
                    num = (int) num;
                }
            }
            if ("214011".equals(this.getCorpNo())) {// 电镀类需求量加成15%后取整
                if ("电镀".equals(cdsBOM.getString("PClass3"))) {
                    // For example, 20 becomes 23.
                    num = (int) Utils.roundTo(num * 1.15, 0);
                }
            }
            // Optional materials still get detail and recipe rows, but with zero need.
            if (cdsBOM.getBoolean("Select_")) {
                // 对于可选的材料不生成
                num = 0;
            }
            // A stock-plan entry dated today is queued only when the BOM was not read from the
            // product database, or when the named customer plugin is enabled.
            if (!fromDB || PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class)) {
                var data = um.add(new MrpNumStockData());
                data.setDate(new FastDate());
                data.setPartCode(partCode);
                data.setCwCode(cwCode);
                data.setPlanNum(num);
            }

            // 需求量赋值
            double need_num = num;
            // The merge key is the material plus ord_it. An existing line has the need added to
            // it, so two rows of the same material needing 5 and 3 give one line of 8.
            int ord_it = enableMakelistbByIt ? ordIt : 0;
            // 是否存在 料号、项次 相同的数据？
            if (openB.dataSet().locate("PartCode_;OrdIt_", partCode, ord_it)) {
                // 对于料件重复的数据需要累积需求量
                openB.updateAll(item -> {
                    // updateAll visits every line, so this condition limits the addition to the
                    // located key.
                    if (item.getPartCode_().equals(partCode) && item.getOrdIt_().intValue() == ord_it) {
                        item.setNeedNum_(item.getNeedNum_() + need_num);
                    }
                });
            } else {
                // 补充其它字段
                openB.insert(item -> {
                    // A new line starts with zero ordered, taken and requested amounts and is not
                    // final.
                    item.setOrdNo_(ordNo);
                    item.setPartCode_(partCode);
                    item.setOrdIt_(ord_it);
                    item.setNeedNum_(need_num);
                    item.setOrdNum_(0.0);
                    item.setTakeNum_(0.0);
                    item.setReqNum_(0.0);
                    // 计算当前仓库库存
                    item.setCurStock_(GetStockTotal.getStockNum(this, this.getCorpNo(), partCode));
                    // 本单库存生成数
                    item.setDullAdd_(0.0);
                    // 本单已领未上线数
                    item.setDullDel_(0.0);
                    item.setFinal_(false);
                    item.setRemark_("");
                });
            }

            // 备料配方料号
            double assNum = cdsBOM.getDouble("AssNum_");
            int baseNum = cdsBOM.getInt("BaseNum_");
            double loseRate = cdsBOM.getDouble("LoseRate_");
            double fixedLoss = cdsBOM.getDouble("FixedLoss_");
            var procCode = cdsBOM.getString("ProcCode_");
            // One recipe row is kept per item, material and process. A repeat keeps the first
            // row's factors and is not summed, unlike the openB quantities.
            if (!makeSD.dataSet().locate("it_;part_code_;proc_code_", ordIt, partCode, procCode)) {
                makeSD.insert(item -> {
                    item.setTb_no_(ordNo);
                    item.setIt_(ordIt);
                    item.setPart_code_(partCode);
                    item.setProc_code_(procCode);
                    item.setAss_num_(assNum);
                    item.setBase_num_(baseNum);
                    item.setLose_rate_(loseRate);
                    item.setFixed_loss_(fixedLoss);
                });
            }

            // Logs per-unit usage without makeNum, summing repeats for the same material, order
            // and item; e.g. two rows of 1.05 give useNum 2.1.
            if ("222019".equals(this.getCorpNo()) || "194005".equals(this.getCorpNo())) {
                // 以下用作记录BOM表料件信息
                double uNum = cdsBOM.getDouble("AssNum_") / cdsBOM.getDouble("BaseNum_")
                        * (1 + cdsBOM.getDouble("LoseRate_")) + cdsBOM.getDouble("FixedLoss_");
                if (dataSet.locate("partCode;ordNo;it", partCode, ordNo, ordIt)) {
                    dataSet.setValue("useNum", dataSet.getDouble("useNum") + Utils.roundTo(uNum, -4));
                } else {
                    dataSet.append();
                    dataSet.setValue("partCode", partCode);
                    dataSet.setValue("ordNo", ordNo);
                    dataSet.setValue("it", ordIt);
                    dataSet.setValue("useNum", Utils.roundTo(uNum, -4));
                    dataSet.setValue("makeNum", makeNum);
                    dataSet.setValue("AssNum_", cdsBOM.getDouble("AssNum_"));
                    dataSet.setValue("BaseNum_", cdsBOM.getDouble("BaseNum_"));
                }
            }
        }
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    /**
     * Governs the stock-plan branch in appendToList; the default false lets entries be queued.
     */
    public void setFromDB(boolean fromDB) {
        this.fromDB = fromDB;
    }

    public boolean isEnableMakelistbByIt() {
        return enableMakelistbByIt;
    }

    public void setEnableMakelistbByIt(boolean enableMakelistbByIt) {
        this.enableMakelistbByIt = enableMakelistbByIt;
    }

    /**
     * Rebuilds the key list from procCodes. It drops processes whose entity is disabled, fills a
     * blank department from the process entity (or leaves it blank when none is found), and
     * removes duplicate keys while keeping first-seen order.
     */
    public List<String> getProcCodes() {
        List<String> items = new ArrayList<>();
        // 跳过已停用的工序
        BatchCache<BomProcessEntity> procBatch = EntityQuery.findBatch(this, BomProcessEntity.class);
        for (var key : procCodes) {
            String procCode = key.split("`")[0];
            // Missing trailing parts default to a blank department and 0 for hours and lead days.
            String deptCode = key.split("`").length > 1 ? key.split("`")[1] : "";
            String stdHour = key.split("`").length > 2 ? key.split("`")[2] : "0";
            String leadDay = key.split("`").length > 3 ? key.split("`")[3] : "0";
            Optional<BomProcessEntity> optional = procBatch.get(procCode);
            if (optional.isPresent() && optional.get().getDisable_())
                continue;

            String newKey = key;
            if (Utils.isEmpty(deptCode))
                newKey = String.join("`", procCode, optional.isEmpty() ? "" : optional.get().getDeptCode_(), stdHour,
                        leadDay);

            if (!items.contains(newKey))
                items.add(newKey);
        }
        return items;
    }

    /**
     * Returns only the process code part of each key, deduplicated in first-seen order; disabled
     * processes are not skipped here, unlike in getProcCodes.
     */
    public List<String> getBOML2ProcList() {
        List<String> items = new ArrayList<>();
        for (var key : procCodes) {
            var procCode = key.split("`")[0];
            if (!items.contains(procCode))
                items.add(procCode);
        }
        return items;
    }

    public double getStdHour() {
        return this.stdHour;
    }

    /**
     * Supplies the BOM rows for open; checkItemStop and appendToList then read columns such as
     * Used_, AssNum_, BaseNum_ and LoseRate_ from the returned set.
     */
    public interface Plugin_ExtendBomImpl_open extends Plugin {
        DataSet openBom(IHandle handle, String productCode) throws DataValidateException;
    }
}
