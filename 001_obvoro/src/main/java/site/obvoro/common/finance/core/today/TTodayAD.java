/*
 * Sums final AD documents in TranC2H per department into code 310 and lists those documents when
 * that code is drilled into. executeAppend covers only tbDateFrom, while getDetail covers
 * tbDateFrom..tbDateTo. Both drop rows outside the hide-history window when that option is on.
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

public class TTodayAD extends TTodayBase {

    @Override
    public void executeAppend() {
        cdsTotal.field = "ADAmount_";

        MysqlQuery cdsSrc = new MysqlQuery(this);
        cdsSrc.add("select DeptCode_,TOriAmount_ from %s where CorpNo_='%s' and TBDate_='%s' and TB_='%s' and Final_=1",
                "TranC2H", getCorpNo(), tbDateFrom, TBType.AD.name());
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsSrc.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsSrc.open();
        while (cdsSrc.fetch()) {
            // DeptCode_ is both the entry key and the text in brackets, so each department gets
            // its own 310 line carrying the positive TOriAmount_.
            cdsTotal.append(310, cdsSrc.getString("DeptCode_"),
                    String.format("入库成本[%s]", cdsSrc.getString("DeptCode_")), cdsSrc.getDouble("TOriAmount_"));
        }
    }

    @Override
    public void getDetail(TTodayDetailRecord record, int objType, String objCode)
            throws WorkingException, ServiceExecuteException {

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select TB_,TBNo_,TBDate_,DeptCode_,TOriAmount_");
        cdsTmp.add("from %s", "TranC2H");
        cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' and TB_='%s' and Final_=1", getCorpNo(),
                tbDateFrom, tbDateTo, TBType.AD.name());
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            // Every fetched row counts for 310 regardless of objCode, and any other objType adds
            // nothing to record.
            if (objType == 310) {
                record.append(cdsTmp, cdsTmp.getDouble("TOriAmount_"));
            }
        }
    }

    @Override
    public String getTBName() {
        return "完工入库单";
    }

}
