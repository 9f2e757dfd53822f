/*
 * Sums final BA documents in TranC2H per department into code 300 and lists those documents when
 * that code is drilled into. executeAppend covers only tbDateFrom, and getDetail covers
 * tbDateFrom..tbDateTo. Both drop rows older than the hide-history window when that option is on.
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

public class TTodayBA extends TTodayBase {

    @Override
    public void executeAppend() {
        cdsTotal.field = "BAAmount_";

        MysqlQuery cdsSrc = new MysqlQuery(this);
        cdsSrc.add("select DeptCode_,TOriAmount_ from %s where CorpNo_='%s' and TBDate_='%s' and TB_='%s' and Final_=1",
                "TranC2H", getCorpNo(), tbDateFrom, TBType.BA.name());
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsSrc.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsSrc.open();
        while (cdsSrc.fetch()) {
            // Each DeptCode_ gets its own 300 entry, keyed and labelled by that code, carrying the
            // positive TOriAmount_.
            cdsTotal.append(300, cdsSrc.getString("DeptCode_"),
                    String.format("领料成本[%s]", cdsSrc.getString("DeptCode_")), cdsSrc.getDouble("TOriAmount_"));
        }
    }

    @Override
    public void getDetail(TTodayDetailRecord record, int objType, String objCode)
            throws WorkingException, ServiceExecuteException {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // This is the same table the AD documents come from; only the TB_ filter added next
        // separates the two kinds.
        cdsTmp.add("select TB_,TBNo_,TBDate_,DeptCode_,TOriAmount_ from %s", "TranC2H");
        cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", getCorpNo(), tbDateFrom, tbDateTo);
        cdsTmp.add("and TB_='%s' and Final_=1", TBType.BA.name());
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            // Any objType other than 300 adds nothing, and only rows of department objCode are added.
            if (objType == 300 && cdsTmp.getString("DeptCode_").equals(objCode)) {
                record.append(cdsTmp, cdsTmp.getDouble("TOriAmount_"));
            }
        }

    }

    @Override
    public String getTBName() {
        return "生产领料单";
    }

}
