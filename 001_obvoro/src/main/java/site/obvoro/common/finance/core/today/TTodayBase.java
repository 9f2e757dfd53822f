/*
 * Shared base for the per-bill-type calculators of one day's or one range's income and expense. It
 * holds the date range and the cdsTotal record that subclasses append into, plus the category
 * codes that both executeAppend and getDetail use. The helper methods add bank and collection
 * entries.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.admin.other.exception.WorkingException;

public abstract class TTodayBase implements IHandle {
    // 日期开闭区间
    public String tbDateFrom;
    /**
     * The dates are used as query text, so both must be set before executeAppend or getDetail;
     * executeAppend uses only tbDateFrom.
     */
    public String tbDateTo;

    // 开闭区间收支
    public TTodayTotalRecord cdsTotal;

    /**
     * This is the handle's session, returned through IHandle to the queries that the helpers and
     * subclasses build with this.
     */
    private ISession session;

    // 预定义总式常量
    public static final int TOT_AR_TOTAL = 100; // 应收款总额
    /**
     * Each code names one summary category and is passed as objType to getDetail; the values are
     * distinct, so one code never stands for two categories.
     */
    public static final int TOT_AR_PAID = 110; // 应收账款
    public static final int TOT_PROFIT = 120; // 预估毛利

    public static final int TOT_AP_TOTAL = 130; // 应付款总额
    public static final int TOT_AP_PAID = 140; // 应付帐款

    public static final int TOT_AR_PREPAID = 150; // 预收款项

    public static final int TOT_CASH = 200; // 现金收支
    public static final int TOT_BANK = 210; // 银行
    public static final int TOT_FAST = 220; // 代收款项

    public static final int TOT_FY = 250; // 费用
    public static final int TOT_BA = 300; // 银行往来款项
    public static final int TOT_AD = 310; // 价格调整单

    public static final int TOT_AKBP = 400; // 快销款项

    // 按银行登记收支
    public void saveByBank(String bankName, double amount) {
        // The bank name is both the entry's code and part of its label, so getDetail has to
        // receive that same name as objCode.
        cdsTotal.append(TOT_BANK, bankName, String.format("银行[%s]", bankName), amount);
    }

    // 将别的公司的收款项目归入代收
    public void saveByFast(String fastCorpNo, double amount) {
        // 代收款项
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // Looks up the collecting company in the current corporation's customer table by its code;
        // this is one query per call.
        cdsTmp.add("select ShortName_ from %s where CorpNo_='%s' and Code_='%s'", "cusinfo", getCorpNo(),
                fastCorpNo);
        cdsTmp.open();
        // Falls back to the raw code when no customer row matches, so the label is never empty for
        // a known code.
        String fastCorpName = (!cdsTmp.eof() ? cdsTmp.getString("ShortName_") : fastCorpNo);
        cdsTotal.append(TOT_FAST, fastCorpNo, String.format("代收[%s]", fastCorpName), amount);
    }

    /**
     * Used with setTBDateTo to give the range before running the calculators.
     */
    public void setTBDateFrom(String Value) {
        tbDateFrom = Value;
    }

    public String getTBDateFrom() {
        return tbDateFrom;
    }

    public String getTBDateTo() {
        return tbDateTo;
    }

    public void setTBDateTo(String tbDateTo) {
        this.tbDateTo = tbDateTo;
    }

    /**
     * objType is one of the TOT_ codes; objCode narrows bank and collection categories to one bank
     * or company.
     */
    abstract public void getDetail(TTodayDetailRecord detail, int objType, String objCode) throws ServiceException, WorkingException;

    abstract public void executeAppend();

    abstract public String getTBName();

    @Override
    public ISession getSession() {
        return this.session;
    }

    @Override
    public void setSession(ISession session) {
        // Has to be called before any query runs, because the queries are built on this handle.
        this.session = session;
    }

}
