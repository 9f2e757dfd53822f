/*
 * Rebuilds one month's trade stock cost figures for the current company from a queued message.
 * execute takes the year-month from the message and clears the temporary totals table. It refills
 * that table from the month's ShiftCostEntity movements, grouped by document type and part, and
 * adds parts that appear only in that month's cost adjustments. It then rewrites the month's
 * StockCostTotalEntity opening rows, from the initial cost table in the first month and from the
 * previous month's totals otherwise. Last, it runs CostTotalCal, all inside one transaction, so a
 * rerun of a month replaces earlier rows instead of adding to them.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.trade.entity.InitCostEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;
import site.obvoro.common.trade.entity.StockCostAdjustEntity;
import site.obvoro.common.trade.entity.StockCostTotalEntity;
import site.obvoro.common.trade.entity.StockTemporaryTotalEntity;

/**
 * 1.计算月成本
 * <p>
 * 2.多次计算成本处理
 * <p>
 * 有历史计算数据直接删除当月
 */
@Component
@Description("贸易成本计算队列")
public class QueueCostTotal extends AbstractObjectQueue<CostTotalData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCostTotal.class);

    @Override
    public Class<CostTotalData> getClazz() {
        return CostTotalData.class;
    }

    public QueueCostTotal() {
        this.setService(QueueServiceEnum.Sqlmq);
        this.setDelayTime(1800);
    }

    @Override
    public boolean execute(IHandle handle, CostTotalData bodyData) {
        String ym = bodyData.getYm();
        // 年月不能为空
        if (Utils.isEmpty(ym)) {
            log.warn("公司编号 {} 计算年月为空，请选择需要计算的成本年月", handle.getCorpNo());
            // Nothing is computed when the month is missing, yet the method still returns true,
            // exactly as it does on success.
            return true;
        }
        // Both bounds come from the same month, e.g. for March the range runs from the first to
        // the end of the last day of March, and TBTotal uses it as an inclusive between filter.
        Datetime endTime = new Datetime(ym).toMonthEof();
        Datetime startTime = new Datetime(ym).toMonthBof();

        // 获取初始成本数据最近的一条初始成本年月, 判断是否为首月成本
        boolean isFirstYm = getIsFirstYm(handle, startTime);

        // 生成临时当月库存汇总
        try (Transaction tx = new Transaction(handle)) {
            // The table is emptied before refilling so rows from an earlier run never mix in; the
            // same entity is then handed to TBTotal and insertAdjust, so their locate checks see
            // the rows each other inserted.
            EntityMany<StockTemporaryTotalEntity> entity = EntityMany.open(handle, StockTemporaryTotalEntity.class).deleteAll();
            // 当月单据生成库存费用
            TBTotal(handle, startTime, endTime, entity);

            // 从库存成本调整单中加入当月未加入临时表的物料
            insertAdjust(handle, ym, entity);
            // 从上月库存成本或者初始成本表中(看首月还是非首月)生成当月期初数据
            insertInit(handle, ym, isFirstYm);

            // Built only after the temporary totals and opening rows are written, and inside the
            // same open transaction.
            CostTotalCal data = new CostTotalCal(handle, ym, isFirstYm, bodyData.isAuto());

            data.calculate();
            // Commit happens only after calculate returns; if any step throws, no commit is
            // reached and none of the deletes or inserts above are committed.
            tx.commit();
        }

        return true;
    }

    /**
     * Reads at most one InitCostEntity row, with no ordering, and returns true only when its
     * tb_date_ falls in the same month as startTime (month difference 0), e.g. an init date of 15
     * January gives true for January and false for February; with no init rows it returns false,
     * so opening data comes from the previous month.
     */
    private boolean getIsFirstYm(IHandle handle, Datetime startTime) {
        EntityOne<InitCostEntity> entityInit = EntityOne.open(handle, InitCostEntity.class, (SqlWhere where) -> {
            where.sqlText().setMaximum(1);
        });
        if (entityInit.isEmpty()) {
            return false;
        }
        return startTime.subtract(Datetime.DateType.Month, entityInit.get().getTb_date_()) == 0;
    }

    private void TBTotal(IHandle handle, Datetime startTime, Datetime endTime, EntityMany<StockTemporaryTotalEntity> entity) {
        // 分组求和
        EntityMany<ShiftCostEntity> detailMany = EntityMany.open(handle, ShiftCostEntity.class, (SqlWhere where) -> {
            // 获取当月未经调整的库存变量表
            where.between("tb_date_", startTime, endTime);
        });
        // In-memory grouping keyed by tb_ plus part_code_; locate moves the cursor onto the
        // matching row so the following setValue calls update that group.
        DataSet groupData = new DataSet();
        for (ShiftCostEntity detail : detailMany) {
            String tb = detail.getTb_();
            String partCode = detail.getPart_code_();
            // 如果是AL,AE,AH的出库就改为负数
            boolean isOut = (tb.equals(TBType.AL.name()) || tb.equals(TBType.AE.name()) || tb.equals(TBType.AH.name())) && !detail.getType_();
            double num = isOut ? detail.getNum_() * -1.0 : detail.getNum_();
            double amount = isOut ? detail.getAmount_() * -1.0 : detail.getAmount_();
            if (groupData.locate("tb_;part_code_", tb, partCode)) {
                // Each running sum is rounded to 4 decimals at every addition, not only at the
                // end.
                groupData.setValue("num_", Utils.roundTo(groupData.getDouble("num_") + num, -4));
                groupData.setValue("amount_", Utils.roundTo(groupData.getDouble("amount_") + amount, -4));
            } else {
                groupData.append();
                groupData.setValue("tb_", detail.getTb_());
                groupData.setValue("part_code_", detail.getPart_code_());
                groupData.setValue("num_", num);
                groupData.setValue("amount_", amount);
            }
        }
        // 单据数量加入到临时表
        while (groupData.fetch()) {
            String tb = groupData.getString("tb_");
            String partCode = groupData.getString("part_code_");
            // A group already present in the temp table for the same tb_ and part is skipped
            // rather than summed into it.
            if (!entity.dataSet().locate("tb_;part_code_", tb, partCode)) {
                entity.insert(item -> {
                    item.setTb_(tb);
                    item.setPart_code_(partCode);
                    item.setNum_(groupData.getDouble("num_"));
                    item.setAmount_(groupData.getDouble("amount_"));
                    // Warehouse is left empty, so temp totals are per document type and part,
                    // never per warehouse.
                    item.setCw_code_("");
                });
            }
        }
    }

    /**
     * Adds a placeholder row of type "TZ" with no quantity or amount for each part adjusted in ym
     * that has no temp row under any document type; the match is on part_code_ alone.
     */
    private void insertAdjust(IHandle handle, String ym, EntityMany<StockTemporaryTotalEntity> entity) {
        // 加入调整单数据
        EntityMany<StockCostAdjustEntity> entityAdjust = EntityMany.open(handle, StockCostAdjustEntity.class, (SqlWhere where) -> {
            where.eq("ym_", ym);
        });
        for (StockCostAdjustEntity adjust : entityAdjust) {
            String partCode = adjust.getPart_code_();
            if (!entity.dataSet().locate("part_code_", partCode)) {
                entity.insert(item -> {
                    item.setTb_("TZ");
                    item.setPart_code_(partCode);
                    item.setCw_code_("");
                });
            }
        }
    }

    /**
     * Deletes the month's existing StockCostTotalEntity rows first, then seeds one opening row per
     * part with the opening and current stock, unit price and amount set to the same values.
     */
    private void insertInit(IHandle handle, String ym, boolean isFirstYm) {
        EntityMany<StockCostTotalEntity> entity = EntityMany.open(handle, StockCostTotalEntity.class, (SqlWhere where) -> {
            where.eq("ym_", ym);
        }).deleteAll();

        // Previous month of ym, needed only in the non-first-month branch.
        String lastYm = new Datetime(ym).inc(Datetime.DateType.Month, -1).getYearMonth();
        if (isFirstYm) {
            // 首月从初始成本表取期初数据
            EntityMany<InitCostEntity> entityInit = EntityMany.open(handle, InitCostEntity.class);

            for (InitCostEntity init : entityInit) {
                String partCode = init.getPart_code_();
                double stock = init.getStock_();
                double amount = init.getAmount_();
                // Opening unit price is the sum of the four component unit prices rounded to 4
                // decimals, e.g. 1.2 + 0.3 + 0.05 + 0 gives 1.55.
                double inup = Utils.roundTo(init.getPart_oriup_() + init.getCharge_oriup_() + init.getWork_oriup_() + init.getOther_oriup_(), -4);
                // If a part code appears more than once in the source, only its first row is kept.
                if (!entity.dataSet().locate("part_code_", partCode)) {
                    entity.insert(item -> {
                        item.setYm_(ym);
                        item.setPart_code_(partCode);
                        item.setCw_code_("");
                        item.setInit_stock_(stock);
                        item.setInit_inup_(inup);
                        item.setInit_amount_(amount);
                        item.setStock_(stock);
                        item.setInup_(inup);
                        item.setAmount_(amount);
                    });
                }
            }
        } else {
            // Loads the previous month's totals, looked up by lastYm, and carries stock, unit
            // price and amount forward unchanged.
            EntityMany<StockCostTotalEntity> entityTotal = EntityMany.open(handle, StockCostTotalEntity.class,
                    lastYm);
            for (StockCostTotalEntity total : entityTotal) {
                String partCode = total.getPart_code_();
                double stock = total.getStock_();
                double amount = total.getAmount_();
                double inup = total.getInup_();
                if (!entity.dataSet().locate("part_code_", partCode)) {
                    entity.insert(item -> {
                        item.setYm_(ym);
                        item.setPart_code_(partCode);
                        item.setCw_code_("");
                        item.setInit_stock_(stock);
                        item.setInit_inup_(inup);
                        item.setInit_amount_(amount);
                        item.setStock_(stock);
                        item.setInup_(inup);
                        item.setAmount_(amount);
                    });
                }
            }
        }
    }
}
