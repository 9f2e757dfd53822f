/*
 * Books final ARCashH rows into per-bank totals under code 210 and lists them when a bank is
 * drilled into. executeAppend reads only tbDateFrom, and getDetail reads tbDateFrom..tbDateTo.
 * Both apply the same filters, so over a single day the listed rows add up to that bank's total.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.admin.other.exception.WorkingException;

public class TTodayAR extends TTodayBase {

    @Override
    public void executeAppend() {
        cdsTotal.field = "ARAmount_";

        MysqlQuery ds = new MysqlQuery(this);

        // 应收收款数据
        ds.add("select BankName_,OriAmount_ from %s where CorpNo_='%s' and TBDate_='%s' and Final_=1",
                "ARCashH", this.getCorpNo(), this.tbDateFrom);
        // Rows with a non-empty BCNo_ are excluded, here and again in getDetail.
        ds.add("and (BCNo_='' or BCNo_ is null)");
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            ds.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        ds.open();
        while (ds.fetch()) {
            // Kept positive so these rows raise the bank figure; e.g. OriAmount_ 800 on bank B
            // gives 210/B: +800.
            cdsTotal.append(210, ds.getString("BankName_"),
                    String.format("银行[%s]", ds.getString("BankName_")), ds.getDouble("OriAmount_"));
        }
    }

    @Override
    public void getDetail(TTodayDetailRecord record, int objType, String objCode)
            throws WorkingException, ServiceExecuteException {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select TB_,TBNo_,TBDate_,BankName_,OriAmount_,ObjCode_,ObjName_");
        cdsTmp.add("from %s", "ARCashH");
        cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' and Final_=1", getCorpNo(), tbDateFrom,
                tbDateTo);
        cdsTmp.add("and (BCNo_='' or BCNo_ is null)");
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            // Detail rows are limited to code 210 and the bank named by objCode, with the same
            // positive sign as the total.
            if (objType == 210 && cdsTmp.getString("BankName_").equals(objCode)) {
                record.append(cdsTmp, cdsTmp.getDouble("OriAmount_"));
            }
        }
    }

    @Override
    public String getTBName() {
        return "收款单";
    }

}
