/*
 * Runs the automatic MRP pass for one production order, named by TBNo_ in the request head, inside
 * one database transaction. autoMRP marks the order head as running and checks that every
 * PartSource_=1 component reachable through the order's BOMs has its own BOM. It then rebuilds the
 * MakeListB usage rows from first-level BOM lines, recomputes each row's request quantity and the
 * head's ToDA_ roll-up, and hands the rows to CreateDAByMakeList. Planned stock changes gather in
 * one UpdateManager, with the old rows' needs booked back as negatives. On any failure the order
 * is switched to manual MRP with status 3 and a message.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.other.CountRecord;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AsyncService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableMakelistbByIt;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.PartreplaceLogEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.bo.GetMrpNum;
import site.obvoro.common.stock.bo.GetPartInfo;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockTotalBook;

/**
 * Prototype scope makes Spring build a new instance on each lookup of this bean.
 */
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2023-12-13")
public class SvrMakePlan extends CustomService {

    /**
     * Returns true only after the commit succeeds. Any exception is caught here and not rethrown:
     * the order head is marked for manual MRP, a message is written, and false is returned.
     */
    public boolean autoMRP() throws DataValidateException {
        DataRow headIn = dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        // Only an empty order number is rejected at this point.
        DataValidateException.stopRun("订单单号不允许为空！", "".equals(tbNo));

        // 开始自动MRP运算
        this.updateMRPStatus(tbNo, 1);

        // The order of steps matters. checkBOM runs before importBOM, so a missing sub-BOM fails
        // before any usage rows are deleted. updateMakeListPurStatus reads the rows that importBOM
        // rebuilt, and createDA converts those updated rows.
        try (Transaction tx = new Transaction(this)) {
            // BOM校验
            this.checkBOM(tbNo);

            // 从生产订单中导入用计划用料BOM
            this.importBOM(tbNo);

            // 更新请示采购明细状态
            this.updateMakeListPurStatus(tbNo);

            // 将采购明细转化为DA单
            this.createDA(tbNo);

            // 完成生产MRP
            this.updateMRPStatus(tbNo, 2);

            // 自动回算MRP（合并MK单后引起）
            if (headIn.hasValue("CalMRP")) {
                // The recalculation is queued only when the request head carries CalMRP, and it is
                // queued before the commit.
                AsyncService app = new AsyncService(this);
                app.setSign(StockServices.TAppTaskPartStock.calMrpNum);
                app.setSubject("自动MRP回算(合并MK单引起)");
                app.exec();
            }

            // Reached only when every step above has completed without throwing.
            tx.commit();
            return true;
        } catch (Exception e) {
            // Try-with-resources closes the transaction before the catch block runs, so this head
            // update happens after the uncommitted transaction is closed. If the head row is
            // missing, nothing is written and no message is set. Otherwise the msg set here
            // replaces any message createDA left.
            BuildQuery f = new BuildQuery(this);
            f.byField("CorpNo_", this.getCorpNo());
            f.byField("TBNo_", tbNo);
            f.add("select * from %s", "OrdH");
            MysqlQuery ds = f.open();
            if (!ds.eof()) {
                ds.edit();
                ds.setValue("AutoMRP_", false);
                ds.setValue("AutoMRPStatus_", 3);
                ds.post();
                dataOut().head().setValue("msg", e.getMessage() + "；"
                        + String.format("订单 %s 已改为手动执行MRP计算，需手工执行，请知悉！", tbNo));
            }
        }
        return false;
    }

