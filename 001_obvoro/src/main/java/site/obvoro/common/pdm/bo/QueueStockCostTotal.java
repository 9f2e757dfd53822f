/*
 * Rebuilds one month's inventory cost figures, for every part or for a single part code, as a
 * queued job with a delay. execute reads the month and the company's cost method, and decides
 * whether the month is costed from initial stock or from the previous month. Then, inside one
 * transaction, it rebuilds the month's detail lines (TBDetail) and sums them by document type and
 * part into the temporary comparison table (TBTotal). It adds placeholder rows for parts that have
 * only cost adjustments (insertAdjust), seeds the month's cost totals with opening balances
 * (insertInit), runs StockCostTotalCal and commits. Each step reads rows written by the step
 * before it, so the order matters.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.admin.services.options.corp.CostCalMethod.CostCalMethodEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.cost.StockCostTotalData;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.InitCostEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;
import site.obvoro.common.trade.entity.StockAccTotalEntity;
import site.obvoro.common.trade.entity.StockCostAdjustEntity;
import site.obvoro.common.trade.entity.StockCostDetailEntity;
import site.obvoro.common.trade.entity.StockCostTotalEntity;
import site.obvoro.common.trade.entity.StockInitCostEntity;
import site.obvoro.common.trade.entity.StockTemporaryTotalEntity;

/**
 * Queue consumer whose payload is StockCostTotalData; the payload carries the month (ym) and an
 * optional part code that narrows every query and delete to that part.
 */
@Component
@Description(value = "存货成本计算队列")
@LastModified(name = "王明", date = "2024-01-10")
public class QueueStockCostTotal extends AbstractObjectQueue<StockCostTotalData> {
    private static final Logger log = LoggerFactory.getLogger(QueueStockCostTotal.class);
    /**
     * Every warehouse-code field written here gets this one fixed value, so stock and cost are
     * pooled per part across all warehouses rather than kept per warehouse.
     */
    public static final String cwCode = "总仓";

    @Override
    public Class<StockCostTotalData> getClazz() {
        return StockCostTotalData.class;
    }

    public QueueStockCostTotal() {
        // Messages go through the Sqlmq service and are held for 30 * 60 = 1800 seconds before
        // delivery.
        setService(QueueServiceEnum.Sqlmq);
        // The destination timer is set to 30 minutes
        setDelayTime(30 * 60);
    }

