/*
 * Keeps a monthly invoice balance for each supplier in t_invoice_month_amount rows tagged CP,
 * following the same lifecycle of init, ready, enroll, reset and save. enroll adds added and
 * finished invoice amounts per obj_code_ into the in-memory dsBuff. reset zeroes the month's rows,
 * takes opening balances from last month's end_amount_, merges the buffer, and computes closing as
 * opening plus added minus finished.
 */
package site.obvoro.task.vine.finance.services.ap.book;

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
import site.obvoro.common.finance.CPIVAmountData;

/**
 * 账务服务：供应商发票金额账簿
 */
@LastModified(name = "王五", date = "2023-11-03")
public class CPIVTaskAmountBook extends Handle implements IResetBook {
    private IBookManage manage;
    private DataSet dsBuff; // 缓存当月各个供应商中的金额
    private MysqlQuery dsBook;// 目标账簿

    /**
     * Must run first, because the session and all month and corporation values come from manage.
     */
    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        setSession(manage.getSession());
    }

    public void ready() throws ServiceException {
        // 初始化buffer，将数据加载到内存中，以降低数据库的读写压力
        dsBuff = new DataSet();
    }

    /**
     * Accepts only CPIVAmountData and keys the buffer on obj_code_ alone. A virtual item moves the
     * opening balance by its added minus finished amount, rounded to four decimals; a real item
     * only adds to add_amount_ and finish_amount_.
     */
    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws ServiceException {
        if (!(bookData instanceof CPIVAmountData)) {
            return false;
        }
        CPIVAmountData data = (CPIVAmountData) bookData;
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

    /**
     * reset reads dsBuff, so ready and the enroll calls must come before it.
     */
    @Override
    public void reset() throws ServiceException {
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1); // 读取状态，获得所有的sql查询记录，每当重置账簿刷新数据时，须及时获得所有的供应商明细账数据
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "t_invoice_month_amount");
        // The where clause limits the rows to this corporation, the book month and type CP.
        SqlWhere where = dsBook.addWhere();
        where.eq("corp_no_", manage.getCorpNo());
        where.eq("ym_", manage.getBookMonth());
        where.eq("tb_", TBType.CP.name());
        where.build();
        dsBook.open();
        // 对供应商账簿金额初始化
        dsBook.first();
        // Existing rows are zeroed in memory so the rebuild starts from nothing.
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("init_amount_", 0);
            dsBook.setValue("add_amount_", 0);
            dsBook.setValue("finish_amount_", 0);
            dsBook.setValue("end_amount_", 0);
        }
        // 获得供应商期初数据
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        // There is no initial-month branch here: the opening balance always comes from the month
        // before the start of the date range.
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select obj_code_,end_amount_ from %s ", "t_invoice_month_amount");
        SqlWhere where2 = dsInit.addWhere();
        where2.eq("corp_no_", manage.getCorpNo());
        where2.eq("ym_", yearMonth);
        where2.eq("tb_", TBType.CP.name());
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
                dsBook.setValue("tb_", TBType.CP.name());
            }
            dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
            dsBook.setValue("end_amount_", dsInit.getDouble("end_amount_"));
            dsBook.setValue("finish_amount_", 0);
            dsBook.setValue("add_amount_", 0);
        }
        // 将现存的buff数据写入book里
        dsBook.first();
        dsBuff.first();
        // A supplier only in the buffer starts from a zero opening balance. For an existing row,
        // the buffer's virtual opening is added to last month's end.
        while (dsBuff.fetch()) {
            String objCode = dsBuff.getString("obj_code_");
            if (!dsBook.locate("obj_code_", objCode)) {
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("obj_code_", objCode);
                dsBook.setValue("tb_", TBType.CP.name());
                dsBook.setValue("init_amount_", 0);
            } else {
                dsBook.edit();
                dsBook.setValue("init_amount_", Utils.roundTo(
                        dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"), -4));
            }
            write(dsBook, dsBuff);
            // For example, last month's end of 200, virtual add 30 and finish 10, then add 100 and
            // finish 50 give init_amount_ 220 and end_amount_ 270.
            dsBook.setValue("end_amount_", Utils.roundTo(
                    dsBook.getDouble("init_amount_") + dsBook.getDouble("add_amount_")
                            - dsBook.getDouble("finish_amount_"),
                    -4));
        }
    }

    /**
     * Does nothing when reset never ran. Preview mode skips the write but still clears the rows.
     */
    public void save() throws ServiceException {
        if (dsBook != null) {
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    /**
     * Called only for non-virtual items, so these two sums hold only the movement inside the
     * book's period.
     */
    private void write(DataSet dsBuff, CPIVAmountData data) {
        dsBuff.setValue("add_amount_",
                dsBuff.getDouble("add_amount_") + data.getAddAmount());// 应付加项

        dsBuff.setValue("finish_amount_",
                dsBuff.getDouble("finish_amount_") + data.getFinishAmount());// 完成发票金额
    }

    /**
     * Adds the buffered sums onto the book row, which reset set to zero or appended just before.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("add_amount_",
                dsBook.getDouble("add_amount_") + dsBuff.getDouble("add_amount_"));// 累积加项
        dsBook.setValue("finish_amount_",
                dsBook.getDouble("finish_amount_") + dsBuff.getDouble("finish_amount_"));// 累积完成金额
    }
}
