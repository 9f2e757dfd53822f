/*
 * Reports final purchase-return bills (TranA2H rows with TB_ set to BG) as negative purchasing
 * figures. executeAppend reads the day tbDateFrom. Cash returns add their amount to cash, while
 * credit returns reduce payables. Every return also reduces the purchase total. getDetail lists
 * the bills between tbDateFrom and tbDateTo that make up one of those three categories.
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

public class TTodayBG extends TTodayBase {

    @Override
    public void executeAppend() {
        cdsTotal.field = "BGAmount_";
        // 计算进货退回单今日收支
        MysqlQuery cdsSrc = new MysqlQuery(this);
        // Only the payment type and total are needed, because a return is not split into bank or
        // collection parts.
        cdsSrc.add("select PayType_,TOriAmount_ from %s ", "TranA2H");
        cdsSrc.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s' and Final_=1", getCorpNo(), tbDateFrom,
                TBType.BG.name());
        // 隐藏历史数据时限制日期范围
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsSrc.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsSrc.open();
        // 循环记录
        while (cdsSrc.fetch()) {
            // 现金流
            if (cdsSrc.getInt("PayType_") == 0) {
                // A cash-paid return of 500 adds +500 to cash and -500 to the purchase total.
                cdsTotal.append(TOT_CASH, "", "现金收支", cdsSrc.getDouble("TOriAmount_")); // 现金收支
            } else {
                // A credit return of 500 is recorded as -500 payable, lowering what is owed to the
                // supplier.
                cdsTotal.append(TOT_AP_PAID, "", "应付帐款", -cdsSrc.getDouble("TOriAmount_"));
            }

            // 进货款项
            cdsTotal.append(TOT_AP_TOTAL, "", "进货金额", -cdsSrc.getDouble("TOriAmount_"));
        }
    }

    @Override
    public void getDetail(TTodayDetailRecord detail, int objType, String objCode)
            throws WorkingException, ServiceExecuteException {
        // 计算进货退回单今日收支
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // SupCode_ is selected because TTodayDetailRecord.append treats BG as a supplier bill and
        // reads that column.
        cdsTmp.add("select TB_,TBNo_,TBDate_,PayType_,TOriAmount_,Remark_,SupCode_");
        cdsTmp.add("from %s", "TranA2H");
        cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", getCorpNo(), tbDateFrom, tbDateTo);
        cdsTmp.add("and TB_='%s' and Final_=1", TBType.BG.name());
        // 隐藏历史数据时限制日期范围
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        // 循环记录
        while (cdsTmp.fetch()) {
            // Any objType other than these three, for example TOT_BANK, lists nothing for return
            // bills.
            switch (objType) {
            // 应付帐款
            case TOT_AP_PAID:
                if (cdsTmp.getInt("PayType_") != 0) {
                    detail.append(cdsTmp, -cdsTmp.getDouble("TOriAmount_"));
                }
                break;
            // 现金金额
            case TOT_CASH:
                if (cdsTmp.getInt("PayType_") == 0) {
                    detail.append(cdsTmp, cdsTmp.getDouble("TOriAmount_"));
                }
                break;
            // 进货金额
            case TOT_AP_TOTAL:
                // Every return appears here whatever its PayType_, negated just like the summary
                // entry.
                detail.append(cdsTmp, -cdsTmp.getDouble("TOriAmount_"));
                break;
            }
        }
    }

    @Override
    public String getTBName() {
        return "进货退回单";
    }

}
