package site.obvoro.common.finance.accounting.entity;

import cn.cerc.mis.queue.CustomMessageData;

/**
 * Message of QueueCostCreateAcc: the year-month of the cost summary to post (empty: every month).
 */
public class QueueCostAccEntity extends CustomMessageData {
    // 年月
    private String ym;

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }
}
