/*
 * Static helpers that run read-only MySQL lookups scoped to the handle's company. Two of them
 * check whether scan records exist for a document line, and one reads a member card's balance for
 * the current month. Each string argument passes through escapeSql before it is formatted into the
 * query text.
 */
package site.obvoro.common.trade;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

public class TradeTools {

    public static final int yearParam = 3;

    public static boolean verifyScanAB(IHandle handle, String purNo, String purIt, String abNo) {
        // An empty purchase number returns false without running a query, but a null one still
        // reaches the query.
        if ("".equals(purNo))
            return false;

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "tranbarcode");
        ds.add("where CorpNo_='%s' and TBNo_='%s' and It_='%s' and ABNo_='%s'", handle.getCorpNo(), escapeSql(purNo),
                escapeSql(purIt), escapeSql(abNo));
        ds.openReadonly();
        return !ds.eof();
    }

    public static boolean verifyScanBE(IHandle handle, String tbNo, String it) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "transerialnumber");
        ds.add("where CorpNo_='%s' and TBNo_='%s' and It_='%s'", handle.getCorpNo(), escapeSql(tbNo), escapeSql(it));
        ds.openReadonly();
        return !ds.eof();
    }

    /**
     * 根据月份，会员卡编号获取会员本期结余金额
     */
    public static double getVipEndAmount(IHandle handle, String cardNo) {
        // Stays 0 when the card has no row for the current month.
        double result = 0D;
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select EndAmount_ from %s ", "vipamount");
        ds.add("where CorpNo_='%s' and YM_='%s' and CardNo_='%s' ", handle.getCorpNo(), new Datetime().getYearMonth(),
                escapeSql(cardNo));
        DataSet cdsTmp = ds.open();
        if (!cdsTmp.eof()) {
            result = cdsTmp.getDouble("EndAmount_");
        }

        return result;
    }

    private static String escapeSql(String value) {
        if (value == null)
            return null;
        // Backslashes are doubled first and single quotes second, so it's becomes it''s and a\b
        // becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
