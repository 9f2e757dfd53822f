/*
 * A queue message naming a corporation and an inclusive year-month range, consumed by
 * QueueCheckStockNum.
 */
package site.obvoro.task.vine.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

public class CheckStockData extends CustomMessageData {
    private String corpNo;
    private String ymFrom;
    private String ymTo;

    public CheckStockData(String corpNo) {
        // The default range covers six months, from five months back through the current month.
        // Created in June, it covers January through June.
        this(corpNo, new Datetime().inc(Datetime.DateType.Month, -5).getYearMonth(), new Datetime().getYearMonth());
    }

    public CheckStockData(String corpNo, String ymFrom, String ymTo) {
        this.corpNo = corpNo;
        this.ymFrom = ymFrom;
        this.ymTo = ymTo;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public String getYmFrom() {
        return ymFrom;
    }

    public String getYmTo() {
        return ymTo;
    }

    @Override
    public boolean validate() {
        // Only the corporation is required, and the month range is not checked here.
        if (Utils.isEmpty(corpNo)) {
            return false;
        }
        return super.validate();
    }
}
