/*
 * Collects per-subject point movements for one book month and merges them into t_integral_amount
 * rows. The manager has to call init, then ready to create the buffer, then enroll for each data
 * item, then update, then save. enroll fails before ready because dsBuff is still null. enroll
 * folds each IntegralAmountData into dsBuff, one row per obj_code_. update loads the current-month
 * rows for those codes, reads the previous month only when a code has no row yet, and merges
 * buffer into book. save writes the merged rows unless the manager is previewing.
 */
package site.obvoro.common.task.services;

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

import java.util.List;
import java.util.stream.Collectors;

import site.obvoro.common.admin.other.exception.WorkingException;

public class IntegralAmountBook extends Handle implements UpdateBook {
    private IBookManage manage;
    /**
     * Buffer with one row per obj_code_: summed add_amount_ and finish_amount_, an init_amount_
     * built only from virtual entries, and the last supplied standard and next-expense months.
     */
    private DataSet dsBuff;
    /**
     * Current-month book rows for the buffered codes. It stays null until update passes its empty
     * checks, and save tests for that.
     */
    private MysqlQuery dsBook;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        this.setSession(manage.getSession());
    }

    @Override
    public void ready() throws ServiceException {
        // 清除历史的数据
        dsBuff = new DataSet();
        if (!manage.isBatchMode()) {
            return;
        }
    }

    @Override
    public void save() throws ServiceException, DataException {
        if (dsBook != null) {
            // In preview mode nothing is written, but the loaded rows are still cleared either
            // way.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws ServiceException, DataException {
        // Only IntegralAmountData is taken. Returning false leaves any other item for the manager
        // to handle elsewhere.
        if (!(bookData instanceof IntegralAmountData data)) {
            return false;
        }
        // Each obj_code_ gets exactly one buffer row, and later items for the same code add into
        // it.
        if (!dsBuff.locate("obj_code_", data.getObjCode())) {
            dsBuff.append();
            dsBuff.setValue("obj_code_", data.getObjCode());
        }
        // Real items go to the movement columns. Virtual items are netted into the opening balance
        // instead: add 50 and finish 20 raise init_amount_ by 30 and leave add_amount_ and
        // finish_amount_ untouched.
        if (!virtual) {
            write(dsBuff, data);
        } else {
            dsBuff.setValue("init_amount_", Utils.roundTo(
                    dsBuff.getDouble("init_amount_") + data.getAddAmount() - data.getFinishAmount(), -4));
        }
        return true;
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // With nothing enrolled, dsBook stays null, so the following save does nothing.
        if (dsBuff.size() == 0) {
            return;
        }
        // 取出涉及到的主体代码
        List<String> objCodes = dsBuff.records().stream().map(m -> m.getString("obj_code_")).distinct()
                .collect(Collectors.toList());
        if (Utils.isEmpty(objCodes)) {
            return;
        }

        // 提取指定月份的帐簿资料
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "t_integral_amount");
        SqlWhere where = dsBook.addWhere();
        where.eq("corp_no_", manage.getCorpNo());
        where.eq("ym_", manage.getBookMonth());
        where.in("obj_code_", objCodes);
        where.build();
        // Only rows for this corp, the book month and the buffered codes are loaded, so every
        // dsBook row has a buffer partner.
        dsBook.open();
        // 取出上一个月份的帐簿资料
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select obj_code_,end_amount_,standard_ym_,standard_amount_,next_expense_ym_ from %s ",
                "t_integral_amount");
        where = dsInit.addWhere();
        where.eq("corp_no_", manage.getCorpNo());
        where.eq("ym_", yearMonth);
        where.in("obj_code_", objCodes);
        where.build();
        // 检查指定的主体是否有已经被转入，如果没有则取出上个月份的期末金额
        dsBuff.first();
        // The previous month is opened only if at least one buffered code lacks a current-month
        // row. That is the only case in which dsInit is read below, in the src == null branch.
        while (dsBuff.fetch()) {
            if (!dsBook.locate("obj_code_", dsBuff.getString("obj_code_"))) {
                dsInit.open();
                break;
            }
        }

        // Rows are paired on obj_code_, with src as the book row and tar as the buffer row. The
        // callback reads dsBook and dsBuff directly, so it relies on both being positioned on the
        // pair being handled.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "obj_code_");
        sync.execute((src, tar) -> {
            // dsBook was filtered to the buffered codes, so a book row with no buffer row is not
            // expected, and it aborts the whole update.
            if (tar == null) {
                throw new WorkingException("不应该存在现象");
            }
            if (src == null) {
                // 新追加的纪录
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("obj_code_", dsBuff.getString("obj_code_"));
                // A new row carries the previous month's end_amount_ forward as its opening
                // balance, plus the buffered virtual total, together with its standard and
                // next-expense months. Without a previous row, the carried opening is 0, the
                // standard month is the current calendar month and
                // next_expense_ym_ is one month later. Both come from the clock, not from the book
                // month.
                if (dsInit.locate("obj_code_", dsBuff.getString("obj_code_"))) {
                    // 以上个月的期末金额作为期初
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                    dsBook.setValue("standard_ym_", dsInit.getString("standard_ym_"));// 标准月
                    dsBook.setValue("standard_amount_", dsInit.getDouble("standard_amount_"));// 标准月金额
                    dsBook.setValue("next_expense_ym_", dsInit.getString("next_expense_ym_"));// 下一次月費時間
                } else {
                    // 没有上个月的资料，则期初为0
                    dsBook.setValue("init_amount_", 0);
                    dsBook.setValue("standard_ym_", new Datetime().getYearMonth());
                    dsBook.setValue("standard_amount_", 0);
                    dsBook.setValue("next_expense_ym_", new Datetime().inc(Datetime.DateType.Month, 1).getYearMonth());
                }
                dsBook.setValue("init_amount_",
                        Utils.roundTo(dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"), -4));
                dsBook.setValue("create_user_", manage.getUserCode());
                dsBook.setValue("create_time_", new Datetime());
                dsBook.setValue("version_", 0);
            } else {
                // 已经存在的纪录，应该显示初始值+增加值-减少值
                dsBook.edit();
                // For an existing row, the virtual total in dsBuff's init_amount_ is added to the
                // stored opening: stored 100 plus buffered 5 gives 105.
                dsBook.setValue("init_amount_",
                        Utils.roundTo(dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"), -4));
            }
            // write adds the buffered movements first, so the closing balance uses the new totals:
            // init 105, add 30 and finish 20 give an end_amount_ of 115.
            write(dsBook, dsBuff);
            dsBook.setValue("end_amount_",
                    Utils.roundTo(
                            dsBook.getDouble("init_amount_") + dsBook.getDouble("add_amount_")
                                    - dsBook.getDouble("finish_amount_"),
                            -4));
            dsBook.setValue("update_user_", manage.getUserCode());
            dsBook.setValue("update_time_", new Datetime());
        });
    }

    /**
     * Amounts are summed into the buffer row. The months and standard amount overwrite only when
     * the item supplies them, so the last item that supplies a value wins.
     */
    private void write(DataSet dsBuff, IntegralAmountData data) {
        dsBuff.setValue("add_amount_", dsBuff.getDouble("add_amount_") + data.getAddAmount());
        dsBuff.setValue("finish_amount_", dsBuff.getDouble("finish_amount_") + data.getFinishAmount());
        data.getStandardYM().ifPresent(t -> dsBuff.setValue("standard_ym_", t));
        data.getStandard().ifPresent(t -> dsBuff.setValue("standard_amount_", t));
        data.getNextExpenseYM().ifPresent(t -> dsBuff.setValue("next_expense_ym_", t));
    }

    /**
     * Buffered movements are added to the row's stored totals. standard_amount_ is copied only
     * together with a non-empty standard_ym_, and next_expense_ym_ only when non-empty, so blank
     * buffer fields keep the book's values.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("add_amount_", dsBook.getDouble("add_amount_") + dsBuff.getDouble("add_amount_"));
        dsBook.setValue("finish_amount_", dsBook.getDouble("finish_amount_") + dsBuff.getDouble("finish_amount_"));

        String standardYM = dsBuff.getString("standard_ym_");// 标准月
        if (Utils.isNotEmpty(standardYM)) {
            dsBook.setValue("standard_ym_", standardYM);
            dsBook.setValue("standard_amount_", dsBuff.getDouble("standard_amount_"));// 标准月金额
        }

        String nextExpenseYM = dsBuff.getString("next_expense_ym_");// 下一次费用月
        if (Utils.isNotEmpty(nextExpenseYM)) {
            dsBook.setValue("next_expense_ym_", nextExpenseYM);
        }
    }

}
