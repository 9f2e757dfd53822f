/*
 * Carries the parameters of a historical period carry-forward as a queued message: a start and end
 * date, an array of tbs codes and a TBType. The class extends CustomMessageData and holds these
 * values with plain accessors and no logic of its own.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.FastDate;
import cn.cerc.mis.queue.CustomMessageData;

import site.obvoro.common.admin.other.TBType;

/**
 * 历史期间结转
 */
public class HistoryTBCarryEntity extends CustomMessageData {
    // 开始日期
    private FastDate tb_date_from;
    // 结束日期
    private FastDate tb_date_to;
    /**
     * The array reference is stored and returned as is, so changes the caller makes after
     * construction show through getTbs.
     */
    private String[] tbs;
    private TBType tbType;
    
    /**
     * Sets all four values without checks; nothing verifies that the start date precedes the end
     * date or that the array is non-null.
     */
    public HistoryTBCarryEntity(FastDate tb_date_from, FastDate tb_date_to, String[] tbs, TBType tbType) {
        this.tb_date_from = tb_date_from;
        this.tb_date_to = tb_date_to;
        this.tbs = tbs;
        this.tbType = tbType;
    }
    
    public FastDate getTb_date_from() {
        return tb_date_from;
    }
    
    public void setTb_date_from(FastDate tb_date_from) {
        this.tb_date_from = tb_date_from;
    }
    
    public FastDate getTb_date_to() {
        return tb_date_to;
    }
    
    public void setTb_date_to(FastDate tb_date_to) {
        this.tb_date_to = tb_date_to;
    }
    
    public String[] getTbs() {
        return tbs;
    }
    
    public void setTbs(String[] tbs) {
        this.tbs = tbs;
    }
    
    public TBType getTbType() {
        return tbType;
    }
    
    public void setTbType(TBType tbType) {
        this.tbType = tbType;
    }
}
