/*
 * Queue message carrying a ym string and an isAuto flag; with no setters, values come only from
 * the two-argument constructor, and the empty one leaves null and false.
 */
package site.obvoro.common.trade.queue.data;

import cn.cerc.mis.queue.CustomMessageData;

public class CostTotalData extends CustomMessageData {
    private String ym;
    private boolean isAuto;

    public CostTotalData() {}

    public CostTotalData(String ym, boolean isAuto) {
        this.ym = ym;
        this.isAuto = isAuto;
    }

    public String getYm() {
        return ym;
    }

    public boolean isAuto() {
        return isAuto;
    }
}
