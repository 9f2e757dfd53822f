/*
 * Turns final AB documents from TranA2H into day totals and matching drill-down rows.
 * executeAppend adds a signed amount to cdsTotal under an item code paired with a label. getDetail
 * re-reads the same documents over tbDateFrom..tbDateTo. For the requested objType, it appends
 * only the rows that fed that code, with the same sign, so a detail list lines up with its total.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

public class TTodayAB extends TTodayBase {

    @Override
    public void executeAppend() {
        // Chooses the cdsTotal column that receives every amount appended below for this document
        // kind.
        cdsTotal.field = "ABAmount_";
        MysqlQuery cdsSrc = new MysqlQuery(this);
        // Only documents dated exactly tbDateFrom are summed here; tbDateTo is not read.
        cdsSrc.add("select PayType_,TOriAmount_ from %s where CorpNo_='%s' and TBDate_='%s' and TB_='%s' and Final_=1",
                "TranA2H", getCorpNo(), tbDateFrom, TBType.AB.name());
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        // When the hide-history option is on, ADay receives a day count, and rows older than today
        // minus that many days are dropped; e.g. ADay 30 keeps only the last 30 days.
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsSrc.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsSrc.open();
        while (cdsSrc.fetch()) {
            // A PayType_ of 0 goes to 200 as a negative amount, and any other value goes to 140 as
            // positive. For example, 500 with PayType_ 0 gives 200: -500, and the next line adds
            // 130: +500.
            if (cdsSrc.getInt("PayType_") == 0) {
                cdsTotal.append(200, "", "现金收支", -cdsSrc.getDouble("TOriAmount_"));
            } else {
                cdsTotal.append(140, "", "应付帐款", cdsSrc.getDouble("TOriAmount_"));
            }
            cdsTotal.append(130, "", "进货金额", cdsSrc.getDouble("TOriAmount_"));
        }

    }

    @Override
    public void getDetail(TTodayDetailRecord record, int objType, String objCode)
            throws WorkingException, ServiceExecuteException {

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select TB_,TBDate_,TBNo_,PayType_,TOriAmount_,Remark_,SupCode_");
        cdsTmp.add("from %s", "TranA2H");
        cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' and TB_='%s' and Final_=1", getCorpNo(),
                tbDateFrom, tbDateTo, TBType.AB.name());
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            // Each case repeats the rule executeAppend used for that code, and other codes add
            // nothing.
            switch (objType) {
                case 140:
                    if (cdsTmp.getInt("PayType_") != 0) {
                        record.append(cdsTmp, cdsTmp.getDouble("TOriAmount_"));
                    }
                    break;
                case 200:
                    if (cdsTmp.getInt("PayType_") == 0) {
                        record.append(cdsTmp, -cdsTmp.getDouble("TOriAmount_"));
                    }
                    break;
                case 130:
                    record.append(cdsTmp, cdsTmp.getDouble("TOriAmount_"));
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public String getTBName() {
        return "进货单";
    }

}
