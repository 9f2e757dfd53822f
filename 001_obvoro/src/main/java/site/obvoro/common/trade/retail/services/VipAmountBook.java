/*
 * Accumulates member-card amount movements per card number for one book month and merges them into
 * that month's vipamount rows. enroll buffers each VipAmountData in an in-memory DataSet keyed by
 * CardNo_. Real entries add to the movement columns, while virtual entries fold their net effect
 * into InitAmount_. update loads the month's existing rows for the buffered cards and creates any
 * missing ones, opening them from the initial-balance table in the init month or from last month's
 * EndAmount_ otherwise. It then adds the buffered totals to each row. save derives EndAmount_ as
 * rows post and writes them unless previewing. The calls must run in the order ready, enroll,
 * update, save.
 */
package site.obvoro.common.trade.retail.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.finance.core.VipAmountData;

@LastModified(name = "李明", date = "2024-02-20")
public class VipAmountBook implements UpdateBook {
    /**
     * Supplies the corp, book month, date range and preview flag; it is set by init and is also
     * the database handle in update.
     */
    private IBookManage manage;
    /**
     * Holds the month rows loaded in update and written by save; it stays null when update returns
     * early on an empty buffer, which save checks for.
     */
    private MysqlQuery dsBook;
    /**
     * Holds one row per card number with buffered totals; ready recreates it, so every run starts
     * empty.
     */
    private DataSet dsBuff;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        dsBuff = new DataSet();
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) {
        // Any other kind of book data is declined with false, leaving it for other books.
        if (!(bookData instanceof VipAmountData data)) {
            return false;
        }

        // locate moves the cursor onto an existing card row, so repeated entries for one card
        // accumulate in a single row instead of appending duplicates.
        if (!dsBuff.locate("CardNo_", data.getCardNo())) {
            dsBuff.append();
            dsBuff.setValue("CardNo_", data.getCardNo());
        }
        if (!virtual) {
            write(dsBuff, data);
        } else {
            // Virtual entries only shift the opening balance and leave the movement columns
            // untouched. For example, add 100, back 20, diff 30 and adj 5 raise InitAmount_ by 55.
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + data.getAddAmount() - data.getBackAmount() - data.getDiffAmount() + data.getAdjAmount());
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        IHandle handle = this.manage;
        // With nothing enrolled, no query runs and dsBook stays null.
        if (dsBuff.size() == 0) {
            return;
        }

        StringBuffer sql = new StringBuffer();
        dsBuff.first();
        while (dsBuff.fetch()) {
            // Builds a quoted, comma-separated card list such as 'A','B', which both queries below
            // reuse. No comma follows the last record, because recNo there equals size.
            sql.append(String.format("'%s'", Utils.safeString(dsBuff.getString("CardNo_"))));
            if (dsBuff.recNo() != dsBuff.size()) {
                sql.append(",");
            }
        }

        this.dsBook = new MysqlQuery(handle);
        // -1 removes the row limit so every matching row is loaded.
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "vipamount");
        dsBook.add("where CorpNo_='%s'", handle.getCorpNo());
        dsBook.add("and YM_='%s' ", manage.getBookMonth());
        dsBook.add("and CardNo_ in (%s)", sql);
        dsBook.open();

        MysqlQuery dsInit = new MysqlQuery(handle);
        dsInit.setMaximum(-1);
        // In the init month, the opening balance comes from final customer initial balances joined
        // to cusinfo rows with SalesMode_=1. Any later month uses the previous month's closing
        // EndAmount_.
        if (manage.getBookMonth().equals(manage.getInitMonth())) {
            dsInit.add("select ci.Code_ as CardNo_,ai.amount_ as EndAmount_ from %s ai ", "ac_cr_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.cus_code_=ci.Code_", "cusinfo");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", handle.getCorpNo(), manage.getBookMonth());
            dsInit.add("and ci.Code_ in (%s)", sql);
            dsInit.add("and ci.SalesMode_=1");
        } else {
            // The previous month is derived from the period start: a start in March gives
            // February's year-month.
            String lastMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select CardNo_,EndAmount_ from %s ", "vipamount");
            dsInit.add("where CorpNo_='%s' and YM_='%s'", handle.getCorpNo(), lastMonth);
            dsInit.add("and CardNo_ in (%s)", sql);
        }
        dsInit.open();

        // Pairs book rows and buffer rows by CardNo_; src is the dsBook side and tar is the buffer
        // side.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "CardNo_");
        sync.execute((src, tar) -> {
            // Book rows were queried only for buffered cards, so a book row with no buffer row is
            // treated as an error.
            if (tar == null) {
                throw new WorkingException("不应该存在现象");
            } else if (src == null) {
                // A card new to this month opens with its dsInit EndAmount_, or with 0 when it has
                // no prior record.
                dsBook.append();
                dsBook.setValue("CorpNo_", handle.getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("CardNo_", dsBuff.getString("CardNo_"));
                if (dsInit.locate("CardNo_", dsBuff.getString("CardNo_"))) {
                    dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                } else {
                    dsBook.setValue("InitAmount_", 0);
                }
            } else {
                dsBook.edit();
                // For an existing row, buffered virtual opening adjustments are added onto the
                // stored InitAmount_.
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
            }
            // Both branches then add the buffered movement totals onto the current book row.
            write(dsBook, dsBuff);
        });
    }

    @Override
    public void save() {
        if (this.dsBook != null) {
            // The hook runs for every posted row and sets EndAmount_ = InitAmount_ + BillAmount_,
            // so 200 + 50 gives 250. The other movement columns do not enter this sum.
            dsBook.onBeforePost(ds -> {
                ds.setValue("EndAmount_", ds.getDouble("InitAmount_") + ds.getDouble("BillAmount_"));
            });
            // In preview mode the ending amounts are computed but nothing is written.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            // Loaded rows are dropped whether or not they were saved.
            dsBook.clear();
        }
    }

    /**
     * Adds one entry's amounts onto the buffer row at the cursor; the entry's diff amount is
     * stored in ActualAmount_.
     */
    private void write(DataSet dsBuff, VipAmountData data) {
        dsBuff.setValue("AddAmount_", dsBuff.getDouble("AddAmount_") + data.getAddAmount());
        dsBuff.setValue("BackAmount_", dsBuff.getDouble("BackAmount_") + data.getBackAmount());
        dsBuff.setValue("ActualAmount_", dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());
        dsBuff.setValue("AdjAmount_", dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
        dsBuff.setValue("BillAmount_", dsBuff.getDouble("BillAmount_") + data.getBillAmount());
    }

    /**
     * Adds the buffer row's totals onto the current book row column by column, so stored movements
     * are increased rather than replaced.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_") + dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_") + dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_") + dsBuff.getDouble("ActualAmount_"));
        dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_") + dsBuff.getDouble("AdjAmount_"));
        dsBook.setValue("BillAmount_", dsBook.getDouble("BillAmount_") + dsBuff.getDouble("BillAmount_"));
    }
}