    @Override
    public boolean execute(IHandle handle, StockCostTotalData data) {
        String ym = data.getYm();
        String partCode = data.getPartCode();
        // A missing month cannot be costed, so the message is logged and returns true without
        // touching any table.
        if (Utils.isEmpty(ym)) {
            log.warn("公司编号 {} 计算年月为空，请选择需要计算的成本年月", handle.getCorpNo());
            return true;
        }
        // 全月加权 or 移动加权
        CostCalMethod.CostCalMethodEnum method = CostCalMethod.getMethod(handle);
        // 上个月份
        String lastYm = new Datetime(ym).inc(DateType.Month, -1).getYearMonth();
        // 计算 ym 月单据，是否存在第一笔业务年月，此字段用于计算根据期初数进行计算成本，还是根据上个月的记录进行计算
        // endTime 年月结束日期,startTime 年月开始日期
        Datetime endTime = new Datetime(ym).toMonthEof();
        Datetime startTime = new Datetime(ym).toMonthBof();
        // Worked out before the transaction opens; it decides both where insertInit reads opening
        // balances and the flag passed to StockCostTotalCal.
        boolean isFirstYm = getIsFirstYm(handle, method, startTime);
        // 业务处理
        try (Transaction tx = new Transaction(handle)) {
            // ym 年月所有单据明细数据
            // 先删除年月数据，再重新计算
            if (method == CostCalMethodEnum.全月加权平均) {
                // Only full-month weighted costing keeps per-month accumulated totals, so only
                // that method clears them for ym (and the part, if one is given) before the
                // rebuild.
                EntityMany.open(handle, StockAccTotalEntity.class, where -> {
                            where.eq("ym_", ym);
                            if (!Utils.isEmpty(partCode)) {
                                where.eq("part_code_", partCode);
                            }
                        })
                        .deleteAll();
            }
            // Must come before TBTotal, which reads the detail rows this call has just written in
            // the same transaction.
            TBDetail(handle, startTime, endTime, ym, partCode);
            /* 条件筛选 (AL、AE、BE、SL、SE、MI 的 PartCode、CwCode 在 TBDetail 当中合计)
             * CwCode 目前写死(总仓)，库存是根据PartCode合计，现视同 PartCode 全公司所有仓数据综合。
             * 未来如果要区分仓别，这里需要放开仓别筛选，在计算成本与处理成本还原时，只能使用同仓异动同仓结存
             * 此类需求如需开启需要删除仓别合计部分，并要求前端增加填写仓别，并调整详情的CwCode仓别为明确的实际仓别 || 存货档案增加默认仓别，图省事全部写成默认仓别也可。
             * 直接按总库存走，前端页面不用动)         */
            // 原则上，查找异动详情，经初步合并后，生成临时对比表
            // AL、AE、BE、SL、SE、MI 都做合计计算，查询对方还剩多少数量有多少金额，根据上期结存重新计算成本。
            EntityMany<StockTemporaryTotalEntity> entity = EntityMany.open(handle,
                    StockTemporaryTotalEntity.class).deleteAll();//批量删除已存在的数据
            // The temporary entity above was opened with no filter, so it was emptied of every row
            // it could load, not only those for ym or partCode; TBTotal and insertAdjust then
            // share that same entity so each can skip keys the other already added.
            TBTotal(handle, ym, partCode, entity);
            // 从TzDetail插入存货计算表(总仓)   调整表
            insertAdjust(handle, ym, partCode, entity);
            // 从初始成本/上月的成本中获取结存数量、WAP
            insertInit(handle, ym, lastYm, isFirstYm, partCode);
            // 重新计算成本
            new StockCostTotalCal().calculate(handle, data, isFirstYm, "");
            // 要对t_stock_temporary_total的数据再重新算一遍，此函数直接相减Amount，所以要注意数据
            tx.commit();
        }
        // Reached only after a commit; an exception inside the try skips the commit and leaves the
        // transaction uncommitted.
        return true;
    }

    /**
     * Moving-average costing treats the month as first when it is the same month as the tb_date_
     * of the initial-cost record. Full-month costing treats it as first when the month difference
     * from the initial record's ym_ is exactly 1, so two or more months later counts as not first.
     * Only one record is read, with no ordering, and an empty table always means not first.
     */
    private boolean getIsFirstYm(IHandle handle, CostCalMethodEnum method, Datetime startTime) {
        if (method == CostCalMethodEnum.移动加权平均) {
            EntityOne<InitCostEntity> entityInit = EntityOne
                    .open(handle, InitCostEntity.class, where -> where.sqlText().setMaximum(1));
            if (entityInit.isEmpty()) {
                return false;
            } else {
                // 判断是否为期初所在月份
                return startTime.subtract(DateType.Month, entityInit.get().getTb_date_()) == 0;
            }
        } else {
            EntityOne<StockInitCostEntity> entityInit = EntityOne
                    .open(handle, StockInitCostEntity.class, where -> where.sqlText().setMaximum(1));
            if (entityInit.isEmpty()) {
                return false;
            } else {
                // 目前只判断相邻1个月
                return startTime.subtract(DateType.Month, new Datetime(entityInit.get().getYm_())) == 1;
            }
        }
    }

