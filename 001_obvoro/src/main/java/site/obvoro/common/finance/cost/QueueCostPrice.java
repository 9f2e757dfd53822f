/*
 * Queue consumer for CostPriceData messages that recalculates the moving weighted cost of one
 * document. It picks the calculator bean from tbNo's document type and works inside one
 * transaction. With status 0 it removes and replays, line by line, each line's cost records and
 * all later ones of the same part. With status 1 it recalculates the document's lines. A failure
 * returns false so the message can be consumed again; every other path returns true.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.queue.AbstractObjectQueue;

import com.google.gson.Gson;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.corp.CostCalMethod;

/**
 * 移动加权单价计算队列
 */
@Component
@Description("移动加权单价计算队列")
public class QueueCostPrice extends AbstractObjectQueue<CostPriceData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCostPrice.class);

    public QueueCostPrice() {
        this.setService(QueueServiceEnum.Sqlmq);
        // 30 * 60 is passed to setDelayTime.
        this.setDelayTime(30 * 60);
    }

    @Override
    public Class<CostPriceData> getClazz() {
        return CostPriceData.class;
    }

    @Override
    public boolean execute(IHandle handle, CostPriceData data) {
        try (Transaction tx = new Transaction(handle)) {
            String tbNo = data.getTbNo();
            int status = data.getStatus();
            int pointUP = CostCalMethod.getPoint(handle);         // 单价小数点
            // 通过单别参数，找到对应的计算方式
            ICostCalSource costBean = ICostCalSource.getBean(Utils.copy(tbNo, 1, 2));
            if (costBean == null) {
                log.error("队列 {} 消费失败，参数：{}，没有找到对应的计算方法！", this.getTopic(), tbNo);
                // Returns true just as on success, so a missing calculator ends the message
                // without any data change.
                return true;
            }
            // 通过tbType类型判断，找到对应的算法，相关多表根据tbNo重新计算
            if (status == 0) {
                // Statuses other than 0 and 1 only commit the empty transaction.
                List<CalCostPriceData> lists = costBean.getDetailData(handle, tbNo, pointUP);
                for (CalCostPriceData list : lists) {
                    // 获取删除的数据，把这些数据重新计算
                    List<CalCostPriceData> detailList = costBean.getAfreshDetailData(handle, tbNo, list.getIt(), list.isType());
                    costBean.calCostPrice(handle, detailList, pointUP);
                }
            } else if (status == 1) {
                // 重新计算
                List<CalCostPriceData> lists = costBean.getDetailData(handle, tbNo, pointUP);
                costBean.calCostPrice(handle, lists, pointUP);
            }
            // Reached only when no exception is thrown; on failure the transaction closes without
            // commit.
            tx.commit();
            return true;
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), new Gson().toJson(data), e.getMessage(), e);
            // Failures are logged with the message as JSON and return false, so the message is not
            // treated as done.
            return false;
        }
    }
}
