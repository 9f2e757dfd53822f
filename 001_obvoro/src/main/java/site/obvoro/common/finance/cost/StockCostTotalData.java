/*
 * Immutable queue message payload carrying an accounting year-month and a part code.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(name = "李明", date = "2024-01-10")
public class StockCostTotalData extends CustomMessageData {
    // 核算年月
    private final String ym;
    // 部份代码
    private final String partCode;

    /**
     * Both values are stored as passed in, with no null or format check.
     */
    public StockCostTotalData(String ym, String partCode) {
        this.ym = ym;
        this.partCode = partCode;
    }

    public String getYm() {
        return ym;
    }

    public String getPartCode() {
        return partCode;
    }

}
