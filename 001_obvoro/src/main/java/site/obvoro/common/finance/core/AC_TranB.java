/*
 * Feeds posted voucher lines into a book rebuild. open queries voucher headers joined to their
 * bodies for the book's company and date window, and output turns each posted line into ledger
 * entries. open must run before output, because output only reads the query that open leaves in
 * ds. Each line is posted to its own account and then to every ancestor account, with extra item,
 * object and cash entries where the line carries those codes.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import site.obvoro.common.accounting.services.book.data.AccData;
import site.obvoro.common.accounting.services.book.data.CashAccData;
import site.obvoro.common.accounting.services.book.data.ItemAccData;
import site.obvoro.common.accounting.services.book.data.ObjAccData;

public class AC_TranB implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(AC_TranB.class);
    private MysqlQuery ds;
    //按某一科目为单位计算
    private String onlyKey;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        // Minus one removes the row limit, so every line in the window is loaded.
        ds.setMaximum(-1);
        ds.add("select h.TBDate_,h.AccType_,b.DrCr_,b.AccCode_,b.ItemCode_,b.ObjCode_,b.CashCode_,b.Amount_,h.Final_ as HFinal,b.Final_ as BFinal");
        ds.add("from %s h ", "AC_TranH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.It_=b.Pit_ and h.TBNo_=b.TBNo_", "AC_TranB");
        ds.add("where h.CorpNo_='%s' ", manage.getCorpNo());
        // For a past book month the window is closed at dateTo; for the current month it stays
        // open from dateFrom onward, so lines dated after dateTo are included.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and h.TBDate_ between '%s' and '%s' ", manage.getDateFrom(), manage.getDateTo());
        else
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        if (onlyKey != null)
            ds.add("and b.AccCode_='%s'", onlyKey);
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // Header and body finality must agree; a mismatch logs the SQL and stops the whole
            // output.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            // Vouchers that are not final contribute nothing.
            if (!ds.getBoolean("HFinal"))
                continue;

            String accCode = ds.getString("AccCode_");
            do {
                AccData data = new AccData();
                data.setTbDate(ds.getFastDate("TBDate_"));
                data.setDrcr(ds.getBoolean("DrCr_"));
                data.setAmount(ds.getDouble("Amount_"));
                data.setAccType(ds.getInt("AccType_"));
                data.setAccCode(accCode);
                list.add(data);

                if (ds.current().hasValue("ItemCode_")) {
                    ItemAccData data2 = new ItemAccData();
                    data2.setTbDate(ds.getFastDate("TBDate_"));
                    data2.setDrcr(ds.getBoolean("DrCr_"));
                    data2.setAmount(ds.getDouble("Amount_"));
                    data2.setAccCode(accCode);
                    data2.setAccType(ds.getInt("AccType_"));
                    data2.setItemCode(ds.getString("ItemCode_"));
                    list.add(data2);
                }

                if (ds.current().hasValue("ObjCode_")) {
                    ObjAccData data3 = new ObjAccData();
                    data3.setTbDate(ds.getFastDate("TBDate_"));
                    data3.setDrcr(ds.getBoolean("DrCr_"));
                    data3.setAmount(ds.getDouble("Amount_"));
                    data3.setAccCode(accCode);
                    data3.setObjCode(ds.getString("ObjCode_"));
                    data3.setAccType(ds.getInt("AccType_"));
                    list.add(data3);
                }

                // Cash entries carry no account type, unlike the other three kinds.
                if (ds.current().hasValue("CashCode_")) {
                    CashAccData data4 = new CashAccData();
                    data4.setTbDate(ds.getFastDate("TBDate_"));
                    data4.setDrcr(ds.getBoolean("DrCr_"));
                    data4.setAmount(ds.getDouble("Amount_"));
                    data4.setAccCode(accCode);
                    data4.setCashCode(ds.getString("CashCode_"));
                    list.add(data4);
                }

                //然后计算父科目
                accCode = accCode.substring(0, accCode.length() - 4);
                // Each level is four characters, so 110210010001 emits entries for itself, for
                // 11021001 and for 1102; trimming 1102 leaves an empty string, which is shorter
                // than four and ends the loop.
                if (accCode.length() < 4)
                    break;
            } while (true);
        }
    }

    public String getOnlyKey() {
        return onlyKey;
    }

    /**
     * When set before open, only lines whose account code equals this value are read, though their
     * entries still roll up to its ancestors; null reads all accounts.
     */
    public void setOnlyKey(String onlyKey) {
        this.onlyKey = onlyKey;
    }
}
