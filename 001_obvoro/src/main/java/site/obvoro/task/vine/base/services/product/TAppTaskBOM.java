/*
 * Background service for a company's product data, working on BOM headers (BOMH), finished-product
 * rows (BOMB), material rows (BOML1) and process rows (BOML2). It recomputes each part's BomLevel_
 * from the BOMs that build it, and refreshes BOM process prices from the newest approved
 * outsourcing order. It can also recompute standard cost and copy the current month's ProductCost
 * into part purchase prices. It can copy a supplier company's BOMs into the current company,
 * translating part and process codes along the way. The company is always getCorpNo() except where
 * a supplier company is read, and after a supplier sync the level repair is queued as an
 * asynchronous job.
 */
package site.obvoro.task.vine.base.services.product;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.AsyncService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.task.CalStdCost;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@Scope("prototype")
public class TAppTaskBOM extends CustomService {

    /**
     * 修复商品资料中的BOM阶层
     *
     * @return
     */
    public boolean repairPartInfoBomLevel() {
        // Reads UserCode_ and an optional PartCode_ from the request head; when PartCode_ is empty
        // every part of the company is reset and repaired.
        DataRow dataIn = this.dataIn().head();
        String userCode = dataIn.getString("UserCode_");
        String partCode = dataIn.getString("PartCode_");
        // The reset and all ten repair passes share one transaction, so a failure leaves the
        // levels as they were before the call.
        try (Transaction tx = new Transaction(this)) {
            // 重置商品资料中的BOM阶层
            EntityMany.open(this, PartinfoEntity.class, where -> {
                        // With a PartCode_ only that part is reset; its components keep their
                        // stored levels and are read as they are.
                        if (!Utils.isEmpty(partCode)) {
                            where.eq("Code_", partCode);
                        }
                        where.neq("BomLevel_", 0);
                    })
                    .updateAll(item -> item.setBomLevel_(0));

            // 依阶层递增修复
            for (int i = 0; i <= 9; i++) {
                repairBomLevel(i, partCode);
            }

            // The completion message is sent inside the transaction, before commit.
            new MessageQueue(userCode, "批次修复商品基本资料中料品类别执行完成")
                    .setCorpNo(getCorpNo()).send(this);
            String tempStr = String.format(" %s 批次修复商品基本资料中料品类别执行完成", userCode);
            HistoryLevel.Month3.append(this, tempStr);
            tx.commit();
        }
        return true;
    }

    /**
     * 批次更新BOM表中加工单价
     *
     * @return
     */
    public boolean updateBomOriUP() {
        DataRow headIn = this.dataIn().head();
        String userCode = headIn.getString("UserCode_");
        // Picks every BOM header of the company whose Status_ is above -1, and refreshes the
        // process prices of each one in turn.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byParam("Status_ > -1");
        f.add("select TBNo_ from %s ", "BOMH");
        MysqlQuery ds = f.open();
        while (ds.fetch()) {
            String tbNo = ds.getString("TBNo_");
            updateBOMProcUP(tbNo);
        }
        // Unlike repairPartInfoBomLevel this call runs without a Transaction, and the message is
        // not given a company number.
        new MessageQueue(userCode, "批次更新BOM表加工单价执行完成").send(this);
        String tempStr = String.format(" %s 批次更新BOM表加工单价执行完成", userCode);
        HistoryLevel.Month3.append(this, tempStr);
        return true;
    }

    /**
     * 批次回算标准成本
     *
     * @return
     */
    public boolean batchCalStdCost() {
        DataRow dataIn = this.dataIn().head();
        String userCode = dataIn.getString("UserCode_");
        // The true passed to init and the user code are handed to CalStdCost, which does the
        // standard-cost calculation itself.
        CalStdCost obj = new CalStdCost();
        obj.init(this, true);
        obj.setUserCode(userCode);
        obj.execute();

        // The optional CalCostUPToInUP flag chains the purchase-price recalculation after the
        // standard cost, and is logged to the one-year history level.
        if (dataIn.getBoolean("CalCostUPToInUP")) {
            calCostUPToInUP();
            new MessageQueue(userCode, "回算所有成本单价为进货价执行完成").send(this);
            String str = String.format(" %s 回算所有成本单价为进货价执行完成", userCode);
            HistoryLevel.Year1.append(this, str);
        }
        return true;
    }


