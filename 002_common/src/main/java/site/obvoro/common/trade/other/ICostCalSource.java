/*
 * Supplies the base for per-document-type cost calculators that recompute moving weighted unit
 * costs from t_shift_cost rows (ShiftCostEntity). A subclass is found as a Spring bean named
 * costCalSource plus a document type code through getBean. QueueCostPrice then calls getDetailData
 * to collect a document's lines and calCostPrice to price them. For recalculation it first calls
 * getAfreshDetailData, which both reads and deletes the later shift-cost rows of the same part so
 * they can be replayed in UID order. The static helpers give a part's previous running balance, a
 * month's allocation ratio, a price net of tax, and a trigger for the monthly trade cost total.
 */
package site.obvoro.common.trade.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.trade.entity.InitCostEntity;
import site.obvoro.common.trade.entity.ProjectCostEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;
import site.obvoro.common.trade.queue.QueueCostTotal;
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.trade.queue.data.CostTotalData;

public abstract class ICostCalSource {
    public static final Logger log = LoggerFactory.getLogger(ICostCalSource.class);

    /**
     * Prefix that getBean joins with the document type code; for example tb AL resolves the bean
     * named costCalSourceAL.
     */
    public static final String CostCalSourceClass = "costCalSource";

    // 自动补全
    public abstract void insertDetail(IHandle handle, DataSet dataIn, DataSet dataOut);

