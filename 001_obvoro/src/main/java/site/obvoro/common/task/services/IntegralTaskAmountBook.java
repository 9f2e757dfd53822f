/*
 * Rebuilds a whole book month of t_integral_amount for the company, not only the subjects touched.
 * After init and ready, enroll fills dsBuff one row per obj_code_. reset then zeroes every
 * current-month row and reopens them from the previous month's closing balances and months. It
 * then merges the buffered movements, and save writes the result unless the manager is previewing.
 * ready must come before enroll, and save writes only after reset has created dsBook.
 */
package site.obvoro.common.task.services;

import cn.cerc.db.core.DataException;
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

public class IntegralTaskAmountBook extends Handle implements IResetBook {
    private IBookManage manage;
    private DataSet dsBuff;
    /**
     * All current-month rows of the company, created by reset. It stays null until then, which
     * save checks.
     */
    private MysqlQuery dsBook;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        this.setSession(manage.getSession());
    }

    public void ready() throws ServiceException {
        // 清除历史的数据
        dsBuff = new DataSet();
    }

    public void save() throws ServiceException, DataException {
        if (dsBook != null) {
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws ServiceException, DataException {
        if (!(bookData instanceof IntegralAmountData data)) {
            return false;
        }
        // One buffer row per obj_code_. Real items add to the movement totals, and virtual ones
        // net add minus finish into init_amount_.
        if (!dsBuff.locate("obj_code_", data.getObjCode())) {
            dsBuff.append();
            dsBuff.setValue("obj_code_", data.getObjCode());
        }
        if (!virtual) {
            write(dsBuff, data);
        } else {
            dsBuff.setValue("init_amount_", Utils.roundTo(
                    dsBuff.getDouble("init_amount_") + data.getAddAmount() - data.getFinishAmount(), -4));
        }
        return true;
    }

    @Override
    public void reset() throws ServiceException, DataException {
        // 当前月份：先将全部的记录清零，再由上个月的期末转为期初
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        // No obj_code_ filter is applied, so every subject of the company for the book month is
        // loaded and reset.
        dsBook.add("select * from %s", "t_integral_amount");
        SqlWhere where = dsBook.addWhere();
        where.eq("corp_no_", manage.getCorpNo());
        where.eq("ym_", manage.getBookMonth());
        where.build();
        dsBook.open();
        dsBook.first();
        // 当月份记录重置
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("init_amount_", 0);
            dsBook.setValue("add_amount_", 0);
            dsBook.setValue("finish_amount_", 0);
            dsBook.setValue("end_amount_", 0);
            dsBook.setValue("update_user_", manage.getUserCode());
            dsBook.setValue("update_time_", new Datetime());
        }

        // 将上一个月份的记录附给期初
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select obj_code_,end_amount_,standard_ym_,standard_amount_,next_expense_ym_ from %s ",
                "t_integral_amount");
        where = dsInit.addWhere();
        where.eq("corp_no_", manage.getCorpNo());
        where.eq("ym_", yearMonth);
        where.build();
        dsInit.open();

        dsInit.first();
        // For each subject of the previous month, opening and closing are both set to that month's
        // end_amount_ and the movements are cleared. A subject with no new activity therefore
        // closes at its carried balance, and missing current rows are created.
        while (dsInit.fetch()) {
            String objCode = dsInit.getString("obj_code_");
            if (dsBook.locate("obj_code_", objCode)) {
                dsBook.edit();
            } else {
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("obj_code_", objCode);
                dsBook.setValue("create_user_", manage.getUserCode());
                dsBook.setValue("create_time_", new Datetime());
                dsBook.setValue("version_", 0);
            }
            dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
            dsBook.setValue("end_amount_", dsInit.getDouble("end_amount_"));
            dsBook.setValue("finish_amount_", 0);
            dsBook.setValue("add_amount_", 0);
            dsBook.setValue("standard_ym_", dsInit.getString("standard_ym_"));
            dsBook.setValue("standard_amount_", dsInit.getDouble("standard_amount_"));
            dsBook.setValue("next_expense_ym_", dsInit.getString("next_expense_ym_"));
            dsBook.setValue("update_user_", manage.getUserCode());
            dsBook.setValue("update_time_", new Datetime());
        }

        dsBook.first();
        // 加入统计纪录
        dsBuff.first();
        // Buffered subjects absent from both months start at 0. Their standard month is the
        // current calendar month and next_expense_ym_ is one month later, taken from the clock.
        while (dsBuff.fetch()) {
            String objCode = dsBuff.getString("obj_code_");
            if (!dsBook.locate("obj_code_", objCode)) {
                // 新追加的纪录
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("obj_code_", objCode);
                dsBook.setValue("init_amount_", 0);
                dsBook.setValue("standard_ym_", new Datetime().getYearMonth());
                dsBook.setValue("standard_amount_", 0);
                dsBook.setValue("next_expense_ym_", new Datetime().inc(Datetime.DateType.Month, 1).getYearMonth());
                dsBook.setValue("create_user_", manage.getUserCode());
                dsBook.setValue("create_time_", new Datetime());
                dsBook.setValue("version_", 0);
            } else {
                // 已经存在的纪录，应该显示初始值+增加值-减少值
                dsBook.edit();
                // The buffered virtual total is added to the carried opening: carried 80 plus
                // virtual 5 gives 85.
                dsBook.setValue("init_amount_",
                        Utils.roundTo(dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"), -4));
            }
            // write then adds the buffered movements to the cleared ones. With add 30 and finish
            // 10, end_amount_ becomes 85 + 30 - 10 = 105.
            write(dsBook, dsBuff);
            dsBook.setValue("end_amount_",
                    Utils.roundTo(
                            dsBook.getDouble("init_amount_") + dsBook.getDouble("add_amount_")
                                    - dsBook.getDouble("finish_amount_"),
                            -4));
            dsBook.setValue("update_user_", manage.getUserCode());
            dsBook.setValue("update_time_", new Datetime());
        }
    }

    /**
     * Amounts are summed into the buffer row. Optional months and the standard amount overwrite
     * only when supplied, so the last supplier wins.
     */
    private void write(DataSet dsBuff, IntegralAmountData data) {
        dsBuff.setValue("add_amount_", dsBuff.getDouble("add_amount_") + data.getAddAmount());
        dsBuff.setValue("finish_amount_", dsBuff.getDouble("finish_amount_") + data.getFinishAmount());
        data.getStandardYM().ifPresent(t -> dsBuff.setValue("standard_ym_", t));
        data.getStandard().ifPresent(t -> dsBuff.setValue("standard_amount_", t));
        data.getNextExpenseYM().ifPresent(t -> dsBuff.setValue("next_expense_ym_", t));
    }

    /**
     * reset cleared add and finish beforehand, so the sums here equal the buffered totals.
     * standard_amount_ travels only with a non-empty standard_ym_, and a blank next_expense_ym_
     * keeps the carried value.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("add_amount_", dsBook.getDouble("add_amount_") + dsBuff.getDouble("add_amount_"));
        dsBook.setValue("finish_amount_", dsBook.getDouble("finish_amount_") + dsBuff.getDouble("finish_amount_"));

        String standardYM = dsBuff.getString("standard_ym_");// 缴费标准月
        if (Utils.isNotEmpty(standardYM)) {
            dsBook.setValue("standard_ym_", standardYM);
            dsBook.setValue("standard_amount_", dsBuff.getDouble("standard_amount_"));// 缴费月的标准费用
        }

        String nextExpenseYM = dsBuff.getString("next_expense_ym_");// 下一次费用月
        if (Utils.isNotEmpty(nextExpenseYM)) {
            dsBook.setValue("next_expense_ym_", nextExpenseYM);
        }
    }
}
