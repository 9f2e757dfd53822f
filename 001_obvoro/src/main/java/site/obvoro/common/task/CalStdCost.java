/*
 * Computes a standard unit cost for every part of the company, one BOM level at a time from 1 to
 * 9, and collects the results in an in-memory map. It then replaces this month's ProductCost rows
 * with those results. Each part's cost adds up its raw materials and already-costed
 * sub-assemblies, scaled by usage and loss rate, plus process manufacturing cost. userCode must be
 * set before execute, or saving throws after all levels are computed. Prototype scope gives each
 * use its own map.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.trade.other.ChildProductCost;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.admin.entity.HistoryLevel;

/**
 * 计算所有标准成本
 *
 */
@Component
@Scope("prototype")
public class CalStdCost extends CustomService {

    /**
     * Used both as the completion message recipient and as AppUser_ on every saved row; saveItems
     * rejects null or empty.
     */
    private String userCode;
    /**
     * Maps each part code to its cost. It is filled level by level and read back when higher
     * levels look up children; getItems returns this live map.
     */
    private Map<String, CostRecord> items = new HashMap<>();

    public boolean execute() {
        // Clearing first keeps results of an earlier execute on the same instance from leaking
        // into this run.
        items.clear();
        // Ascending order is required, because a level-n part looks up children of level <= n in
        // items, which must already be computed.
        for (int i = 1; i <= 9; i++) {
            batchCalLevel(i);
        }
        saveItems();
        // 信息记录队列
        new MessageQueue(userCode, "批次计算所有标准成本执行完成").send(this);
        // 历史消息管控
        String tempStr = String.format(" %s 批次计算所有标准成本执行完成", userCode);
        HistoryLevel.Month3.append(this, tempStr);
        return true;
    }

    protected boolean batchCalLevel(int bomLevel) {
        BuildQuery f = new BuildQuery(this);
        f.dataSet().setMaximum(-1);
        f.byField("CorpNo_", getCorpNo());
        f.byField("BomLevel_", bomLevel);
        f.add("select * from %s", "PartInfo");
        MysqlQuery dsPart = f.open();
        while (dsPart.fetch()) {
            var partCode = dsPart.getString("Code_");
            var item = getCostRecord(partCode, bomLevel);
            // A part code seen again overwrites its earlier record.
            items.put(partCode, item);
        }
        return true;
    }

    // 计算BOM成本
    protected CostRecord getCostRecord(String partCode, int currentLevel) {
        CostRecord result = new CostRecord();
        result.setLevel(currentLevel);
        // 查找该制成品是否有BOM清单
        BuildQuery f = new BuildQuery(this);
        // Selects each component line of the part's final BOM (Final_=true), along with the
        // component's purchase price InUP_ and its BomLevel_.
        f.add("select pi.InUP_,l1.PartCode_,l1.AssNum_,l1.BaseNum_,l1.LoseRate_,l1.FixedLoss_,pi.BomLevel_ ");
        f.add("from %s h ", "BOMH");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ", "BOMB");
        f.add("inner join %s l1 on b.CorpNo_=l1.CorpNo_ and b.TBNo_=l1.TBNo_ ", "BOML1");
        f.add("inner join %s pi on l1.CorpNo_=pi.CorpNo_ and l1.PartCode_=pi.Code_", "PartInfo");
        f.byField("b.CorpNo_", getCorpNo());
        f.byField("b.PartCode_", partCode);
        f.byField("b.Final_", true);
        MysqlQuery ds = f.open();
        while (ds.fetch()) {
            // 取出子階
            int bomLevel = ds.getInt("BomLevel_");
            // 计算用数（含损耗）
            double assNum = ds.getDouble("AssNum_") / ds.getDouble("BaseNum_") * (1 + ds.getDouble("LoseRate_"));
            // A level-0 component is a raw material: it counts as one child, and its price times
            // usage (e.g. 3.5 × 2.1 = 7.35) adds to material cost; a non-positive price counts as
            // an error instead.
            if (bomLevel == 0) {// 原材料
                result.addChildCount(1);
                if (ds.getDouble("InUP_") > 0) {
                    result.addMaterialUP(Utils.roundTo(ds.getDouble("InUP_") * assNum, -4));
                } else {
                    result.addErrorCount(1);
                }
            } else if (bomLevel > 0) {
                // A sub-assembly at or below the current level must already be in items, or the
                // whole run aborts before anything is saved; its material and make costs are
                // scaled by usage, and its child and error counts are inherited.
                if (currentLevel >= bomLevel) {
                    CostRecord item = this.items.get(ds.getString("PartCode_"));
                    if (item == null) {
                        throw new RuntimeException(String.format(
                                "料号：%s，currentLevel：%s，childLevel：%s；成本计算有误，在成本表中找不到子阶制成品!",
                                ds.getString("PartCode_"), currentLevel, bomLevel));
                    }
                    result.addMaterialUP(Utils.roundTo(assNum * item.getMaterialUP(), -4));
                    result.addMakeUP(Utils.roundTo(assNum * item.getMakeUP(), -4));
                    result.addChildCount(item.getChildCount());
                    result.addErrorCount(item.getErrorCount());
                } else {
                    // A child at a higher level than the current one cannot be costed yet, so it
                    // counts as one child and one error.
                    result.addChildCount(1);
                    result.addErrorCount(1);
                }
            } else {
                throw new RuntimeException("BOM阶次不允许小于0");
            }
        }
        // 加入工序制费
        ChildProductCost cpc = new ChildProductCost(this);
        // Process manufacturing cost for the part itself is added after all component lines.
        result.addMakeUP(cpc.getMakeUP(partCode));
        return result;
    }

    private void saveItems() {
        if ((null == this.userCode) || "".equals(this.userCode)) {
            throw new RuntimeException("userCode is null");
        }

        // Deleting the company's rows for the current year-month first makes a rerun in the same
        // month replace the earlier results.
        String sql = String.format("delete from %s where CorpNo_='%s' and YM_=%s",
                "ProductCost", getCorpNo(), new Datetime().getYearMonth());
        BatchScript bs = new BatchScript(this);
        bs.add(sql);
        bs.exec();

        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(-1);
        ds.add("select * from %s where CorpNo_='%s'and YM_='%s'", "ProductCost", getCorpNo(),
                new Datetime().getYearMonth());
        ds.open();
        for (var partCode : items.keySet()) {
            var item = items.get(partCode);
            ds.append();
            ds.setValue("CorpNo_", getCorpNo());
            ds.setValue("YM_", new Datetime().getYearMonth());
            ds.setValue("PartCode_", partCode);
            ds.setValue("BomLevel_", item.getLevel());
            // Prices are written only for parts with no errors; other parts keep just their level
            // and counts.
            if (item.getErrorCount() == 0) {
                ds.setValue("MaterialUP_", item.getMaterialUP());
                ds.setValue("MakeUP_", item.getMakeUP());
                ds.setValue("TotalUP_", item.getMaterialUP() + item.getMakeUP());
            }
            ds.setValue("ChildCount_", item.getChildCount());
            ds.setValue("ErrorCount_", item.getErrorCount());
            ds.setValue("AppUser_", userCode);
            ds.setValue("AppDate_", new Datetime());
            ds.post();
        }
    }

    @Override
    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Map<String, CostRecord> getItems() {
        return items;
    }
}