    // 判断是否还有有子件需要转BOM
    private void checkBOM(String tbNo) throws WorkingException {
        // Shared with the recursive checkL1BOM calls; it collects comma-terminated codes of
        // components that lack a BOM.
        StringBuilder msg = new StringBuilder();

        BuildQuery f = new BuildQuery(this);
        f.byField("ob.CorpNo_", this.getCorpNo());
        f.byField("ob.TBNo_", tbNo);
        // Walks from the order lines to each product's BOM, then to that BOM's first-level
        // components, keeping only PartInfo rows with PartSource_=1. A component whose BomLevel_
        // is 0 is reported as having no BOM.
        f.add("select l1.PartCode_,p.BomLevel_ from %s ob", "OrdB");
        f.add("inner join %s b on ob.CorpNo_=b.CorpNo_ and ob.PartCode_=b.PartCode_", "BOMB");
        f.add("inner join %s l1 on b.CorpNo_=l1.CorpNo_ and b.TBNo_=l1.TBNo_", "BOML1");
        f.add("inner join %s p on p.CorpNo_=l1.CorpNo_ and p.Code_=l1.PartCode_ and p.PartSource_=1", "PartInfo");
        MysqlQuery ds = f.open();
        // If no such component exists, there is nothing to descend into and the check passes.
        if (ds.eof()) {
            return;
        }

        // The set removes duplicate codes before the next level is queried. msg is appended per
        // row, so a code that appears on several rows is listed more than once.
        Set<String> items = new HashSet<>();
        while (ds.fetch()) {
            if (ds.getInt("BomLevel_") == 0) {
                msg.append(ds.getString("PartCode_")).append(",");
            }
            items.add(ds.getString("PartCode_"));
        }
        this.checkL1BOM(items, msg);
        // The substring drops the trailing comma, e.g. "A01,B02," becomes "A01,B02" in the
        // message.
        if (msg.length() > 0) {
            throw new WorkingException(String.format("料号[%s]不存在相应的BOM表，请确认",
                    msg.substring(0, msg.toString().length() - 1)));
        }
    }

    /**
     * Descends one BOM level per call, using only BOMs with Final_=1. Recursion stops when the
     * components of the current level yield no PartSource_=1 rows. The caller passes a non-empty
     * set, because it returns early when its query is empty.
     */
    private void checkL1BOM(Set<String> items, StringBuilder msg) {
        BuildQuery f = new BuildQuery(this);
        f.byField("b.CorpNo_", this.getCorpNo());
        f.byRange("b.PartCode_", items.toArray(new String[] {}));
        f.byParam("b.Final_=1");
        f.add("select l1.PartCode_,p.BomLevel_ from %s b", "BOMB");
        f.add("inner join %s l1 on l1.CorpNo_=b.CorpNo_ and l1.TBNo_=b.TBNo_", "BOML1");
        f.add("inner join %s p on p.CorpNo_=l1.CorpNo_ and p.Code_=l1.PartCode_ and p.PartSource_=1", "PartInfo");
        MysqlQuery ds = f.open();
        if (ds.eof()) {
            return;
        }

        Set<String> items1 = new HashSet<>();
        while (ds.fetch()) {
            if (ds.getInt("BomLevel_") == 0) {
                msg.append(ds.getString("PartCode_")).append(",");
            }
            items1.add(ds.getString("PartCode_"));
        }
        this.checkL1BOM(items1, msg);
    }

    /**
     * Writes the status only when the order head row exists; a missing head is silently ignored.
     */
    private void updateMRPStatus(String tbNo, int status) {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("TBNo_", tbNo);
        f.add("select * from %s", "OrdH");
        MysqlQuery ds = f.open();
        if (!ds.eof()) {
            ds.edit();
            ds.setValue("AutoMRPStatus_", status);
            ds.post();
        }
    }

    // 将采购明细转化为DA单
    private void createDA(String tbNo) throws ServiceException, DataException {
        // Any non-empty message from the DA conversion is put into the response head as msg.
        CreateDAByMakeList obj = new CreateDAByMakeList();
        obj.init(this, tbNo);
        obj.createDA();
        String msg = obj.getMessage();
        if (!"".equals(msg)) {
            dataOut().head().setValue("msg", msg);
        }
    }

