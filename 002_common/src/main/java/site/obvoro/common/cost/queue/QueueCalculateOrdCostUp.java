/*
 * Recosts one finalized order. When the corp uses the 移动加权平均 costing method, each finalized body
 * line of the order named by the message's tb_no_ gets the costup_ of its part's newest
 * t_shift_cost row for the handle's corp. The steps run in order: head check, distinct part codes,
 * one max UID_ per part, a part-to-costup map, then one updateAll over the body lines. An empty
 * result at any step ends the run.
 */
package site.obvoro.common.cost.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.cost.queue.data.QueueCalculateOrdCostUpData;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.common.ord.entity.OrdHeadEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

@Component
public class QueueCalculateOrdCostUp extends AbstractObjectQueue<QueueCalculateOrdCostUpData> {

    private Logger log = LoggerFactory.getLogger(QueueCalculateOrdCostUp.class);

    @Override
    public Class<QueueCalculateOrdCostUpData> getClazz() {
        return QueueCalculateOrdCostUpData.class;
    }

    /**
     * Every path returns true, including a caught updateAll failure that is only logged, so the
     * outcome cannot be read from the return value.
     */
    @Override
    public boolean execute(IHandle handle, QueueCalculateOrdCostUpData entity, MessageProps props) {
        String tbNo = entity.getTb_no_();

        var method = CostCalMethod.getMethod(handle);
        if (method != CostCalMethod.CostCalMethodEnum.移动加权平均)
            return true;

        var one = EntityOne.open(handle, OrdHeadEntity.class, where -> where.eq("TBNo_", tbNo).eq("Final_", true));
        if (one.isEmpty())
            return true;

        var ordBodyEntity = EntityMany.open(handle, OrdBodyEntity.class, where -> where.eq("TBNo_", tbNo).eq("Final_", true));
        var partCodes = ordBodyEntity.stream().map(OrdBodyEntity::getPartCode_).distinct().toList();

        if (Utils.isEmpty(partCodes))
            return true;

        // latest shift cost record of each part
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(UID_) as id from %s", "t_shift_cost");
        query.addWhere().eq("corp_no_", handle.getCorpNo()).in("part_code_", partCodes).build();
        // Grouping by part code yields one max UID_ per part, so the toMap below gets one row per
        // part code; e.g. part A with UIDs 3 and 7 and part B with UID 5 give ids 7 and 5.
        query.add("group by part_code_");
        query.open();

        var ids = query.records().stream()
                .map(t -> t.getString("id"))
                .toList();

        if (Utils.isEmpty(ids))
            return true;

        var map = EntityMany.open(handle, ShiftCostEntity.class, where -> where.in("UID_", ids))
                .stream()
                .collect(Collectors.toMap(ShiftCostEntity::getPart_code_, ShiftCostEntity::getCostup_));

        if (Utils.isEmpty(map))
            return true;

        try {
            ordBodyEntity.updateAll((item) -> {
                var costUp = map.get(item.getPartCode_());
                // Lines whose part has no shift-cost record keep their current costUP_.
                if (costUp != null) {
                    item.setCostUP_(costUp);
                }
            });
        } catch (Exception e) {
            log.warn("帐套 {} 回算销售订单成本单价失败，原因：{}", handle.getCorpNo(), e.getMessage(), e);
        }

        return true;
    }
}