    // 移动加权价
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
    }

    // 获取需要重算的单据明细
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        // With this default of an empty list, a subclass that does not override it leaves
        // QueueCostPrice with nothing to calculate.
        return new ArrayList<>();
    }

    // 取出单据详细(保存到变量中，取出后删除)
    public List<CalCostPriceData> getAfreshDetailData(IHandle handle, String tbNo, int it, boolean type) {
        // Looks up the single shift-cost row keyed by document number, line number and type flag.
        EntityOne<ShiftCostEntity> entityOld = EntityOne.open(handle, ShiftCostEntity.class, where -> where
                .eq("tb_no_", tbNo)
                .eq("it_", it)
                .eq("type_", type));
        // If the line has no recorded row, there is nothing to recompute and nothing is deleted.
        if (entityOld.isEmpty()) {
            return new ArrayList<>();
        }
        ShiftCostEntity oldItem = entityOld.get();
        // Collects the rows of the same part that have a larger UID_, meaning rows recorded after
        // the old row.
        EntityMany<ShiftCostEntity> entityMany = EntityMany.open(handle, ShiftCostEntity.class,
                where -> where
                        .eq("part_code_", oldItem.getPart_code_())
                        .gt("UID_", oldItem.getUID_())
        );
        List<CalCostPriceData> lists = new ArrayList<>();
        // Sorting by UID_ keeps the replay order equal to the recording order, because each row's
        // balance follows from the rows before it.
        List<ShiftCostEntity> entityList = entityMany.stream().sorted(Comparator.comparing(o -> o.getUID_())).toList();
        for (ShiftCostEntity entity : entityList) {
            CalCostPriceData item = new CalCostPriceData();
            item.setTb(entity.getTb_());
            item.setTbDate(entity.getTb_date_());
            item.setTbNo(entity.getTb_no_());
            item.setIt(entity.getIt_());
            item.setType(entity.getType_());
            item.setObjCode(entity.getObj_code_());
            item.setPartCode(entity.getPart_code_());
            item.setCwCode(entity.getCw_code_());
            item.setNum(entity.getNum_());
            // The stored costup_ is carried over as the original unit price for the recalculation.
            item.setOriup(entity.getCostup_());
            lists.add(item);
        }
        // Deletion runs only after copying, so these rows then survive only in the returned list
        // unless the caller writes them back. The old row is deleted too, but it is not part of
        // the result.
        entityOld.delete();
        entityMany.deleteAll();
        return lists;
    }

    /**
     * Logs and returns null when tb is empty or no bean of that name exists, so callers must check
     * for null, as QueueCostPrice does.
     */
    public static ICostCalSource getBean(String tb) {
        if (Utils.isEmpty(tb)) {
            log.error("获取ICostCalSource 异常：单别为空！");
            return null;
        }
        String beanName = CostCalSourceClass + tb;
        ICostCalSource bean = Application.getBean(beanName, ICostCalSource.class);
        if (bean == null) {
            log.error("获取ICostCalSource 异常：找不到名称为 {} 的bean", beanName);
        }
        return bean;
    }

    // 去上一笔送货的数据
    public static DataRow getLastData(IHandle handle, String partCode, int pointUP) {
        // cost_stock_,cost_amount_,costup_
        MysqlQuery ds = new MysqlQuery(handle);
        // Reads the balance columns of the part's newest shift-cost row for the current
        // corporation. Descending UID_ order with setMaximum(1) keeps only the latest row.
        ds.add("select cost_stock_,cost_amount_,costup_");
        ds.add("from %s", "t_shift_cost");
        SqlWhere where = ds.addWhere();
        where.eq("corp_no_", handle.getCorpNo()).eq("part_code_", partCode).build();
        ds.add("order by UID_ desc");
        ds.setMaximum(1);
        ds.open();
        // The keys lastAmount, lastStock and lastup start at 0, so a part with neither history nor
        // an opening record starts from an empty balance.
        DataRow data = new DataRow();
        data.setValue("lastAmount", 0);
        data.setValue("lastStock", 0);
        data.setValue("lastup", 0);
        if (ds.eof()) {
            // Without shift-cost history, the part's initial cost record supplies the balance. Its
            // unit price is the sum of the four component prices, for example 2 + 0.5 + 0.3 + 0.2
            // = 3.0, rounded by pointUP.
            EntityOne<InitCostEntity> entityInit = EntityOne.open(handle, InitCostEntity.class, partCode);
            if (entityInit.isPresent()) {
                InitCostEntity item = entityInit.get();
                data.setValue("lastAmount", item.getAmount_());
                data.setValue("lastStock", item.getStock_());
                data.setValue("lastup", Utils.roundTo(item.getPart_oriup_() + item.getWork_oriup_() + item.getCharge_oriup_() + item.getOther_oriup_(), pointUP));
            }
        } else {
            data.setValue("lastAmount", ds.getDouble("cost_amount_"));
            data.setValue("lastStock", ds.getDouble("cost_stock_"));
            data.setValue("lastup", ds.getDouble("costup_"));
        }
        return data;
    }

    // 获取分摊成本占比
    public static double getPartCostRatio(IHandle handle, String ym) {
        // The month string ym is the key of the project cost record.
        EntityOne<ProjectCostEntity> entityProject = EntityOne.open(handle, ProjectCostEntity.class, ym);
        if (entityProject.isEmpty()) {
            //默认为100%
            return 1.0;
        }
        ProjectCostEntity otherEntity = entityProject.get();
        // A stored ratio of zero is handled like a missing record and yields 1.0, so the share is
        // never zero.
        if (otherEntity.getPart_ratio_() == 0) {
            return 1.0;
        }
        return otherEntity.getPart_ratio_();
    }

    /**
     * Resolves a unit price in four cases. An unknown part gives 0. A part with no supplier code,
     * or with an unknown supplier, gives inUP_ unrounded. Otherwise the price is divided by one
     * plus a tax rate, for example 113 / (1 + 0.13) = 100.
     */
    public static double getPrice(IHandle handle, String partCode, BatchCache<PartinfoEntity> partBatch, BatchCache<SupInfoEntity> supBatch, int pointUP) {
        Optional<PartinfoEntity> part = partBatch.get(partCode);
        if (part.isEmpty()) {
            return 0D;
        }
        PartinfoEntity partInfo = part.get();
        double inup = partInfo.getInUP_();
        String supCode = partInfo.getSupCode_();
        if (Utils.isEmpty(supCode)) {
            return inup;
        }
        Optional<SupInfoEntity> sup = supBatch.get(supCode);
        if (sup.isEmpty()) {
            return inup;
        }
        DataSet mq = CostTools.getCDPrice(handle, supCode, partCode);
        if (mq.eof()) {
            // When getCDPrice returns no row, the supplier's tax rate is taken out of the part's
            // own inUP_.
            return Utils.roundTo(inup / (1 + sup.get().getTaxRate_()), pointUP);
        } else {
            // Uses the current row of the getCDPrice result, dividing its OriUP_ by one plus its
            // own TaxRate_.
            return Utils.roundTo(mq.getDouble("OriUP_") / (1 + mq.getDouble("TaxRate_")), pointUP);
        }
    }

    // 贸易成本重算
    public static void calCost(IHandle handle, String ym, String partCode) {
        SpringBean.get(QueueCostTotal.class).execute(handle, new CostTotalData(ym, true), null);
    }
}