    /**
     * Recomputes ReqNum_ or PurStatus_ for every usage row of the order, then rolls the row
     * statuses up into ToDA_ on the order head.
     */
    private void updateMakeListPurStatus(String ordNo) throws PartNotFindException, DataValidateException {
        BuildQuery fList = new BuildQuery(this);
        fList.byField("CorpNo_", this.getCorpNo());
        fList.byField("OrdNo_", ordNo);
        fList.add("select * from %s", "MakeListB");
        MysqlQuery ds = fList.open();

        GetMrpNum mrp = new GetMrpNum(this);
        mrp.setReadBuff(false);
        GetPartInfo part = new GetPartInfo(this);

        // Codes are registered with both lookups for rows still at PurStatus_ 0, before any
        // getReqNum or lookup call below.
        for (DataRow rs : ds) {
            if (rs.getInt("PurStatus_") == 0) {
                mrp.prepare(rs.getString("PartCode_"));
                part.prepare(rs.getString("PartCode_"));
            }
        }
        // True for either of the two corp numbers named here; it enables the finished-goods cap
        // below.
        boolean is204017 = "204017".equals(this.getCorpNo()) || "204020".equals(this.getCorpNo());
        ds.first();
        while (ds.fetch()) {
            // 取出最新下达需求数
            String partCode = ds.getString("PartCode_");
            double reqNum = mrp.getReqNum(partCode);
            double needNum = ds.getDouble("NeedNum_");
            // By default the DA quantity is the current request number. For 成品类 parts in those
            // corps it is capped at NeedNum_: reqNum 50 with NeedNum_ 30 gives 30.
            double daNum = reqNum;
            // 204017、204020成品特殊处理
            if (is204017) {
                PartinfoEntity record = part.lookup(partCode);
                if ("成品类".equals(record.getClass1_())) {
                    daNum = Math.min(reqNum, needNum);
                }
            }
            ds.edit();

            // A zero quantity marks the row PurStatus_ 2 and leaves ReqNum_ unchanged. Any other
            // value is written to ReqNum_ and the status is not touched.
            if (daNum == 0) {
                ds.setValue("PurStatus_", 2);
            } else {
                ds.setValue("ReqNum_", daNum);
            }
            ds.post();
        }

        // 将计划用料的采购状态归集到订单单头
        BuildQuery fOrdH = new BuildQuery(this);
        fOrdH.byField("CorpNo_", this.getCorpNo());
        fOrdH.byField("TBNo_", ordNo);
        fOrdH.add("select * from %s", "OrdH");
        MysqlQuery cdsOrdH = fOrdH.open();
        // Counts rows by PurStatus_ as a string. Statuses 2,2,0 give ToDA_ 0; statuses 2,1 give 1;
        // all 2, or no rows at all, give 2.
        CountRecord count = new CountRecord(ds).run(x -> x.getString("PurStatus_"));
        cdsOrdH.edit();
        // 0：还未转成DA单，1：部分转成DA单，2：全部转成了DA单
        if (count.getCount("0") > 0) {
            cdsOrdH.setValue("ToDA_", 0);
        } else if (count.getCount("1") > 0) {
            cdsOrdH.setValue("ToDA_", 1);
        } else {
            cdsOrdH.setValue("ToDA_", 2);
        }
        cdsOrdH.post();
    }

