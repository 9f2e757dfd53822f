/*
 * Message consumed by QueueStockProcessCost, whose execute reads only ym, a yyyymm string. It uses
 * ym to derive the month bounds and the stored year-month. type, initTime and endTime are carried
 * along, but that queue does not read them.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(name = "李明", date = "2023-11-10")
public class StockPartCostData extends CustomMessageData {
    /**
     * 类型
     */
    private int type;
    /**
     * 开始时间
     */
    private Datetime initTime;
    /**
     * 结束时间
     */
    private Datetime endTime;

    /**
     * 年月
     */
    private String ym;

    public StockPartCostData(String ym) {
        this.ym = ym;
    }

    /**
     * Leaves ym null, which execute treats as empty and only logs.
     */
    public StockPartCostData() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Datetime getInitTime() {
        return initTime;
    }

    public void setInitTime(Datetime initTime) {
        this.initTime = initTime;
    }

    public Datetime getEndTime() {
        return endTime;
    }

    public void setEndTime(Datetime endTime) {
        this.endTime = endTime;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }
}
