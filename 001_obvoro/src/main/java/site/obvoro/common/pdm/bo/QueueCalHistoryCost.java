package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.tools.DurationSection;
import cn.cerc.mis.tools.DurationSplit;

import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.core.entity.Tranb3h;
import site.obvoro.common.core.entity.Trand2h;
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.finance.cost.CalHistoryCostData;
import site.obvoro.common.finance.cost.CostDetailSort;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

@Component
@Description("成本单价重新计算")
@LastModified(name="李四", date = "2024-02-02")
public class QueueCalHistoryCost extends AbstractObjectQueue<CalHistoryCostData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCalHistoryCost.class);

    /**
     * Gives the base queue the payload type to build for each message.
     */
    @Override
    public Class<CalHistoryCostData> getClazz() {
        return CalHistoryCostData.class;
    }

    /**
     * Uses the `Sqlmq` queue service with a delay value of 30 * 60, which is 1800.
     */
    public QueueCalHistoryCost() {
        setService(QueueServiceEnum.Sqlmq);
        setDelayTime(30 * 60);
    }

    @Override
    public boolean execute(IHandle handle, CalHistoryCostData entity) {
        // All deletes and recalculations share this one transaction. `commit` comes last, so an
        // exception or early return leaves the block without committing.
        try (Transaction tx = new Transaction(handle)) {
            Datetime startDate = entity.getStartDate();

            // 清除起始日期至今各时间段的成本明细数据
            DurationSplit duration = new DurationSplit(startDate, new Datetime());
            for (DurationSection section : duration) {
                Datetime datefrom = section.getDateFrom();
                Datetime dateto = section.getDateTo();
                EntityMany.open(handle, ShiftCostEntity.class, (Consumer<SqlWhere>) where -> {
                    where.between("tb_date_", datefrom, dateto);
                }).deleteAll();
            }

            // 取得系统定义的单价小数点位数
            int pointUP = CostCalMethod.getPoint(handle);
            // Merges six document tables into one set. Each query takes only rows whose `TBDate_`
            // lies between the start date and now and whose `Status_` is 1.
            DataSet data = new DataSet();
            EntityMany<Trana2h> entityA2H = EntityMany.open(handle, Trana2h.class, (Consumer<SqlWhere>) where -> {
                where.between("TBDate_", startDate, new Datetime());
                where.eq("Status_", 1);
            });
            data.appendDataSet(entityA2H.dataSet());

            EntityMany<Tranb1hEntity> entityB1H = EntityMany.open(handle, Tranb1hEntity.class, (Consumer<SqlWhere>) where -> {
                where.between("TBDate_", startDate, new Datetime());
                where.eq("Status_", 1);
            });
            data.appendDataSet(entityB1H.dataSet());

            EntityMany<Tranb2h> entityB2H = EntityMany.open(handle, Tranb2h.class, (Consumer<SqlWhere>) where -> {
                where.between("TBDate_", startDate, new Datetime());
                where.eq("Status_", 1);
            });
            data.appendDataSet(entityB2H.dataSet());

            EntityMany<Tranc2hEntity> entityC2H = EntityMany.open(handle, Tranc2hEntity.class, (Consumer<SqlWhere>) where -> {
                where.between("TBDate_", startDate, new Datetime());
                where.eq("Status_", 1);
            });
            data.appendDataSet(entityC2H.dataSet());

            EntityMany<Trand2h> entityD2H = EntityMany.open(handle, Trand2h.class, (Consumer<SqlWhere>) where -> {
                where.between("TBDate_", startDate, new Datetime());
                where.eq("Status_", 1);
            });
            data.appendDataSet(entityD2H.dataSet());

            EntityMany<Tranb3h> entityB3H = EntityMany.open(handle, Tranb3h.class, (Consumer<SqlWhere>) where -> {
                where.between("TBDate_", startDate, new Datetime());
                where.eq("Status_", 1);
            });
            data.appendDataSet(entityB3H.dataSet());

            // Sorting the merged set makes processing follow `CostDetailSort` order regardless of
            // which table a row came from.
            data.setSort(new CostDetailSort());
            while (data.fetch()) {
                String tbNo = data.getString("TBNo_");
                // Picks the calculation bean from the two characters of `TBNo_` that
                // `Utils.copy(tbNo, 1, 2)` returns.
                ICostCalSource costBean = ICostCalSource.getBean(Utils.copy(tbNo, 1, 2));
                // An unknown document type logs an error and returns from inside the try, so
                // remaining rows are skipped and `commit` is not reached.
                if (costBean == null) {
                    log.error("队列 {} 消费失败，参数：{}，没有找到对应的计算方法！", getTopic(), tbNo);
                    return true;
                }

                // Loads the document's detail lines, then prices them with the same precision.
                List<CalCostPriceData> lists = costBean.getDetailData(handle, tbNo, pointUP);
                costBean.calCostPrice(handle, lists, pointUP);
            }
            tx.commit();
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", getTopic(), entity.getStartDate(), e.getMessage());
            return false;
        }
        return true;
    }
}
