/*
 * Sums cash-flow debit and credit amounts per cash code during enroll, and in update adds each
 * code's net amount to the t_cash_flow_amount row of the book month, which save then writes. The
 * sign of the net follows the direction flag stored with the first entry seen for a code. update
 * does nothing unless the book month equals the current calendar month. The buffer is created once
 * and reused across ready calls, and queries run with manage as their handle rather than this
 * object.
 */
package site.obvoro.common.accounting.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;

import site.obvoro.common.accounting.services.book.data.CashFlowData;

/**
 * 会计科目绑定现金流
 * */
public class CashFlowBook extends Handle implements UpdateBook {
    private BatchManager manage;
    private MysqlQuery dsBook;
    private DataSet dsBuff;

    @Override
    public void init(BatchManager manage) {
        // No session is copied here; the query in update uses manage as its handle.
        this.manage = manage;
    }

    @Override
    public boolean isKnowMonth() {
        return false;
    }

    @Override
    public void ready() {
        // The buffer survives later ready calls, so its totals are not reset between them.
        if (dsBuff == null) {
            dsBuff = new DataSet();
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) {
        if (!(bookData instanceof CashFlowData)) {
            return false;
        }
        CashFlowData flowData = (CashFlowData) bookData;
        // One buffer row is kept per cash code; later entries with the same code add their debit
        // and credit amounts to it.
        if (!dsBuff.locate("CashCode_", flowData.getCashCode())) {
            dsBuff.append();
            dsBuff.setValue("CashCode_", flowData.getCashCode());
            dsBuff.setValue("DrAmount_", flowData.getDrAmount());
            dsBuff.setValue("CrAmount_", flowData.getCrAmount());
            // DrCr_ is recorded only when a code first appears; later entries for that code leave
            // it unchanged.
            dsBuff.setValue("DrCr_", flowData.getDrCr());
            dsBuff.post();
        } else {
            dsBuff.edit();
            dsBuff.setValue("DrAmount_", dsBuff.getDouble("DrAmount_") + flowData.getDrAmount());
            dsBuff.setValue("CrAmount_", dsBuff.getDouble("CrAmount_") + flowData.getCrAmount());
            dsBuff.post();
        }
        return true;
    }

    @Override
    public void update() throws DataException {
        //账簿月份是否等于当前月份
        if (manage.getBookMonth().equals(new Datetime().getYearMonth()) && !dsBuff.eof()) {
            // Builds the IN list, quoting each code and adding a comma after every row but the
            // last, e.g. 'A','B'.
            StringBuffer sql = new StringBuffer();
            dsBuff.first();
            while (dsBuff.fetch()) {
                sql.append(String.format("'%s'", quoted(dsBuff.getString("CashCode_"))));
                if (dsBuff.recNo() != dsBuff.size()) {
                    sql.append(",");
                }
            }
            dsBook = new MysqlQuery(manage);
            //设置批量保存
            dsBook.setBatchSave(true);
            //查询现金流量表
            dsBook.add("select *,Code_ as CashCode_ from %s", "t_cash_flow_amount");
            dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
            dsBook.add("and YM_='%s' and Code_ in (%s)", manage.getBookMonth(), sql);
            // Code_ is aliased as CashCode_ in the select so book rows carry the same key field as
            // the buffer for the sync below.
            dsBook.open();

            // The buffer is the first set here, so in the callback tar is the buffer row and src
            // the matching book row, or null when none exists yet.
            SyncDataSet sync = new SyncDataSet(dsBuff, dsBook, "CashCode_");
            sync.execute((tar, src) -> {
                if (tar == null) {
                    // 直接跳出
                } else if (src == null) {
                    //现金流量表
                    dsBook.append();
                    dsBook.setValue("CorpNo_", manage.getCorpNo());
                    dsBook.setValue("YM_", manage.getBookMonth());
                    dsBook.setValue("Code_", tar.getString("CashCode_"));
                    // Credit-direction codes net as credit minus debit and others as debit minus
                    // credit; with Cr 50 and Dr 20 that is 30 or -30.
                    if (tar.getBoolean("DrCr_")) {
                        dsBook.setValue("Amount_", tar.getDouble("CrAmount_") - tar.getDouble("DrAmount_"));
                    } else {
                        dsBook.setValue("Amount_", tar.getDouble("DrAmount_") - tar.getDouble("CrAmount_"));
                    }
                } else {
                    dsBook.edit();
                    //修改
                    if (tar.getBoolean("DrCr_")) {
                        // The net amount is added to the stored Amount_ rather than replacing it.
                        dsBook.setValue("Amount_",
                                src.getDouble("Amount_") + (tar.getDouble("CrAmount_") - tar.getDouble("DrAmount_")));
                    } else {
                        dsBook.setValue("Amount_",
                                src.getDouble("Amount_") + (tar.getDouble("DrAmount_") - tar.getDouble("CrAmount_")));
                    }
                }
            });
        }
    }

    /**
     * Doubles backslashes and single quotes for a single-quoted SQL literal; null comes back as
     * null.
     */
    private static String quoted(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void save() throws DataException {
        if (dsBook != null) {
            // Preview runs skip the write, but dsBook is cleared either way.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }
}
