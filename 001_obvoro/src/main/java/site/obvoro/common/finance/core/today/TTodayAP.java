/*
 * Books final APCashH rows into per-bank totals and lists them on drill-down. Each row counts
 * against code 210 under its BankName_ as a negative amount. For that code and a given bank,
 * getDetail returns the same rows with the same sign over tbDateFrom..tbDateTo, while
 * executeAppend reads only tbDateFrom.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.admin.other.exception.WorkingException;

public class TTodayAP extends TTodayBase {

    @Override
    public void executeAppend() {
        cdsTotal.field = "APAmount_";
        MysqlQuery ds = new MysqlQuery(this);

        // 应付付款数据
        ds.add("select BankName_,OriAmount_ from %s where CorpNo_='%s' and TBDate_='%s' and Final_=1",
                "APCashH", this.getCorpNo(), this.tbDateFrom);
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            ds.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        // Rows with a non-empty ABNo_ are left out here and in getDetail, so only rows without
        // that link count.
        ds.add("and (ABNo_='' or ABNo_ is null)");
        ds.open();
        while (ds.fetch()) {
            // Negated so these rows lower the bank figure; e.g. OriAmount_ 800 on bank B gives
            // 210/B: -800.
            cdsTotal.append(210, ds.getString("BankName_"),
                    String.format("银行[%s]", ds.getString("BankName_")), -ds.getDouble("OriAmount_"));
        }
    }

    @Override
    public void getDetail(TTodayDetailRecord record, int objType, String objCode)
            throws WorkingException, ServiceExecuteException {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select TB_,TBNo_,TBDate_,BankName_,OriAmount_,ObjCode_,ObjName_");
        cdsTmp.add("from %s", "APCashH");
        cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' and Final_=1", getCorpNo(), tbDateFrom,
                tbDateTo);
        cdsTmp.add("and (ABNo_='' or ABNo_ is null)");
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            // Both the code and the bank must match, and any other objType yields no rows.
            if (objType == 210 && cdsTmp.getString("BankName_").equals(objCode)) {
                record.append(cdsTmp, -cdsTmp.getDouble("OriAmount_"));
            }
        }
    }

    @Override
    public String getTBName() {
        return "付款单";
    }

}