    /**
     * Rebuilds the order's usage rows. It refuses to run if any row is already at PurStatus_ 1,
     * reverses and deletes the old rows, clears this order's purchase replacement log, and appends
     * fresh rows for each scheduled order line.
     */
    private void importBOM(String ordNo) throws ServiceException, DataException {
        BuildQuery fList = new BuildQuery(this);
        fList.byField("CorpNo_", this.getCorpNo());
        fList.byField("OrdNo_", ordNo);
        fList.add("select * from %s ", "MakeListB");
        MysqlQuery cdsList = fList.open();
        // 判断各计划用料明细，不得存在 PurStatus_ = 1 的记录
        for (DataRow rs : cdsList) {
            //不得存在已转请购的资料
            if (rs.getInt("PurStatus_") == 1)
                throw new WorkingException("此订单存在已转采购的用料明细，不允许重新进行BOM展开！");
        }
        // Reaching here means no row has PurStatus_ 1, so all existing rows can be discarded. The
        // flag decides whether rows are kept per order line (OrdIt_) or merged per part.
        boolean enableMakelistbByIt = EnableMakelistbByIt.isOn(this);
        // 默认入库仓别
        String cwCode = DefaultCWCode.getString(this);
        // 冲负资料
        UpdateManager um = new UpdateManager(this);
        // Every plan change below is booked to the current year-month.
        um.setBookMonth(new Datetime().getYearMonth());
        um.addBook(new StockTotalBook());

        cdsList.first();
        // Each old row's NeedNum_ is queued as a negative plan quantity, then the row is deleted.
        // A row with 40 books -40; if the new BOM again needs 40, the net change after execute is
        // zero.
        while (!cdsList.eof()) {
            MrpNumStockData data = um.add(new MrpNumStockData());
            data.setDate(new FastDate());
            data.setPartCode(cdsList.getString("PartCode_"));
            data.setCwCode(cwCode);
            data.setPlanNum(cdsList.getDouble("NeedNum_") * -1);
            cdsList.delete();
        }

        // 清除下所有替代料资料表；
        EntityMany.open(this, PartreplaceLogEntity.class,
                new String[] {String.valueOf(PartreplaceLogEntity.ReplaceType.采购.ordinal()), ordNo}).deleteAll();

        // Reads the order lines that drive the new usage rows.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("TBNo_", ordNo);
        f.add("select * from %s", "OrdB");
        MysqlQuery ds = f.open();
        // An order with no lines is treated as not existing.
        if (ds.eof()) {
            throw new WorkingException(String.format("生产订单编号%s不存在，请确认！", ordNo));
        }
        while (ds.fetch()) {
            // Every line must be confirmed. ToMK_ 0 aborts the whole run, ToMK_ 2 skips the line,
            // and any other value goes on to expansion.
            if (!ds.getBoolean("Final_")) {
                throw new WorkingException(String.format("订单 %s 还未确认，不能执行此操作", ordNo));
            }

            if (ds.getInt("ToMK_") == 0) {
                throw new WorkingException("此订单还未全部排产完成，不允许生成用料表！");
            }
            if (ds.getInt("ToMK_") == 2) {
                continue;
            }

            double makeNum = ds.getDouble("MakeNum_");
            // A zero make quantity would make every component need zero, so it is rejected.
            if (makeNum == 0) {
                throw new WorkingException("生产制令数量不允许为零");
            }
            this.appendToList(cdsList, um, ds.getString("PartCode_"), makeNum, ordNo, cwCode, ds.getInt("It_"),
                    enableMakelistbByIt);
            // 将生产订单状态更新为已插入MK
            ds.edit();
            // Marks the order line as expanded into usage rows.
            ds.setValue("Status_", true);
            ds.post();
        }
        // Applies the queued negatives and positives to the stock totals in one step, inside the
        // caller's transaction.
        um.execute();
    }

