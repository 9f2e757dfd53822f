/*
 * Consumes cost-price messages that each carry a document number and a status, and runs the
 * matching ICostCalSource inside one transaction. Status 0 recomputes each line of the document by
 * pulling and deleting the later shift-cost rows of its part and pricing them again. Status 1
 * prices the document's own lines once. An error is logged and returns false, so the message is
 * not treated as done; every other path returns true.
 */
package site.obvoro.common.trade.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.trade.queue.data.CostPriceData;

@Component
@Description("移动加权单价计算队列")
public class QueueCostPrice extends AbstractObjectQueue<CostPriceData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCostPrice.class);

    public int getSleep() {
        return 1800;
    }

    @Override
    public Class<CostPriceData> getClazz() {
        return CostPriceData.class;
    }

    @Override
    public boolean execute(IHandle handle, CostPriceData data, MessageProps props) {
        try (Transaction tx = new Transaction(handle)) {
            String tbNo = data.getTbNo();
            int status = data.getStatus();
            // Number of decimal places for unit prices, passed to every rounding step in the
            // calculator.
            int pointUP = CostCalMethod.getPoint(handle);
            // Utils.copy(tbNo, 1, 2) takes the part of the document number that names the document
            // type and selects the calculator bean.
            ICostCalSource costBean = ICostCalSource.getBean(Utils.copy(tbNo, 1, 2));
            if (costBean == null) {
                log.error("队列 {} 消费失败，参数：{}，没有找到对应的计算方法！", this.getTopic(), tbNo);
                // Returns true even when no calculator exists, the same result as on success.
                return true;
            }
            if (status == 0) {
                // Status 0 handles one line at a time: getAfreshDetailData removes and returns the
                // later rows of that line's part, and calCostPrice then prices them again in UID
                // order.
                List<CalCostPriceData> lists = costBean.getDetailData(handle, tbNo, pointUP);
                for (CalCostPriceData list : lists) {
                    List<CalCostPriceData> detailList = costBean.getAfreshDetailData(handle, tbNo, list.getIt(), list.isType());
                    costBean.calCostPrice(handle, detailList, pointUP);
                }
            } else if (status == 1) {
                // Status 1 prices the document's lines directly and leaves later rows alone. Any
                // other status does nothing except commit.
                List<CalCostPriceData> lists = costBean.getDetailData(handle, tbNo, pointUP);
                costBean.calCostPrice(handle, lists, pointUP);
            }
            // Commits only after every line is priced, so the deletions made in
            // getAfreshDetailData and the new prices are stored together.
            tx.commit();
        } catch (Exception e) {
            // An exception skips the commit, is logged with the message serialized to JSON, and
            // returns false.
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), JsonTool.toJson(data), e.getMessage(), e);
            return false;
        }
        return true;
    }

}
