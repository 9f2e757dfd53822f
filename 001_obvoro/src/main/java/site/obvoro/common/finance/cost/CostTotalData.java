/*
 * Immutable queue message carrying a year-month and an isAuto flag; calCost builds one with isAuto
 * true for QueueCostTotal.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.mis.queue.CustomMessageData;

public class CostTotalData extends CustomMessageData {

    private final String ym;
    private final boolean isAuto;

    public CostTotalData(String ym, boolean isAuto) {
        super();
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