    /**
     * Expands one product's first-level BOM for makeNum units. For each component it queues a plan
     * quantity and merges the quantity into cdsList, either adding to an existing row or appending
     * a new one.
     */
    private void appendToList(MysqlQuery cdsList, UpdateManager um, String productCode, double makeNum, String ordNo,
            String cwCode, int ordIt, boolean enableMakelistbByIt)
            throws PartNotFindException, WorkingException {
        // 整理 BOM 资料；
        DataSet cdsBOM;
        // When the server's app original is "oem", the BOM comes from bomL1ForOEM instead of the
        // query below.
        if ("oem".equals(ServerConfig.getAppOriginal())) {
            cdsBOM = this.bomL1ForOEM(productCode);
        } else {
            BuildQuery f1 = new BuildQuery(this);
            f1.byField("a.CorpNo_", this.getCorpNo());
            f1.byField("a.PartCode_", productCode);
            // Only confirmed BOM lines are used, and lines with AtCost_ set to non-zero are
            // excluded.
            f1.byParam("b.Final_=1");
            f1.byParam("(b.AtCost_=0 or b.AtCost_ is null)");
            f1.add("select a.TBNo_,b.PartCode_,b.AssNum_,b.BaseNum_,b.LoseRate_,b.FixedLoss_,pi.Used_,pi.Desc_,pi.Spec_,");
            f1.add("pi.Class1_,pi.Class2_,pi.ForbidPur_");
            f1.add("from %s a", "BOMB");
            f1.add("inner join %s b on a.CorpNo_=b.CorpNo_ and a.TBNo_=b.TBNo_", "BOML1");
            f1.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
            cdsBOM = f1.open();
        }

        // A product without a BOM stops the whole import.
        if (cdsBOM.eof()) {
            throw new WorkingException(String.format("料号%s不存在相应的BOM表，请确认", productCode));
        }
        cdsBOM.first();
        while (cdsBOM.fetch()) {
            // 判断 用料中存在的停用料 Used_ = 2 的；
            if (cdsBOM.getInt("Used_") == 2) {
                throw new WorkingException(String.format("BOM表 %s 中存在已停用的材料【%s】，请修正BOM表后再执行此操作！",
                        cdsBOM.getString("TBNo_"), cdsBOM.getString("Desc_") + "," + cdsBOM.getString("Spec_")));
            }
            // 禁购的材料为虚拟料件，不计入计划用料明细；
            if ("222019".equals(getCorpNo()) && cdsBOM.getBoolean("ForbidPur_")) {
                // For corp 222019 these lines are skipped before any plan quantity is queued, so
                // they affect neither stock plans nor usage rows.
                continue;
            }

            // Worked example of the formula below: makeNum 100, AssNum_ 2, BaseNum_ 1, LoseRate_
            // 0.05, FixedLoss_ 3 gives 100*2/1*1.05+3 = 213. In corps 204020 and 204017 a non-油漆
            // result of 212.3 is raised to 213. In corp 214007 a 半成品 result of 12.7 is cut to 12.
            String partCode = cdsBOM.getString("PartCode_");
            // 生产用料 = 制令数量 * 单位用量 / 基准量 * (1 + 损耗率) + 固定损耗
            double num = Utils.roundTo(
                    makeNum * cdsBOM.getDouble("AssNum_") / cdsBOM.getDouble("BaseNum_")
                            * (1 + cdsBOM.getDouble("LoseRate_")) + cdsBOM.getDouble("FixedLoss_"),
                    -4);

            // 非油漆类 需向上取整
            if (("204020".equals(getCorpNo()) || "204017".equals(getCorpNo()))
                    && !"油漆".equals(cdsBOM.getString("Class2_")))
                num = Utils.ceil(num);

            // 半成品类 向下取整
            if ("214007".equals(getCorpNo()) && "半成品".equals(cdsBOM.getString("Class1_")))
                num = (int) num;

            // 登记计划用量
            MrpNumStockData data = um.add(new MrpNumStockData());
            // Each kept BOM line queues a positive plan quantity, balancing the negatives booked
            // for the deleted rows.
            data.setDate(new FastDate());
            data.setPartCode(partCode);
            data.setCwCode(cwCode);
            data.setPlanNum(num);

            // 如果存在就累加上去 否则就是新增
            boolean isLocate = enableMakelistbByIt
                    ? cdsList.locate("PartCode_;OrdIt_", partCode, ordIt)
                    : cdsList.locate("PartCode_", partCode);
            // Merging example: two order lines, 1 and 2, both use part X with 10 and 5. With the
            // option off they form one row with NeedNum_ 15. With it on they form two rows, OrdIt_
            // 1 and OrdIt_ 2.
            if (isLocate) {
                cdsList.edit();
                cdsList.setValue("NeedNum_", cdsList.getDouble("NeedNum_") + num);
            } else {
                // A new row starts with zero take and request quantities, is not final, and takes
                // a snapshot of the part's current stock total.
                cdsList.append();
                cdsList.setValue("CorpNo_", getCorpNo());
                cdsList.setValue("OrdNo_", ordNo);
                cdsList.setValue("OrdIt_", enableMakelistbByIt ? ordIt : 0);
                cdsList.setValue("PartCode_", partCode);
                cdsList.setValue("NeedNum_", num);
                cdsList.setValue("TakeNum_", 0);
                cdsList.setValue("ReqNum_", 0);
                cdsList.setValue("CurStock_", GetStockTotal.getStockNum(this, getCorpNo(), partCode));
                cdsList.setValue("DullAdd_", 0);
                cdsList.setValue("DullDel_", 0);
                cdsList.setValue("Final_", false);
                cdsList.setValue("Remark_", "");
                cdsList.setValue("AppUser_", this.getUserCode());
                cdsList.setValue("AppDate_", new Datetime());
                cdsList.setValue("TBDate_", new Datetime().getDate());
            }
            // Posts either the edited or the appended row.
            cdsList.post();
        }
    }