    /**
     * Replaces the month's rows in the cost-detail table with copies of every document line dated
     * from the first to the last day of ym, taken from the source that matches the cost method.
     */
    private void TBDetail(IHandle handle, Datetime startTime, Datetime endTime, String ym, String partCode) {
        EntityMany<StockCostDetailEntity> detail = EntityMany.open(handle, StockCostDetailEntity.class, where -> {
            where.eq("ym_", ym);
            if (!Utils.isEmpty(partCode)) {
                where.eq("part_code_", partCode);
            }
        });
        // Clearing first keeps a rerun for the same month from duplicating lines.
        detail.deleteAll();

        CostCalMethodEnum method = CostCalMethod.getMethod(handle);
        if (method == CostCalMethodEnum.移动加权平均) {
            // 获取 ym 年月的全体单据明细，包括入库、出库
            EntityMany<ShiftCostEntity> entityMany = EntityMany.open(handle, ShiftCostEntity.class, where -> {
                where.between("tb_date_", startTime, endTime);
                if (!Utils.isEmpty(partCode)) {
                    where.eq("part_code_", partCode);
                }
            });
            for (ShiftCostEntity entity : entityMany) {
                String tbNo = entity.getTb_no_();
                int it = entity.getIt_();
                detail.insert(item -> {
                    item.setYm_(ym);
                    item.setTb_(entity.getTb_());
                    item.setTb_no_(tbNo);
                    item.setIt_(it);
                    item.setType_(entity.getType_());
                    item.setPart_code_(entity.getPart_code_());
                    item.setCw_code_(entity.getCw_code_());
                    item.setNum_(entity.getNum_());
                    // For moving averages the unit cost is the line's lastup_ and the amount is
                    // copied as stored, not recomputed.
                    item.setCost_inup_(entity.getLastup_());
                    item.setCost_amount_(entity.getAmount_());
                });
            }
        } else {
            // 获取 ym 年月的全体单据明细，包括入库、出库
            EntityMany<CostCalCenterEntity> entityMany = EntityMany.open(handle, CostCalCenterEntity.class, where -> {
                where.between("tb_date_", startTime, endTime)
                        .eq("to_cost_", true);
                if (!Utils.isEmpty(partCode)) {
                    where.eq("part_code_", partCode);
                }
            });
            for (CostCalCenterEntity entity : entityMany) {
                String tbNo = entity.getTb_no_();
                int it = entity.getIt_();
                detail.insert(item -> {
                    item.setYm_(ym);
                    item.setTb_(entity.getTb_());
                    item.setTb_no_(tbNo);
                    item.setIt_(it);
                    item.setType_(entity.getType_());
                    item.setPart_code_(entity.getPart_code_());
                    item.setCw_code_(entity.getCw_code_());
                    item.setNum_(entity.getNum_());
                    item.setCost_inup_(entity.getOri_up_());
                    // Full-month amounts are derived from the original unit price, e.g. ori_up_
                    // 2.5 and num_ 4 give a cost amount of 10.
                    item.setCost_amount_(entity.getOri_up_() * entity.getNum_());
                });
            }
        }
    }