    /**
     * 回算所有成本单价为进货价
     */
    public boolean calCostUPToInUP() {
        // Only parts with BomLevel_ above 0 are read, that is parts that some BOM builds; raw
        // materials keep their purchase price.
        EntityMany<PartinfoEntity> entityMany = EntityMany.open(this, PartinfoEntity.class, where -> {
            where.gt("BomLevel_", 0);
        });

        for (PartinfoEntity entity : entityMany) {
            //商品资料：进货价
            String partCode = entity.getCode_();
            double newInUP = getNewInUP(partCode);
            // A zero from getNewInUP means either no ProductCost row for this month or a zero
            // cost, and in both cases the part is skipped.
            if (newInUP != 0) {
                //写入价格修订记录
                BuildQuery fPrice = new BuildQuery(this);
                fPrice.add("select * from %s", "PriceChange");
                fPrice.byField("CorpNo_", this.getCorpNo());
                // With the maximum at 0 no existing price-change rows are read; the open only
                // prepares the table so a new row can be appended.
                fPrice.setMaximum(0);
                fPrice.open();
                fPrice.dataSet().append();
                fPrice.dataSet().setValue("CorpNo_", this.getCorpNo());
                fPrice.dataSet().setValue("PartCode_", partCode);
                fPrice.dataSet().setValue("OldInUP_", entity.getInUP_());
                fPrice.dataSet().setValue("NewInUP_", newInUP);
                fPrice.dataSet().setValue("OldOutUP_", entity.getOutUP_());
                // Only the purchase price changes, so the old and new sale and list prices are
                // recorded as the same value.
                fPrice.dataSet().setValue("NewOutUP_", entity.getOutUP_());
                fPrice.dataSet().setValue("OldOutUP2_", entity.getOutUP2_());
                fPrice.dataSet().setValue("NewOutUP2_", entity.getOutUP2_());
                fPrice.dataSet().setValue("OldListUP_", entity.getListUP_());
                fPrice.dataSet().setValue("NewListUP_", entity.getListUP_());
                fPrice.dataSet().setValue("UpdateUser_", this.getUserCode());
                fPrice.dataSet().setValue("UpdateDate_", new Datetime());
                fPrice.dataSet().setValue("AppUser_", this.getUserCode());
                fPrice.dataSet().setValue("AppDate_", new Datetime());
                fPrice.dataSet().setValue("UpdateKey_", Utils.newGuid());
                fPrice.dataSet().post();

                // 更新商品资料
                entity.setInUP_(newInUP);
                // The price-change row is posted before the part itself, one part at a time, with
                // no transaction around the loop.
                entity.post();
            }
        }
        return true;
    }

    /**
     * 同步供应商的BOM
     *
     * @throws DataValidateException
     * @throws WorkingException
     */
    public boolean syncSupBOM() throws DataValidateException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String supCorpNo = headIn.getString("SupCorpNo_");
        // The head must name the supplier company and the body must hold one row per supplier BOM
        // number (TBNo_); either missing stops the call before anything is written.
        DataValidateException.stopRun("供应商帐套不允许为空！", Utils.isEmpty(supCorpNo));

