/*
 * A message for the stock recalculation queue, carrying the account set, the user, the year-month
 * and an optional part code. Each field is plain text with a getter and a setter, and any field
 * not given stays null.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

/**
 * 库存回算队列（QueueCallPartStock）的消息：帐套、用户、回算年月，料号为空时回算全部
 */
public class CallStockData extends CustomMessageData {
    private String corpNo;
    private String userCode;
    private String ym;
    private String partCode;

    public CallStockData() {
        super();
    }

    /**
     * Leaves partCode null; the four-argument constructor names a single part.
     */
    public CallStockData(String corpNo, String userCode, String ym) {
        super();
        this.corpNo = corpNo;
        this.userCode = userCode;
        this.ym = ym;
    }

    /**
     * Chains to the three-argument constructor so the shared fields are set in one place, then
     * adds the part.
     */
    public CallStockData(String corpNo, String userCode, String ym, String partCode) {
        this(corpNo, userCode, ym);
        this.partCode = partCode;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

}
