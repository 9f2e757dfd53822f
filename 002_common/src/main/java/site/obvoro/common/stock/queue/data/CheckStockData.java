/*
 * Holds a company code and a year-month range for a queue message; validate checks only the
 * company code, not the range.
 */
package site.obvoro.common.stock.queue.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

public class CheckStockData extends CustomMessageData {

    private String corpNo;
    private String ymFrom;
    private String ymTo;

    public CheckStockData() {
    }

    public CheckStockData(String corpNo) {
        // Defaults the range to run from five months back through the current month, six months in
        // all, both as year-month strings.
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
        if (Utils.isEmpty(corpNo)) {
            return false;
        }
        return super.validate();
    }
}