        DataSet dataIn = this.dataIn();
        DataValidateException.stopRun("同步数据不允许为空！", dataIn.eof());
        // All BOMs in the request are copied in one transaction; any WorkingException from a sync
        // step is thrown before commit, so none of the copied BOMs is kept.
        try(Transaction tx = new Transaction(this)) {
            dataIn.first();
            while (dataIn.fetch()) {
                String supTBNo = dataIn.getString("TBNo_");

                // BOMH
                String tbNo = this.syncBOMH(supCorpNo, supTBNo);

                // BOMB
                this.syncBOMB(supCorpNo, tbNo, supTBNo);

                // BOML1
                this.syncBOML1(supCorpNo, tbNo, supTBNo);

                // BOML2
                this.syncBOML2(supCorpNo, tbNo, supTBNo);
            }

            // 同步后，批量重置商品的阶层
            AsyncService app = new AsyncService(this);
            // New BOMs change which parts are made from which, so the level repair is queued with
            // the calling user's code and no PartCode_, which makes it repair every part.
            app.setSign(PdmServices.TAppTaskBOM.repairPartInfoBomLevel);
            app.dataIn().head().setValue("UserCode_", this.getUserCode());
            app.setSubject("修复商品基本资料中料品类别");
            app.exec();
            tx.commit();
        }
        return true;
    }

    /**
     * Copies one supplier BOM header into a newly numbered OM document and returns that number,
     * which the BOMB, BOML1 and BOML2 steps use as their TBNo_.
     */
    private String syncBOMH(String supCorpNo, String supTBNo) throws WorkingException {
        BuildQuery fSup = new BuildQuery(this);
        fSup.byField("CorpNo_", supCorpNo);
        fSup.byField("TBNo_", supTBNo);
        fSup.add("select * from %s", "BOMH");
        MysqlQuery dsSup = fSup.open();
        if (dsSup.eof()) {
            throw new WorkingException(String.format("供应商BOM %s 不存在，无法同步！", supTBNo));
        }

        // The number comes from BuildTBNo; the lookup that follows refuses to go on if a header
        // with that number already exists in this company.
        String tbNo = BuildTBNo.CreateOfTB(this, TBType.OM);
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "BOMH", this.getCorpNo(), tbNo);
        ds.open();
        if (!ds.eof()) {
            throw new WorkingException(String.format("单号 %s 已存在！", tbNo));
        }

        ds.append();
        ds.setValue("CorpNo_", this.getCorpNo());
        ds.setValue("TB_", TBType.OM.name());
        ds.setValue("TBNo_", tbNo);
        ds.setValue("TBDate_", new FastDate());

        // 复制对应的栏位
        ds.copyRecord(dsSup.current(), "ManageNo_", "Remark_");

        // 重置的预设参数
        ds.setValue("UpdatePartLevel_", true);
        ds.setValue("CusCode_", "");
        ds.setValue("Ver_", 0);
        // The copy is created as Status_ 1 and Final_, version 0 and with no customer.
        ds.setValue("Status_", 1);
        ds.setValue("Final_", true);

        ds.setValue("AppUser_", this.getUserCode());
        ds.setValue("AppDate_", new Datetime());
        ds.setValue("UpdateUser_", this.getUserCode());
        ds.setValue("UpdateDate_", new Datetime());
        ds.post();
        return tbNo;
    }

    /**
     * Translates each supplier finished product into this company's part code through the
     * supplier's part_cus table, where CusCorpNo_ is the current company.
     */
    private void syncBOMB(String supCorpNo, String tbNo, String supTBNo) throws WorkingException {
        BuildQuery fSup = new BuildQuery(this);
        fSup.byField("b.CorpNo_", supCorpNo);
        fSup.byField("b.TBNo_", supTBNo);
        fSup.add("select b.PartCode_,pc.CusPart_ from %s b", "BOMB");
        // A left join keeps supplier parts that have no mapping, so they reach the check below and
        // stop the sync instead of being dropped silently.
        fSup.add("left join %s pc on pc.CorpNo_=b.CorpNo_ and pc.CusCorpNo_='%s' and pc.PartCode_=b.PartCode_", "part_cus", this.getCorpNo());
        MysqlQuery dsSup = fSup.open();
        if (dsSup.eof()) {
            throw new WorkingException(String.format("供应商BOM %s 不存在成品列表为空，无法同步！", supTBNo));
        }

        MysqlQuery ds = new MysqlQuery(this);
        // Maximum 0 loads no existing rows; the query only gives the new BOM's rows somewhere to
        // be appended.
        ds.setMaximum(0);
        ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "BOMB", this.getCorpNo(), tbNo);
        ds.open();
        while (dsSup.fetch()) {
            String cusPart = dsSup.getString("CusPart_");
            if (Utils.isEmpty(cusPart)) {
                throw new WorkingException(String.format("供应商料号 %s 还未与下游进行对照，同步失败！", dsSup.getString("PartCode_")));
            }

            ds.append();
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("TBNo_", tbNo);
            // The line number It_ is the supplier row's position in the result set, so lines are
            // numbered in the order the query returns them.
            ds.setValue("It_", dsSup.recNo());
            ds.setValue("PartCode_", cusPart);
            ds.setValue("Final_", true);

            ds.setValue("AppUser_", this.getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
        }
    }

    /**
     * Copies the material list, translating both the part code (through part_cus) and the process
     * code (from the supplier process's Remark_).
     */
    private void syncBOML1(String supCorpNo, String tbNo, String supTBNo) throws WorkingException {
        BuildQuery fSup = new BuildQuery(this);
        fSup.byField("l1.CorpNo_", supCorpNo);
        fSup.byField("l1.TBNo_", supTBNo);
        fSup.add("select l1.PartCode_,pc.CusPart_,l1.AssNum_,l1.BaseNum_,l1.Unit_,l1.LoseRate_,l1.Remark_,");
        fSup.add("l1.ProcCode_,l1.MainMaterial_,l1.Genre_,bp.Remark_ as CusProcCode");
        fSup.add("from %s l1", "BOML1");
        fSup.add("left join %s pc on pc.CorpNo_=l1.CorpNo_ and pc.CusCorpNo_='%s' and pc.PartCode_=l1.PartCode_", "part_cus", this.getCorpNo());
        // This is an inner join, so a material whose ProcCode_ is not in the supplier's BOMProcess
        // table is left out of the copy rather than stopping the sync.
        fSup.add("inner join %s bp on bp.CorpNo_=l1.CorpNo_ and bp.Code_=l1.ProcCode_", "BOMProcess");
        MysqlQuery dsSup = fSup.open();
        if (dsSup.eof()) {
            throw new WorkingException(String.format("供应商BOM %s 材料清单为空，无法同步！", supTBNo));
        }

        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(0);
        ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "BOML1", this.getCorpNo(), tbNo);
        ds.open();
        while (dsSup.fetch()) {
            String cusPart = dsSup.getString("CusPart_");
            if (Utils.isEmpty(cusPart)) {
                throw new WorkingException(String.format("供应商料号 %s 还未与下游进行对照，同步失败！", dsSup.getString("PartCode_")));
            }

            // The downstream process code is read from the Remark_ of the supplier's process
            // record; an empty Remark_ stops the sync.
            String procCode = dsSup.getString("CusProcCode");
            if (Utils.isEmpty(procCode)) {
                throw new WorkingException(String.format("供应商制程 %s 未维护下游对应制程，同步失败！", dsSup.getString("ProcCode_")));
            }

            ds.append();
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("TBNo_", tbNo);
            ds.setValue("It_", dsSup.recNo());
            ds.setValue("ProcCode_", procCode);
            ds.setValue("PartCode_", cusPart);

            ds.setValue("AssNum_", dsSup.getDouble("AssNum_"));
            ds.setValue("BaseNum_", dsSup.getDouble("BaseNum_"));
            ds.setValue("LoseRate_", dsSup.getDouble("LoseRate_"));
            ds.setValue("Unit_", dsSup.getString("Unit_"));
            ds.setValue("Remark_", dsSup.getString("Remark_"));
            ds.setValue("Genre_", dsSup.getString("Genre_"));
            ds.setValue("MainMaterial_", dsSup.getBoolean("MainMaterial_"));
            ds.setValue("Final_", true);

            ds.setValue("AppUser_", this.getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
        }
    }

    /**
     * Copies the process list with its unit prices, translating process codes as in syncBOML1;
     * parts are not involved at this level.
     */
    private void syncBOML2(String supCorpNo, String tbNo, String supTBNo) throws WorkingException {
        BuildQuery fSup = new BuildQuery(this);
        fSup.byField("l2.CorpNo_", supCorpNo);
        fSup.byField("l2.TBNo_", supTBNo);
        fSup.add("select l2.ProcCode_,l2.ProcUP_,l2.MakeUP_,l2.EndProcess_,l2.Remark_,bp.Remark_ as CusProcCode");
        fSup.add("from %s l2", "BOML2");
        fSup.add("inner join %s bp on bp.CorpNo_=l2.CorpNo_ and bp.Code_=l2.ProcCode_", "BOMProcess");
        MysqlQuery dsSup = fSup.open();
        if (dsSup.eof()) {
            throw new WorkingException(String.format("供应商BOM %s 制程清单为空，无法同步！", supTBNo));
        }

        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(0);
        ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "BOML2", this.getCorpNo(), tbNo);
        ds.open();
        while (dsSup.fetch()) {
            String procCode = dsSup.getString("CusProcCode");
            if (Utils.isEmpty(procCode)) {
                throw new WorkingException(String.format("供应商制程 %s 未维护下游对应制程，同步失败！", dsSup.getString("ProcCode_")));
            }

            ds.append();
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("TBNo_", tbNo);
            ds.setValue("It_", dsSup.recNo());
            ds.setValue("ProcCode_", procCode);

            ds.setValue("ProcUP_", dsSup.getDouble("ProcUP_"));
            ds.setValue("MakeUP_", dsSup.getDouble("MakeUP_"));
            ds.setValue("Remark_", dsSup.getString("Remark_"));
            ds.setValue("EndProcess_", dsSup.getBoolean("EndProcess_"));
            ds.setValue("Final_", true);

            ds.setValue("AppUser_", this.getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
        }
    }

    /**
     * Returns the TotalUP_ of the part's ProductCost row for the current year-month, or 0 when
     * there is none, which callers read as "no new price".
     */
    private double getNewInUP(String partCode) {
        double newInUP = 0;
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("PartCode_", partCode);
        f.byField("YM_", new Datetime().getYearMonth());
        f.add("select * from %s", "ProductCost");
        MysqlQuery ds = f.open();
        if (!ds.eof()) {
            newInUP = ds.getDouble("TotalUP_");
        }
        return newInUP;
    }

    /**
     * Rewrites ProcUP_ on each process row of one BOM, row by row.
     */
    private void updateBOMProcUP(String tbNo) {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("TBNo_", tbNo);
        f.add("select * from %s ", "BOML2");
        MysqlQuery ds = f.open();
        while (ds.fetch()) {
            String procCode = ds.getString("ProcCode_");
            // 取最新外协加工单的原单价，找不到则跳过
            double oriUP = this.getOriUP(tbNo, procCode);
            // The value -1 means getOriUP found no matching order; that row keeps its price, while
            // a found price of 0 is still written.
            if (oriUP == -1) {
                continue;
            }
            ds.edit();
            ds.setValue("ProcUP_", oriUP);
            ds.post();
        }
    }

    /**
     * Looks up the OriUP_ of approved (Status_ 1) final outsourcing-order lines for this process
     * whose part appears in the given BOM's BOMB rows.
     */
    private double getOriUP(String tbNo, String procCode) {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", this.getCorpNo());
        f.byParam("h.Status_=1 and b.Final_=1");
        f.byField("h.ProcCode_", procCode);
        f.byField("t.TBNo_", tbNo);
        f.add("select b.OriUP_ ");
        f.add("from %s h inner join %s b on ", "ProcDeputeH", "ProcDeputeB");
        f.add("h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ");
        f.add("inner join %s t on h.CorpNo_=t.CorpNo_ and t.PartCode_=b.PartCode_ ", "BOMB");
        // Sorting by order date and then update time, with a maximum of one row, returns the most
        // recent matching price.
        f.setOrderText("order by h.TBDate_ desc,h.UpdateDate_ desc");
        f.setMaximum(1);
        MysqlQuery ds = f.open();
        if (!ds.eof()) {
            return ds.getDouble("OriUP_");
        }
        return -1;
    }

    // 修复指定阶层的阶层数
    private boolean repairBomLevel(int level, String partCode) {
        // Reads the parts currently at this level, still limited to partCode when one is given.
        EntityMany<PartinfoEntity> entityMany = EntityMany.open(this, PartinfoEntity.class, where -> {
            if (!Utils.isEmpty(partCode)) {
                where.eq("Code_", partCode);
            }
            where.eq("BomLevel_", level);
        });
        for (PartinfoEntity entity : entityMany) {
            // For each part, finds the BOMs that build it (final BOMB rows under headers flagged
            // UpdatePartLevel_) and the highest BomLevel_ among their BOML1 materials.
            BuildQuery fLevel = new BuildQuery(this);
            fLevel.byField("b.CorpNo_", this.getCorpNo());
            fLevel.byField("b.PartCode_", entity.getCode_());
            fLevel.byField("b.Final_", true);
            fLevel.byField("h.UpdatePartLevel_", true);
            fLevel.add("select pi.BomLevel_ ");
            fLevel.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH", "BOMB");
            fLevel.add("inner join %s l1 on b.CorpNo_=l1.CorpNo_ and b.TBNo_=l1.TBNo_ ", "BOML1");
            fLevel.add("inner join %s pi on l1.CorpNo_=pi.CorpNo_ and l1.PartCode_=pi.Code_", "PartInfo");
            fLevel.setMaximum(1);
            fLevel.setOrderText("order by pi.BomLevel_ desc");
            MysqlQuery dsLevel = fLevel.open();
            // A part is raised only when a component's level is equal to or above its own, to one
            // above that component. Example: a part at 1 whose highest component is at 1 becomes
            // 2. A part with no such BOM is unchanged.
            if (!dsLevel.eof() && dsLevel.getInt("BomLevel_") >= entity.getBomLevel_()) {
                entity.setBomLevel_(dsLevel.getInt("BomLevel_") + 1);
                entity.post();
            }
        }
        return true;
    }

    public static void main(String[] args) {
        // Runs ServiceSign.buildSourceCode on this class.
        ServiceSign.buildSourceCode(TAppTaskBOM.class);
    }
}