    /**
     * Sums the month's detail rows into one signed quantity and amount per (document type, part)
     * pair, then inserts each pair into the temporary table under the fixed warehouse code.
     */
    private void TBTotal(IHandle handle, String ym, String partCode, EntityMany<StockTemporaryTotalEntity> entity) {
        EntityMany<StockCostDetailEntity> detailMany = EntityMany.open(handle, StockCostDetailEntity.class, where -> {
            where.eq("ym_", ym);
            if (!Utils.isEmpty(partCode)) {
                where.eq("part_code_", partCode);
            }
        });
        DataSet groupData = new DataSet();
        for (StockCostDetailEntity detail : detailMany) {
            String tb = detail.getTb_();
            String partCode1 = detail.getPart_code_();
            // 如果单别为出货详情(AL、AE),数量取反
            boolean isOut = (tb.equals(TBType.AL.name()) || tb.equals(TBType.AE.name())) && !detail.getType_();
            double num = isOut ? detail.getNum_() * -1d : detail.getNum_();
            double amount = isOut ? detail.getCost_amount_() * -1d : detail.getCost_amount_();

            // 联合主键 tb、partCode 当作唯一性处理，相同的累加，否则新增
            if (groupData.locate("tb_;part_code_", tb, partCode1)) {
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
        // 向t_stock_temporary总仓对比表插入数据
        while (groupData.fetch()) {
            String tb = groupData.getString("tb_");
            String partCode1 = groupData.getString("part_code_");
            // Skips a pair the table already holds, so each (tb_, part_code_) key is inserted at
            // most once.
            if (entity.dataSet().locate("tb_;part_code_", tb, partCode1)) {
                continue;
            }
            entity.insert(item -> {
                item.setTb_(tb);
                item.setPart_code_(partCode1);
                item.setNum_(groupData.getDouble("num_"));
                item.setAmount_(groupData.getDouble("amount_"));
                item.setCw_code_(cwCode);//暂定
            });
        }
    }

    /**
     * Makes sure every part with a cost adjustment in ym has at least one row in the temporary
     * table, so the adjustment is picked up later even for a part with no document lines that
     * month.
     */
    private void insertAdjust(IHandle handle, String ym, String partCode, EntityMany<StockTemporaryTotalEntity> entity) {
        // 调整表中的数据要调整到总仓的成本中，目前没有细分针对哪个仓的数据进行调整
        EntityMany<StockCostAdjustEntity> entityAdjust = EntityMany.open(handle, StockCostAdjustEntity.class, where -> {
            where.eq("ym_", ym);
            if (!Utils.isEmpty(partCode)) {
                // 如果是单个货号重算，所以只调整当前货号的数据
                where.eq("part_code_", partCode);
            }
        });
        // 将调整表中比对中没有的,添加到对比表
        for (StockCostAdjustEntity adjust : entityAdjust) {
            String partCode1 = adjust.getPart_code_();
            // Matching is by part only, so a part that already has any row (of any type) gets
            // nothing extra. Several adjustments for the same part yield one "TZ" row, because the
            // first insert makes later lookups succeed.
            if (entity.dataSet().locate("part_code_", partCode1)) {
                continue;
            }
            entity.insert(item -> {
                // Placeholder row: quantity and amount are left unset, marked with the type "TZ".
                item.setTb_("TZ");
                item.setPart_code_(partCode1);
                item.setCw_code_(cwCode);//暂定
            });
        }
    }

    /**
     * Seeds the month's cost-total rows with opening stock, amount and unit price. It reads from
     * the initial-cost table in a first month and from the previous month's totals otherwise.
     */
    private void insertInit(IHandle handle, String ym, String lastYm, boolean isFirstYm, String partCode) {
        EntityMany<StockCostTotalEntity> entity = EntityMany.open(handle, StockCostTotalEntity.class, where -> {
            where.eq("ym_", ym);
            if (!Utils.isEmpty(partCode)) {
                where.eq("part_code_", partCode);
            }
        }).deleteAll();//清除之前的数据,否则累加计算时会出现错误

        // 如果没有上个月的 t_stock_cost_total 数据，则取期初表数据
        // 移动加权平均计算，根据 initCost 更新仓别数量
        CostCalMethodEnum method = CostCalMethod.getMethod(handle);
        // Each cost method keeps its initial figures in its own table.
        String initTable = method == CostCalMethodEnum.移动加权平均 ? "t_init_cost" : "t_stock_init_cost";

        MysqlQuery mq = new MysqlQuery(handle);
        if (method == CostCalMethodEnum.移动加权平均 && isFirstYm) {
            // 如果为第一个月，移动加权平均成本则需要加上单价
            mq.add("select part_code_,stock_,part_oriup_ as inup_,amount_");
        } else {
            mq.add("select part_code_,stock_,inup_,amount_");
        }
        mq.add("from %s", isFirstYm ? initTable : "t_stock_cost_total");
        // Raw SQL is not filtered by company automatically, so the corp_no_ condition is added
        // explicitly.
        SqlWhere where = mq.addWhere().eq("corp_no_", handle.getCorpNo());
        // Initial tables have no month filter; previous-month totals are limited to lastYm.
        if (!isFirstYm) {
            where.eq("ym_", lastYm);
        }
        if (!Utils.isEmpty(partCode)) {
            where.eq("part_code_", partCode);
        }
        where.build();
        mq.openReadonly();

        //移动加权平均成本取初始单价为上一笔入库单价处理
        while (mq.fetch()) {
            String partCode1 = mq.getString("part_code_");
            double stock = mq.getDouble("stock_");
            double amount = mq.getDouble("amount_");
            double inup = mq.getDouble("inup_");

            // If the source returns several rows for a part, only the first is used.
            if (entity.dataSet().locate("part_code_", partCode1)) {
                continue;
            }
            // Opening and current figures start equal, and WAP starts at the opening unit price.
            // For example, stock 10, amount 100 and inup 10 give init and current stock 10, amount
            // 100, unit price 10 and WAP 10, which StockCostTotalCal then recalculates.
            entity.insert(item -> {
                item.setYm_(ym);
                item.setPart_code_(partCode1);
                item.setCw_code_(cwCode);//暂定
                item.setInit_stock_(stock);
                item.setInit_inup_(inup);
                item.setInit_amount_(amount);
                item.setStock_(stock);
                item.setInup_(inup);
                item.setAmount_(amount);
                item.setWAP_(inup);//期初WAP=期初单价（暂时）
            });
        }
    }
}
