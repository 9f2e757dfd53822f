/*
 * Posts an accounting voucher for a stock document when the original amounts of its detail lines
 * do not balance. saveToAccBook reads the header row from TranD2H and the detail lines from
 * TranD2B for the handle's corp. It sums OriAmount_ separately for lines whose Type_ is true and
 * lines whose Type_ is false. Only when the two sums differ does it build a FinancialDocument with
 * one debit and one credit entry for the difference and save it.
 */
package site.obvoro.common.stock;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.finance.FinancialDocument;
import site.obvoro.common.finance.core.AccBaseFactory;
import site.obvoro.common.finance.core.AccBaseImpl;

public class StockTools {

    public static boolean saveToAccBook(IHandle handle, String tbNo) throws DataValidateException, DataQueryException, ServiceException {
        boolean Result = false;
        double OAmount = 0;
        double InAmount = 0;
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        MysqlQuery cdsTranB = new MysqlQuery(handle);
        cdsTranH.add("select * From %s", "TranD2H");
        cdsTranH.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTranH.open();
        // An unknown document number fails here, before any line is read, so no voucher can be
        // posted for it.
        if (cdsTranH.eof()) {
            throw new DataQueryException("找不到单据编号：%s", tbNo);
        }
        cdsTranB.add("select * From %s", "TranD2B");
        cdsTranB.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
        cdsTranB.open();
        cdsTranB.first();
        while (!cdsTranB.eof()) {
            if (cdsTranB.getBoolean("Type_")) {
                // 拆入
                InAmount += cdsTranB.getDouble("OriAmount_");
            } else {
                // 拆出
                OAmount += cdsTranB.getDouble("OriAmount_");
            }
            cdsTranB.next();
        }
        // When the two sums are equal nothing is posted and false is returned. Example: out lines
        // totalling 300 and in lines totalling 250 give AAmount 50. Out 200 and in 250 give -50,
        // which is posted to the same debit and credit accounts.
        if (OAmount != InAmount) {
            double AAmount = OAmount - InAmount;
            FinancialDocument abr = Application.getBean(handle, FinancialDocument.class);
            // An empty Remark_ falls back to the fixed subject text.
            if (!"".equals(cdsTranH.getString("Remark_"))) {
                abr.setSubject(cdsTranH.getString("Remark_"));
            } else {
                abr.setSubject("商品拆装单");
            }
            abr.setTB(cdsTranH.getString("TB_"));
            abr.setTBNo(cdsTranH.getString("TBNo_"));
            abr.setTBDate(cdsTranH.getFastDate("TBDate_"));
            // 借
            abr.addRecord(AccBaseImpl.accDr, AccBaseFactory.get(handle).ACC_4100_1010(), AAmount);
            // 贷
            abr.addRecord(AccBaseImpl.accCr, AccBaseFactory.get(handle).ACC_1200_1000(), AAmount);
            // The result of saveToBook becomes this method's result.
            Result = abr.saveToBook(1);
        }
        return Result;
    }
}
