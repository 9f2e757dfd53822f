/*
 * Message payload for QueueCalculateOrdCostUp, carrying the tb_no_ order number it recosts; the
 * setter returns this for chaining.
 */
package site.obvoro.common.cost.queue.data;

import cn.cerc.mis.queue.CustomMessageData;

public class QueueCalculateOrdCostUpData extends CustomMessageData {

    private String tb_no_;

    public String getTb_no_() {
        return tb_no_;
    }

    public QueueCalculateOrdCostUpData setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
        return this;
    }
}
