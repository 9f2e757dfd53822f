/*
 * Static helpers for cost work. tbMap builds an ordered code-to-title map of document types for
 * selection lists. The price methods run read-only queries that return effective supplier or
 * process price documents with the newest first. getProjectOriUP splits a part price into work,
 * charge and other prices using a month's cost ratios.
 */
package site.obvoro.common.trade.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.trade.entity.ProjectCostEntity;

public class CostTools {

    // 单据类别
    public static Map<String, String> tbMap() {
        // LinkedHashMap keeps insertion order, so the empty-key "all types" entry comes first and
        // the types follow in the order listed.
        LinkedHashMap<String, String> tbMap = new LinkedHashMap<>();
        tbMap.put("", Lang.as("所有类别"));
        // AB
        tbMap.put(TBType.AB.name(), TBType.AB.title());
        // BG
        tbMap.put(TBType.BG.name(), TBType.BG.title());
        // BC
        tbMap.put(TBType.BC.name(), TBType.BC.title());
        // AG
        tbMap.put(TBType.AG.name(), TBType.AG.title());
        // BE
        tbMap.put(TBType.BE.name(), TBType.BE.title());
        // AI
        tbMap.put(TBType.AI.name(), TBType.AI.title());
        // BA
        tbMap.put(TBType.BA.name(), TBType.BA.title());
        // AM
        tbMap.put(TBType.AM.name(), TBType.AM.title());
        // AD
        tbMap.put(TBType.AD.name(), TBType.AD.title());
        // AE
        tbMap.put(TBType.AE.name(), TBType.AE.title());
        // AL
        tbMap.put(TBType.AL.name(), TBType.AL.title());
        // AO
        tbMap.put(TBType.AO.name(), TBType.AO.title());
        // BO
        tbMap.put(TBType.BO.name(), TBType.BO.title());
        // BR
        tbMap.put(TBType.BR.name(), TBType.BR.title());
        // BI
        tbMap.put(TBType.BI.name(), TBType.BI.title());
        // AH
        tbMap.put(TBType.AH.name(), TBType.AH.title());
        return tbMap;
    }

    // 获取采购价格
    public static DataSet getCDPrice(IHandle handle, String supCode, String partCode) {
        // getCDPrice and getCBPrice share getPrice and differ only in the document type passed as
        // TB_.
        return getPrice(handle, supCode, partCode, TBType.CD.name());
    }

    public static DataSet getCBPrice(IHandle handle, String supCode, String partCode) {
        return getPrice(handle, supCode, partCode, TBType.CB.name());
    }

    /**
     * Selects tax rate and original unit price for this company, supplier, document type and part,
     * from documents with status 1 dated no later than today. Rows are ordered by document date
     * and then update time, both descending, so the first row is the price currently in force. An
     * empty dataset means no such price.
     */
    private static DataSet getPrice(IHandle handle, String supCode, String partCode, String tb) {
        MysqlQuery mq = new MysqlQuery(handle);
        mq.add("select h.TaxRate_,b.OriUP_ from %s h", "PartSupplyH");
        mq.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PartSupplyB");
        SqlWhere where = mq.addWhere();
        where.eq("h.CorpNo_", handle.getCorpNo()).lte("h.TBDate_", new FastDate()).eq("h.SupCode_", supCode);
        where.eq("h.TB_", tb).eq("h.Status_", 1).eq("b.PartCode_", partCode).build();
        mq.add("order by h.TBDate_ desc,h.UpdateDate_ desc");
        mq.openReadonly();
        return mq;
    }

    /**
     * Follows the same newest-first pattern as getPrice but is keyed by process code instead of
     * supplier, has no document-type filter, and returns only the original unit price.
     */
    public static DataSet getCEPrice(IHandle handle, String partCode, String procCode) {
        MysqlQuery mq = new MysqlQuery(handle);
        mq.add("select b.OriUP_ from %s h", "ProcDeputeH");
        mq.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "ProcDeputeB");
        SqlWhere where = mq.addWhere();
        where.eq("h.CorpNo_", handle.getCorpNo()).lte("h.TBDate_", new FastDate()).eq("h.ProcCode_", procCode);
        where.eq("h.Status_", 1).eq("b.PartCode_", partCode).build();
        mq.add("order by h.TBDate_ desc,h.UpdateDate_ desc");
        mq.openReadonly();
        return mq;
    }

    /**
     * Loads the project cost ratios for the month ym. It returns an empty map when that month has
     * no entry, so callers must check for the keys. Each output is partOriup divided by the part
     * ratio and multiplied by the matching ratio, then rounded to pointUP places. For example,
     * partOriup 10, part ratio 50 and work ratio 20 give workOriUP 10 / 50 * 20 = 4.0.
     */
    public static Map<String, Double> getProjectOriUP(IHandle handle, double partOriup, String ym, int pointUP) {
        Map<String, Double> hashMap = new HashMap<>();
        EntityOne<ProjectCostEntity> entityProject = EntityOne.open(handle, ProjectCostEntity.class, ym);
        if (entityProject.isEmpty())
            return hashMap;
        ProjectCostEntity projectCostEntity = entityProject.get();
        double partRatio = projectCostEntity.getPart_ratio_();
        // A zero part ratio would make the division infinite or NaN, so an empty map is returned
        // instead.
        if (partRatio == 0)
            return hashMap;
        hashMap.put("workOriUP", Utils.roundTo((partOriup / partRatio) * projectCostEntity.getWork_ratio_(), pointUP));
        hashMap.put("chargeOriUP",
                Utils.roundTo((partOriup / partRatio) * projectCostEntity.getCharge_ratio_(), pointUP));
        hashMap.put("otherOriUP", Utils.roundTo((partOriup / partRatio) * projectCostEntity.getOther_ratio_(), pointUP));
        return hashMap;
    }

}
