/*
 * Accumulates CRIVAmountData entries per object code and posts them into the CR-type monthly rows
 * of t_invoice_month_amount. enroll groups entries into an in-memory buffer. update merges that
 * buffer into the book month's rows, creating any missing row with an opening balance taken from
 * the previous month's closing balance. save writes the batch. The calls must run as init, ready,
 * enroll, update, save, because each one uses state the one before it sets.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.stream.Collectors;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

@LastModified(name = "赵敏", date = "2023-11-03")
public class CRIVAmountBook extends Handle implements UpdateBook {
    private IBookManage manage;
    private DataSet dsBuff;
    private MysqlQuery dsBook;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() throws ServiceException {
        dsBuff = new DataSet();
        if (!manage.isBatchMode()) {
            return;
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws ServiceException {
        // Other entry types are refused with false and leave the buffer untouched.
        if (!(bookData instanceof CRIVAmountData)) {
            return false;
        }
        CRIVAmountData data = (CRIVAmountData) bookData;
        // There is one buffer row per object code, and repeated codes accumulate into the same
        // row.
        if (!dsBuff.locate("obj_code_", data.getObjCode())) {
            dsBuff.append();
            dsBuff.setValue("obj_code_", data.getObjCode());
        }
        if (!virtual) {
            write(dsBuff, data);
        } else {
            // Virtual entries fold their net effect into the opening balance instead of the
            // movement columns, rounded to four decimals: add 30 and finish 10 raise init_amount_
            // by 20.
            dsBuff.setValue("init_amount_", Utils.roundTo(dsBuff.getDouble("init_amount_") + data.getAddAmount() - data.getFinishAmount(), -4));
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        if (dsBuff.size() == 0) {
            return;
        }
        List<String> objCodes = dsBuff.records().stream().map(m -> m.getString("obj_code_")).distinct().collect(Collectors.toList());
        if (Utils.isEmpty(objCodes)) {
            return;
        }

        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "t_invoice_month_amount");
        SqlWhere whereBook = dsBook.addWhere();
        whereBook.eq("corp_no_", manage.getCorpNo());
        whereBook.eq("tb_", TBType.CR.name());
        whereBook.eq("ym_", manage.getBookMonth());
        whereBook.in("obj_code_", objCodes);
        whereBook.build();
        dsBook.open();


        // Opening balances come from the month before the range start date, e.g. a start in March
        // reads February's end_amount_.
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select obj_code_,end_amount_ from %s ", "t_invoice_month_amount");
        SqlWhere whereInit = dsInit.addWhere();
        whereInit.eq("corp_no_", manage.getCorpNo());
        whereInit.eq("tb_", TBType.CR.name());
        whereInit.eq("ym_", yearMonth);
        whereInit.in("obj_code_", objCodes);
        whereInit.build();

        // The previous-month query is opened only when at least one buffered code has no row for
        // the book month, since only such codes get a new row needing an opening balance.
        boolean isOpenInit = false;
        dsBuff.first();
        while (dsBuff.fetch()) {
            if (!dsBook.locate("obj_code_", dsBuff.getString("obj_code_"))) {
                isOpenInit = true;
                break;
            }
        }


        if (isOpenInit) {
            dsInit.open();
        }
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "obj_code_");
        // The callback reads the current rows of dsBook and dsBuff, so it relies on the sync
        // positioning both on the matching code; a missing book row (src null) is appended, an
        // existing one edited.
        sync.execute((src, tar) -> {
            if (tar == null) {
                throw new WorkingException("不应该存在现象");
            } else if (src == null) {
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("obj_code_", dsBuff.getString("obj_code_"));
                dsBook.setValue("tb_", TBType.CR.name());

                // dsInit is open here, because reaching this branch means a code lacked a book row
                // and set isOpenInit; a code with no previous-month row starts at 0.
                if (dsInit.locate("obj_code_", dsBuff.getString("obj_code_"))) {
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                } else {
                    dsBook.setValue("init_amount_", 0);
                }
            } else {
                dsBook.edit();
                // Virtual amounts buffered for an existing row adjust its stored opening balance,
                // e.g. init 50 with buffered -5 becomes 45.
                dsBook.setValue("init_amount_", Utils.roundTo(dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"), -4));
            }
            write(dsBook, dsBuff);
            // The closing balance is recomputed after the movements are added: init 100 + add 30 -
            // finish 10 gives end 120.
            dsBook.setValue("end_amount_", Utils.roundTo(dsBook.getDouble("init_amount_") + dsBook.getDouble("add_amount_") - dsBook.getDouble("finish_amount_"), -4));
        });
    }

    @Override
    public void save() throws ServiceException {
        if (dsBook != null) {
            // In preview mode the changes are computed but not written; the query is cleared
            // either way.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    private void write(DataSet dsBuff, CRIVAmountData data) {
        dsBuff.setValue("add_amount_", dsBuff.getDouble("add_amount_") + data.getAddAmount());
        dsBuff.setValue("finish_amount_", dsBuff.getDouble("finish_amount_") + data.getFinishAmount());
    }

    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("add_amount_", dsBook.getDouble("add_amount_") + dsBuff.getDouble("add_amount_"));
        dsBook.setValue("finish_amount_", dsBook.getDouble("finish_amount_") + dsBuff.getDouble("finish_amount_"));
    }
}
