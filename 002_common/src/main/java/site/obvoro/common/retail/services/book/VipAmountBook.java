/*
 * Sums membership-card amount movements per card and merges them into the company's vipamount rows
 * for the book month. The batch manager drives the calls: init keeps the manager and ready creates
 * an empty buffer. enroll is then called for each booking record, and update loads the month rows
 * and opening balances for the buffered cards and adds the buffer into them. save derives ending
 * amounts and persists the rows. The buffer dsBuff and the query dsBook are shared across these
 * steps, and save does nothing until update has created dsBook.
 */
package site.obvoro.common.retail.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.core.VipAmountData;

@LastModified(name = "王伟", date = "2024-02-20")
public class VipAmountBook implements UpdateBook {
    /**
     * Set by init; supplies the company code, book month, initial month, date range and preview
     * flag used in update and save.
     */
    private BatchManager manage;
    /**
     * Stays null until update runs with a non-empty buffer, which is what save checks before
     * saving.
     */
    private MysqlQuery dsBook;
    /**
     * Holds one row per CardNo_ with running totals; ready replaces it, so each batch starts
     * empty.
     */
    private DataSet dsBuff;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        this.dsBuff = new DataSet();
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) {
        // Records of any other type are refused by returning false, and the buffer is left
        // unchanged.
        if (!(bookData instanceof VipAmountData data)) {
            return false;
        }

        // Locating first keeps one buffer row per card, so repeated records for a card add into
        // the same row.
        if (!dsBuff.locate("CardNo_", data.getCardNo())) {
            this.dsBuff.append();
            dsBuff.setValue("CardNo_", data.getCardNo());
        }

        // For a virtual record only the net amount moves into InitAmount_: add 100, back 20, diff
        // 5, adj 10 raises it by 85, and no movement column changes.
        if (!virtual) {
            write(dsBuff, data);
        } else {
            // 虚拟户这里只更新期初值
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + data.getAddAmount() - data.getBackAmount() - data.getDiffAmount() + data.getAdjAmount());
        }
        return true;
    }

    @Override
    public void update() throws DataException {
        IHandle handle = this.manage;
        // With nothing buffered it returns before any query, so dsBook keeps whatever it held
        // before.
        if (dsBuff.size() == 0) {
            return;
        }
        // Builds the IN list from every buffered card, e.g. A1 and B'2 give 'A1','B''2'; no comma
        // is added after the last row, where recNo equals size.
        StringBuffer sql = new StringBuffer();
        dsBuff.first();
        while (dsBuff.fetch()) {
            sql.append(String.format("'%s'", quoteValue(dsBuff.getString("CardNo_"))));
            if (dsBuff.recNo() != dsBuff.size()) {
                sql.append(",");
            }
        }
        this.dsBook = new MysqlQuery(handle);
        this.dsBook.setMaximum(-1);
        this.dsBook.setBatchSave(true);
        this.dsBook.add("select * from %s", "vipamount");
        this.dsBook.add("where CorpNo_='%s'", handle.getCorpNo());
        this.dsBook.add("and YM_='%s' ", this.manage.getBookMonth());
        this.dsBook.add("and CardNo_ in (%s)", sql);
        this.dsBook.open();

        // In the initial month, opening balances come from final ac_cr_init rows joined to cusinfo
        // codes with SalesMode_=1. In any other month they come from last month's vipamount
        // EndAmount_.
        MysqlQuery dsInit = new MysqlQuery(handle);
        dsInit.setMaximum(-1);
        // 获取所有期初数据
        if (this.manage.getBookMonth().equals(this.manage.getInitMonth())) {
            // 调取期初数据
            dsInit.add("select ci.Code_ as CardNo_,ai.amount_ as EndAmount_ from %s ai ", "ac_cr_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.cus_code_=ci.Code_", "cusinfo");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", handle.getCorpNo(), this.manage.getBookMonth());
            dsInit.add("and ci.Code_ in (%s)", sql);
            dsInit.add("and ci.SalesMode_=1");
        } else {
            // The previous month is one month before the manager's start date, in year-month form.
            String lastMonth = this.manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select CardNo_,EndAmount_ from %s ", "vipamount");
            dsInit.add("where CorpNo_='%s' and YM_='%s'", handle.getCorpNo(), lastMonth);
            dsInit.add("and CardNo_ in (%s)", sql);
        }
        dsInit.open();
        // Pairs month rows (src) with buffer rows (tar) by CardNo_. A month row with no buffer row
        // is reported as a WorkingException, since the query selected only buffered cards.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "CardNo_");
        sync.execute((src, tar) -> {
            if (tar == null) {
                throw new WorkingException(Lang.as("不应该存在现象"));
            }
            if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", handle.getCorpNo());
                dsBook.setValue("YM_", this.manage.getBookMonth());
                dsBook.setValue("CardNo_", dsBuff.getString("CardNo_"));
                // A new month row starts from last period's ending balance, or from 0 when the
                // card has none, plus the buffered virtual opening amount.
                if (dsInit.locate("CardNo_", dsBuff.getString("CardNo_"))) {
                    dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_") + dsBuff.getDouble("InitAmount_"));
                } else {
                    dsBook.setValue("InitAmount_", dsBuff.getDouble("InitAmount_"));
                }
            } else {
                // An existing month row keeps its stored opening amount and adds only the buffered
                // virtual part.
                dsBook.edit();
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
            }
            // In both branches, the buffered movement totals are then added onto the month row.
            this.write(dsBook, dsBuff);
        });
    }

    @Override
    public void save() {
        if (this.dsBook != null) {
            // Each posted row gets EndAmount_ = InitAmount_ + BillAmount_, e.g. 200 + 50 = 250;
            // the add, back, actual and adj columns do not enter it.
            this.dsBook.onBeforePost(ds -> {
                ds.setValue("EndAmount_", ds.getDouble("InitAmount_") + ds.getDouble("BillAmount_"));
            });
            // In preview mode nothing is written, but the rows are still cleared afterwards.
            if (!this.manage.isPreviewUpdate()) {
                this.dsBook.save();
            }
            this.dsBook.clear();
        }
    }

    /**
     * Escapes text for the single-quoted SQL list: backslashes are doubled and quotes become two
     * quotes. null yields an empty string, so it matches as ''.
     */
    private static String quoteValue(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds one record's amounts into the buffer row; the record's diff amount is kept in the
     * ActualAmount_ column.
     */
    private void write(DataSet dsBuff, VipAmountData data) {
        dsBuff.setValue("AddAmount_", dsBuff.getDouble("AddAmount_") + data.getAddAmount());
        dsBuff.setValue("BackAmount_", dsBuff.getDouble("BackAmount_") + data.getBackAmount());
        dsBuff.setValue("ActualAmount_", dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());
        dsBuff.setValue("AdjAmount_", dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
        dsBuff.setValue("BillAmount_", dsBuff.getDouble("BillAmount_") + data.getBillAmount());
    }

    /**
     * Adds the buffered totals onto the current month row's values, so every update pass adds them
     * again rather than replacing them.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_") + dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_") + dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_") + dsBuff.getDouble("ActualAmount_"));
        dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_") + dsBuff.getDouble("AdjAmount_"));
        dsBook.setValue("BillAmount_", dsBook.getDouble("BillAmount_") + dsBuff.getDouble("BillAmount_"));
    }
}
