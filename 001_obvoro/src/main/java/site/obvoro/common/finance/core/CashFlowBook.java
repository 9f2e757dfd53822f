/*
 * Sums cash-flow entries by cash code and adds each code's net to its row in t_cash_flow_amount
 * for the book month. The manager calls init, then ready, then enroll once per entry to fill the
 * in-memory buffer. update then reads the matching rows and applies the buffered totals, and save
 * writes them in batch unless the run is a preview. Only CashFlowData entries are accepted, and
 * month rows are touched only when the book month is the current calendar month.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;

/**
 * 现金流水帐
 */
public class CashFlowBook extends Handle implements UpdateBook {
    private IBookManage manage;
    // 现金总户
    private MysqlQuery dsBook;
    // 待记账的汇总数据
    private DataSet dsBuff;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
    }

    @Override
    public boolean isKnowMonth() {
        return false;
    }

    @Override
    public void ready() {
        // The buffer is created only on the first call, so rows enrolled earlier stay in it
        // through later ready calls.
        if (dsBuff == null)
            dsBuff = new DataSet();
    }

    /**
     * Returns false for any entry that is not CashFlowData and leaves the buffer untouched.
     */
    @Override
    public boolean enroll(IBookData bookData, boolean virtual) {
        CashFlowData flowData;
        if (bookData instanceof CashFlowData) {
            flowData = (CashFlowData) bookData;
        } else {
            return false;
        }
        // One buffer row is kept per cash code; later entries with the same code add their
        // debit and credit amounts to it.
        if (!this.dsBuff.locate("CashCode_", flowData.getCashCode())) {
            this.dsBuff.append();
            this.dsBuff.setValue("CashCode_", flowData.getCashCode());
            this.dsBuff.setValue("DrAmount_", flowData.getDrAmount());
            this.dsBuff.setValue("CrAmount_", flowData.getCrAmount());
            // The direction flag comes from the first entry for this code; later entries add to
            // the amounts but do not change it.
            this.dsBuff.setValue("DrCr_", flowData.getDrCr());
            this.dsBuff.post();
        } else {
            this.dsBuff.edit();
            this.dsBuff.setValue("DrAmount_", this.dsBuff.getDouble("DrAmount_") + flowData.getDrAmount());
            this.dsBuff.setValue("CrAmount_", this.dsBuff.getDouble("CrAmount_") + flowData.getCrAmount());
            this.dsBuff.post();
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // 此次的更新时间不能是历史的会计月并且DsBuff不等于空
        if (!this.manage.getBookMonth().equals(new Datetime().getYearMonth()) || dsBuff.eof())
            return;
        // Builds a quoted, escaped IN list of the buffered codes, e.g. codes A and B give 'A','B';
        // no comma is added after the last row, where recNo equals size.
        StringBuffer sql = new StringBuffer();
        dsBuff.first();
        while (dsBuff.fetch()) {
            sql.append(String.format("'%s'", escapeLiteral(dsBuff.getString("CashCode_"))));
            if (dsBuff.recNo() != dsBuff.size())
                sql.append(",");
        }
        this.dsBook = new MysqlQuery(manage);
        dsBook.setBatchSave(true);
        // Code_ is aliased as CashCode_ so the book rows share the buffer's key column for
        // SyncDataSet.
        dsBook.add("select *,Code_ as CashCode_ from %s", "t_cash_flow_amount");
        dsBook.add("where CorpNo_='%s'", this.manage.getCorpNo());
        dsBook.add("and YM_='%s' and Code_ in (%s)", this.manage.getBookMonth(), sql);
        dsBook.open();
        SyncDataSet sync = new SyncDataSet(this.dsBuff, dsBook, "CashCode_");
        // Here tar is the buffer row and src the matching book row or null; a book row with no
        // buffer row is left as it is.
        sync.execute((tar, src) -> {
            if (tar == null)
                return;
            if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", manage.getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("Code_", tar.getString("CashCode_"));
                // A new row starts at the buffered net: credit minus debit when DrCr_ is true,
                // otherwise debit minus credit, e.g. DrCr_ false, debit 100, credit 30 gives 70.
                if (tar.getBoolean("DrCr_"))
                    dsBook.setValue("Amount_", tar.getDouble("CrAmount_") - tar.getDouble("DrAmount_"));
                else
                    dsBook.setValue("Amount_", tar.getDouble("DrAmount_") - tar.getDouble("CrAmount_"));
            } else {
                dsBook.edit();
                // 如果是贷方增加
                if (tar.getBoolean("DrCr_"))
                    dsBook.setValue("Amount_",
                            src.getDouble("Amount_") + (tar.getDouble("CrAmount_") - tar.getDouble("DrAmount_")));
                else
                    dsBook.setValue("Amount_",
                            src.getDouble("Amount_") + (tar.getDouble("DrAmount_") - tar.getDouble("CrAmount_")));
            }
        });
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside a single-quoted SQL
     * literal; null is returned as null.
     */
    private static String escapeLiteral(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void save() throws ServiceException {
        // dsBook stays null until update has once run past its early return; the rows are cleared
        // after both a real save and a preview.
        if (this.dsBook != null) {
            if (!this.manage.isPreviewUpdate())
                this.dsBook.save();
            dsBook.clear();
        }
    }

}
