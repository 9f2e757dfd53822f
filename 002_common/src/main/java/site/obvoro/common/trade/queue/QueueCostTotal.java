/*
 * Rebuilds one month's trade cost totals from queued CostTotalData messages. For month ym it
 * empties the temporary total table and sums that month's shift-cost rows by document type and
 * part. It then adds parts that have cost adjustments and rebuilds the month's opening balances in
 * the stock cost total table. Last it hands off to CostTotalCal, all within one transaction. The
 * opening balances come from the initial cost records when ym is the first month in use, and
 * otherwise from the previous month's totals. TBTotal and insertAdjust share one temporary-total
 * entity, so later steps skip parts that were already inserted.
 */
package site.obvoro.common.trade.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.trade.entity.StockCostAdjustEntity;
import site.obvoro.common.trade.entity.StockCostTotalEntity;
import site.obvoro.common.trade.entity.StockTemporaryTotalEntity;
import site.obvoro.common.trade.entity.InitCostEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;
import site.obvoro.common.trade.other.CostTotalCal;
import site.obvoro.common.trade.queue.data.CostTotalData;

@Component
@Description("贸易成本计算队列")
public class QueueCostTotal extends AbstractObjectQueue<CostTotalData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCostTotal.class);

    @Override
    public Class<CostTotalData> getClazz() {
        return CostTotalData.class;
    }

    public int getSleep() {
        return 1800;
    }

    @Override
    public boolean execute(IHandle handle, CostTotalData data, MessageProps props) {
        String ym = data.getYm();
        if (Utils.isEmpty(ym)) {
            log.warn("公司编号 {} 计算年月为空，请选择需要计算的成本年月", handle.getCorpNo());
            // An empty month does no work and still returns true.
            return true;
        }
        // Expands ym to the start and end of that month for the date range filter.
        Datetime endTime = new Datetime(ym).toMonthEof();
        Datetime startTime = new Datetime(ym).toMonthBof();
        // Evaluated before the transaction opens. It decides whether opening balances come from
        // InitCostEntity or from last month's totals.
        boolean isFirstYm = getIsFirstYm(handle, startTime);
        try (Transaction tx = new Transaction(handle)) {
            // Deletes every temporary total row and keeps the emptied entity, so TBTotal and
            // insertAdjust insert into it and can check what is already there.
            EntityMany<StockTemporaryTotalEntity> entity = EntityMany.open(handle, StockTemporaryTotalEntity.class).deleteAll();

            TBTotal(handle, startTime, endTime, entity);
            insertAdjust(handle, ym, entity);
            insertInit(handle, ym, isFirstYm);
            new CostTotalCal(handle, ym, isFirstYm, data.isAuto()).calculate();
            tx.commit();
        }
        return true;
    }

    // 是否是首个启用年月
    private boolean getIsFirstYm(IHandle handle, Datetime startTime) {
        // Compares this month with the tb_date_ of one initial cost record; a difference of zero
        // months means ym is the starting month. With no record the result is false.
        EntityOne<InitCostEntity> entityInit = EntityOne.open(handle, InitCostEntity.class, where -> where.sqlText().setMaximum(1));
        if (entityInit.isEmpty()) {
            return false;
        }
        return startTime.subtract(Datetime.DateType.Month, entityInit.get().getTb_date_()) == 0;
    }

    // 汇总所有单据
    private void TBTotal(IHandle handle, Datetime startTime, Datetime endTime, EntityMany<StockTemporaryTotalEntity> entity) {
        // Selects every shift-cost row dated within the month, in no particular order.
        EntityMany<ShiftCostEntity> detailMany = EntityMany.open(handle, ShiftCostEntity.class, where -> where
                .between("tb_date_", startTime, endTime));
        DataSet groupData = new DataSet();
        for (ShiftCostEntity detail : detailMany) {
            String tb = detail.getTb_();
            String partCode = detail.getPart_code_();
            // Rows of type AL, AE or AH with type_ false count as outgoing and are negated. For
            // example, an AL row with num 5 and amount 50 adds -5 and -50 to its group.
            boolean isOut = (tb.equals(TBType.AL.name()) || tb.equals(TBType.AE.name()) || tb.equals(TBType.AH.name())) && !detail.getType_();
            double num = isOut ? detail.getNum_() * -1 : detail.getNum_();
            double amount = isOut ? detail.getAmount_() * -1 : detail.getAmount_();
            // groupData works as an in-memory map keyed by tb_ and part_code_. The running sums
            // are rounded with Utils.roundTo(..., -4) at each addition.
            if (groupData.locate("tb_;part_code_", tb, partCode)) {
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
        // Copies each group into the temporary totals unless a row with the same tb_ and part code
        // already exists; the warehouse code is left empty.
        while (groupData.fetch()) {
            String tb = groupData.getString("tb_");
            String partCode = groupData.getString("part_code_");
            if (!entity.dataSet().locate("tb_;part_code_", tb, partCode)) {
                entity.insert(item -> {
                    item.setTb_(tb);
                    item.setPart_code_(partCode);
                    item.setNum_(groupData.getDouble("num_"));
                    item.setAmount_(groupData.getDouble("amount_"));
                    item.setCw_code_("");
                });
            }
        }
    }

    // 插入调整物料
    private void insertAdjust(IHandle handle, String ym, EntityMany<StockTemporaryTotalEntity> entity) {
        // Reads the cost adjustments recorded for the month.
        EntityMany<StockCostAdjustEntity> entityAdjust = EntityMany.open(handle, StockCostAdjustEntity.class, where -> where.eq("ym_", ym));
        for (StockCostAdjustEntity adjust : entityAdjust) {
            String partCode = adjust.getPart_code_();
            // Matches by part code only, so a part already present under any document type gets no
            // TZ row. Otherwise a TZ row is added with only the part code set, leaving quantity
            // and amount unset.
            if (!entity.dataSet().locate("part_code_", partCode)) {
                entity.insert(item -> {
                    item.setTb_("TZ");
                    item.setPart_code_(partCode);
                    item.setCw_code_("");
                });
            }
        }
    }

    //取期初数
    private void insertInit(IHandle handle, String ym, boolean isFirstYm) {
        // Clears the month's stock cost totals before rebuilding opening balances, so rerunning a
        // month replaces the rows instead of duplicating them.
        EntityMany<StockCostTotalEntity> entity = EntityMany.open(handle, StockCostTotalEntity.class, where -> where.eq("ym_", ym)).deleteAll();
        // Gives the year-month before ym, for example a March ym yields the February year-month.
        String lastYm = new Datetime(ym).inc(Datetime.DateType.Month, -1).getYearMonth();
        if (isFirstYm) {
            // In the first month, opening balances come from every initial cost record.
            EntityMany<InitCostEntity> entityInit = EntityMany.open(handle, InitCostEntity.class);
            for (InitCostEntity init : entityInit) {
                String partCode = init.getPart_code_();
                double stock = init.getStock_();
                double amount = init.getAmount_();
                // The opening unit price is the sum of the part, charge, work and other component
                // prices, the same sum that getLastData uses.
                double inup = Utils.roundTo((init.getPart_oriup_() + init.getCharge_oriup_() + init.getWork_oriup_() + init.getOther_oriup_()), -4);

                // Only the first record seen for a part is used and later duplicates are skipped.
                // Opening and current values start equal.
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
            // Otherwise the previous month's closing stock, amount and unit price become this
            // month's opening values.
            EntityMany<StockCostTotalEntity> entityTotal = EntityMany.open(handle, StockCostTotalEntity.class, lastYm);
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