    /**
     * Builds the first-level BOM rows for the OEM app. A part with Classify_ 2 combines the BOM of
     * its Marque_ part with its own BOM; any other part uses only its own BOM.
     */
    private DataSet bomL1ForOEM(String productCode) throws PartNotFindException, WorkingException {
        // 代用OEM的业务
        BuildQuery fPart = new BuildQuery(this);
        fPart.byField("CorpNo_", this.getCorpNo());
        fPart.byField("Code_", productCode);
        fPart.add("select Desc_,Spec_,Classify_,Marque_ from %s", "PartInfo");
        // Reads the product's classification and marque. An unknown product code raises
        // PartNotFindException.
        fPart.openReadonly();
        DataSet ds = fPart.dataSet();
        if (ds.eof()) {
            throw new PartNotFindException(productCode);
        }
        // 型号（Classify_=2）时，先按标牌号展开BOM，再按料号本身展开，把两者的BOM合并
        int classify = ds.getInt("Classify_");
        DataSet cdsBOM = new DataSet();
        // For Classify_ 2 the marque BOM is required, and the product's own BOM is added after it
        // if one exists.
        if (classify == 2) {
            String marque = ds.getString("Marque_");
            BuildQuery f1 = new BuildQuery(this);
            f1.byField("a.CorpNo_", this.getCorpNo());
            f1.byField("a.PartCode_", marque);
            f1.byParam("b.Final_=1");
            f1.byParam("(b.AtCost_=0 or b.AtCost_ is null)");
            f1.add("select a.TBNo_,b.PartCode_,b.AssNum_,b.BaseNum_,b.LoseRate_,b.FixedLoss_,pi.Used_,pi.Desc_,pi.Spec_,");
            f1.add("pi.Class1_,pi.Class2_,p.Class3_ as PClass3");
            f1.add("from %s a ", "BOMB");
            f1.add("inner join %s b on a.CorpNo_=b.CorpNo_ and a.TBNo_=b.TBNo_", "BOML1");
            f1.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
            f1.add("inner join %s p on p.CorpNo_=a.CorpNo_ and p.Code_=a.PartCode_", "PartInfo");
            f1.openReadonly();
            // The error names the product code, not the marque code that was queried.
            if (f1.dataSet().eof()) {
                throw new WorkingException(String.format("型号料号%s不存在相应的BOM表，请确认", productCode));
            }
            cdsBOM.appendDataSet(f1.dataSet());

            BuildQuery f2 = new BuildQuery(this);
            f2.byField("a.CorpNo_", this.getCorpNo());
            f2.byField("a.PartCode_", productCode);
            f2.byParam("b.Final_=1");
            f2.byParam("(b.AtCost_=0 or b.AtCost_ is null)");
            f2.add("select a.TBNo_,b.PartCode_,b.AssNum_,b.BaseNum_,b.LoseRate_,b.FixedLoss_,pi.Used_,pi.Desc_,pi.Spec_,");
            f2.add("pi.Class1_,pi.Class2_,p.Class3_ as PClass3");
            f2.add("from %s a ", "BOMB");
            f2.add("inner join %s b on a.CorpNo_=b.CorpNo_ and a.TBNo_=b.TBNo_", "BOML1");
            f2.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
            f2.add("inner join %s p on p.CorpNo_=a.CorpNo_ and p.Code_=a.PartCode_", "PartInfo");
            f2.openReadonly();
            // The product's own BOM is optional here, unlike the marque BOM above.
            if (!f2.dataSet().eof()) {
                cdsBOM.appendDataSet(f2.dataSet());
            }
        } else {
            // Non-model parts must have their own BOM.
            BuildQuery f1 = new BuildQuery(this);
            f1.byField("a.CorpNo_", this.getCorpNo());
            f1.byField("a.PartCode_", productCode);
            f1.byParam("b.Final_=1");
            f1.byParam("(b.AtCost_=0 or b.AtCost_ is null)");
            f1.add("select a.TBNo_,b.PartCode_,b.AssNum_,b.BaseNum_,b.LoseRate_,b.FixedLoss_,pi.Used_,pi.Desc_,pi.Spec_,");
            f1.add("pi.Class1_,pi.Class2_,p.Class3_ as PClass3");
            f1.add("from %s a ", "BOMB");
            f1.add("inner join %s b on a.CorpNo_=b.CorpNo_ and a.TBNo_=b.TBNo_", "BOML1");
            f1.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
            f1.add("inner join %s p on p.CorpNo_=a.CorpNo_ and p.Code_=a.PartCode_", "PartInfo");
            f1.openReadonly();
            if (f1.dataSet().eof()) {
                throw new WorkingException(String.format("料号%s不存在相应的BOM表，请确认", productCode));
            }
            cdsBOM.appendDataSet(f1.dataSet());
        }
        // Marque rows come first. A component listed in both BOMs appears twice and is merged
        // later by appendToList's locate.
        return cdsBOM;
    }

}
