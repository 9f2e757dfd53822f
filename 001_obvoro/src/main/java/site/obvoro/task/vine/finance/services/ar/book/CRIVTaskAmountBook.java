/*
 * Keeps the monthly CR invoice amounts per obj_code_ in t_invoice_month_amount. enroll sums
 * CRIVAmountData into a buffer, and reset zeroes the month's stored rows, carries last month's
 * end_amount_ forward and merges the buffer. save then writes the rows unless the run is a
 * preview. The calls must come in the order init, ready, enroll, reset, save, because enroll and
 * reset use the buffer that ready creates and save uses the rows that reset loads.
 */
package site.obvoro.task.vine.finance.services.ar.book;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.CRIVAmountData;

/**
 * 应收发票月度金额帐本
 */
@LastModified(name = "陈一凡", date = "2023-11-03")
public class CRIVTaskAmountBook extends Handle implements IResetBook {
    private IBookManage manage;
    /**
     * Holds one row per obj_code_ with no currency or corp column; ready replaces it with an empty
     * set.
     */
    private DataSet dsBuff;
    /**
     * Null until reset runs, which save checks before writing.
     */
    private MysqlQuery dsBook;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        setSession(manage.getSession());
    }

    public void ready() throws ServiceException {
        dsBuff = new DataSet();
    }

    /**
     * Other item types return false and are not buffered. A trial item adds add minus finish to
     * init_amount_, rounded at scale -4; for example, add 80 and finish 30 on an empty row give
     * 50.
     */
    @Override
    public boolean enroll(IBookData bookData, boolean virtual)
            throws ServiceException {
        if (!(bookData instanceof CRIVAmountData data)) {
            return false;
        }
        if (!dsBuff.locate("obj_code_", data.getObjCode())) {
            dsBuff.append();
            dsBuff.setValue("obj_code_", data.getObjCode());
        }
        // Posted items only add to add_amount_ and finish_amount_ in the buffer.
        if (!virtual) { // 过帐
            write(dsBuff, data);
        } else { // 试算
            dsBuff.setValue("init_amount_",
                    Utils.roundTo(dsBuff.getDouble("init_amount_")
                            + data.getAddAmount() - data.getFinishAmount(), -4));
        }
        return true;
    }

    /**
     * Zeroing the stored rows first means a rerun of the month does not count amounts twice.
     */
    @Override
    public void reset() throws ServiceException {
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "t_invoice_month_amount");
        SqlWhere where = dsBook.addWhere();
        where.eq("corp_no_", manage.getCorpNo());
        where.eq("ym_", manage.getBookMonth());
        where.eq("tb_", TBType.CR.name());
        where.build();
        dsBook.open();
        dsBook.first();
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("init_amount_", 0);
            dsBook.setValue("add_amount_", 0);
            dsBook.setValue("finish_amount_", 0);
            dsBook.setValue("end_amount_", 0);
        }

        // The previous month always comes from the date-from, with no separate initial-month
        // source, so every month opens from the month before it.
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1)
                .getYearMonth();

        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select obj_code_,end_amount_ from %s ",
                "t_invoice_month_amount");
        SqlWhere where2 = dsInit.addWhere();
        where2.eq("corp_no_", manage.getCorpNo());
        where2.eq("ym_", yearMonth);
        where2.eq("tb_", TBType.CR.name());
        where2.build();
        dsInit.open();

        dsInit.first();
        while (dsInit.fetch()) {
            String objCode = dsInit.getString("obj_code_");
            if (dsBook.locate("obj_code_", objCode)) {
                dsBook.edit();
            } else {
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("obj_code_", objCode);
                dsBook.setValue("tb_", TBType.CR.name());
            }
            // add and finish are cleared again here so that newly appended rows also start from
            // zero.
            dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
            dsBook.setValue("end_amount_", dsInit.getDouble("end_amount_"));
            dsBook.setValue("finish_amount_", 0);
            dsBook.setValue("add_amount_", 0);
        }

        dsBook.first();
        dsBuff.first();
        while (dsBuff.fetch()) {
            String objCode = dsBuff.getString("obj_code_");
            // A new row starts init_amount_ at 0, so for an obj_code_ with no stored or carried
            // row the buffered trial amount is not used.
            if (!dsBook.locate("obj_code_", objCode)) {
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("obj_code_", objCode);
                dsBook.setValue("tb_", TBType.CR.name());
                dsBook.setValue("init_amount_", 0);
            } else {
                dsBook.edit();
                dsBook.setValue("init_amount_", Utils.roundTo(
                        dsBook.getDouble("init_amount_")
                                + dsBuff.getDouble("init_amount_"),
                        -4));
            }
            write(dsBook, dsBuff);
            // Example: a carried 100, a trial 10, add 50 and finish 30 give init_amount_ 110 and
            // end_amount_ 100 + 10 + 50 - 30 = 130.
            dsBook.setValue("end_amount_",
                    Utils.roundTo(
                            dsBook.getDouble("init_amount_")
                                    + dsBook.getDouble("add_amount_")
                                    - dsBook.getDouble("finish_amount_"),
                            -4));
        }
    }

    /**
     * Writes nothing in preview mode but still clears the rows; end_amount_ is not rounded again
     * here because reset already rounded it.
     */
    public void save() throws ServiceException {
        if (dsBook != null) {
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    private void write(DataSet dsBuff, CRIVAmountData data) {
        dsBuff.setValue("add_amount_",
                dsBuff.getDouble("add_amount_") + data.getAddAmount());
        dsBuff.setValue("finish_amount_",
                dsBuff.getDouble("finish_amount_") + data.getFinishAmount());
    }

    /**
     * Adds the buffer's posted sums to the current book row, which the caller has already put into
     * edit or append state.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("add_amount_", dsBook.getDouble("add_amount_")
                + dsBuff.getDouble("add_amount_"));
        dsBook.setValue("finish_amount_", dsBook.getDouble("finish_amount_")
                + dsBuff.getDouble("finish_amount_"));
    }
}
