/*
 * Accumulates amount movements per object type and currency for one book month and merges them
 * into the objtypeamount table. The book manager calls init, then ready to reset the in-memory
 * buffer, then enroll for each item, then update to load and merge the matching stored rows, then
 * save to post them. Buffer rows are keyed by ObjType_ plus Currency_. Virtual items only shift
 * the opening amount, while real items add to the movement columns. New stored rows take their
 * opening amount from the previous month's closing amount.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;

import site.obvoro.common.core.WorkingException;

public class ObjTypeAmountBook extends Handle implements UpdateBook {
    private IBookManage manage;
    /**
     * Stored rows for the current book month. It is created in update and read by save, so save
     * does nothing before the first update.
     */
    private MysqlQuery dsBook;
    /**
     * In-memory totals with one row per ObjType_/Currency_ pair, rebuilt by each ready call.
     */
    private DataSet dsBuff;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        this.setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        dsBuff = new DataSet();
        if (!this.manage.isBatchMode()) {
            return;
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        // Items of any other type are left to other books; returning false tells the manager this
        // book did not take the item.
        if (!(dataItem instanceof ObjTypeAmountData data)) {
            return false;
        }

        // Locate-or-append keeps one buffer row per key, so repeated enrolls for the same pair
        // accumulate onto that row.
        if (!dsBuff.locate("ObjType_;Currency_", data.getObjType(), data.getCurrency())) {
            dsBuff.append();
            dsBuff.setValue("ObjType_", data.getObjType());
            dsBuff.setValue("Currency_", data.getCurrency());
        }
        if (!virtual) {
            write(this.dsBuff, data);
        } else {
            // A virtual item changes only the opening balance, by its net effect: for example add
            // 100, back 20, diff 5 and adj 3 raise InitAmount_ by 78.
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_")
                    + data.getAddAmount() - data.getBackAmount() - data.getDiffAmount() + data.getAdjAmount());
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // When nothing was enrolled no query is run and dsBook keeps its previous state.
        if (dsBuff.size() == 0) {
            return;
        }

        StringBuffer sql = new StringBuffer();
        int i = 0;
        dsBuff.first();
        while (dsBuff.fetch()) {
            i++;
            // Builds an OR chain of key pairs, such as (ObjType_='A' and Currency_='CNY') or
            // (ObjType_='B' and Currency_='USD'), so only stored rows touched by this batch are
            // loaded.
            sql.append(String.format("%s(ObjType_='%s' and Currency_='%s')", i == 1 ? "" : " or ",
                    escapeSqlValue(dsBuff.getString("ObjType_")), escapeSqlValue(dsBuff.getString("Currency_"))));
        }

        dsBook = new MysqlQuery(this);
        // -1 lifts the row limit so every matching row is loaded.
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "objtypeamount");
        dsBook.add("where CorpNo_='%s' ", manage.getCorpNo());
        dsBook.add("and YM_=%s ", manage.getBookMonth());
        dsBook.add("and (%s)", sql);
        dsBook.open();

        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select ObjType_,Currency_,EndAmount_ from %s ", "objtypeamount");
        dsInit.add("where CorpNo_='%s'", manage.getCorpNo());
        // The previous month is counted back from the manager's start date; its closing amounts
        // become the opening amounts of rows created below.
        dsInit.add("and YM_=%s ", manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth());
        dsInit.add("and (%s)", sql);

        dsBuff.first();
        // The prior-month query is opened only if at least one buffered key has no stored row yet;
        // otherwise dsInit is never opened.
        while (dsBuff.fetch()) {
            if (!dsBook.locate("ObjType_;Currency_", dsBuff.getString("ObjType_"),
                    dsBuff.getString("Currency_"))) {
                dsInit.open();
                break;
            }
        }

        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "ObjType_;Currency_");
        sync.execute(((src, tar) -> {
            // Every stored row was selected by a buffered key, so a stored row without a buffer
            // partner breaks that invariant.
            if (tar == null) {
                throw new WorkingException("不应该存在现象");
            } else if (src == null) {
                this.dsBook.append();
                this.dsBook.setValue("CorpNo_", getCorpNo());
                this.dsBook.setValue("YM_", manage.getBookMonth());
                this.dsBook.setValue("ObjType_", dsBuff.getString("ObjType_"));
                this.dsBook.setValue("Currency_", dsBuff.getString("Currency_"));
                // 期初值取上月期末
                if (dsInit.locate("ObjType_;Currency_", dsBuff.getString("ObjType_"),
                        dsBuff.getString("Currency_"))) {
                    this.dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                } else {
                    this.dsBook.setValue("InitAmount_", 0);
                }
            } else {
                this.dsBook.edit();
                // Existing rows keep their stored opening amount and add only the net virtual
                // adjustment collected in the buffer.
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_")
                        + dsBuff.getDouble("InitAmount_"));
            }
            // Runs for both new and existing rows, adding the buffered movements before the
            // closing amount is derived.
            write(this.dsBook, dsBuff);

            // 计算期末金额
            double position = dsBook.getDouble("InitAmount_") + dsBook.getDouble("BillAmount_");
            dsBook.setValue("EndAmount_", position);
        }));
    }

    @Override
    public void save() {
        if (this.dsBook != null) {
            this.dsBook.onBeforePost(ds -> {
                // Rounding happens at post time, so the stored closing amount has two decimals
                // even though the intermediate sums do not.
                ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2));
            });
            // Preview mode computes everything but does not save it; the clear runs either way, so
            // the next update starts empty.
            if (!manage.isPreviewUpdate()) {
                this.dsBook.save();
            }
            this.dsBook.clear();
        }
    }

    private static String escapeSqlValue(String value) {
        // Null becomes empty text. Backslashes and single quotes are doubled, so O'Neil becomes
        // O''Neil inside the quoted literal.
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds one item's movements onto the buffer row; DiffAmount is accumulated into the
     * ActualAmount_ column.
     */
    private void write(DataSet bookDs, ObjTypeAmountData data) {
        bookDs.setValue("AddAmount_", bookDs.getDouble("AddAmount_") + data.getAddAmount());
        bookDs.setValue("BackAmount_", bookDs.getDouble("BackAmount_") + data.getBackAmount());
        bookDs.setValue("ActualAmount_",
                bookDs.getDouble("ActualAmount_") + data.getDiffAmount());
        bookDs.setValue("AdjAmount_", bookDs.getDouble("AdjAmount_") + data.getAdjAmount());
        bookDs.setValue("TaxAmount_", bookDs.getDouble("TaxAmount_") + data.getTaxAmount());
        bookDs.setValue("BillAmount_", bookDs.getDouble("BillAmount_") + data.getBillAmount());
    }

    /**
     * Adds the buffered totals onto the current stored row, column by column, using the same
     * column names on both sides.
     */
    private void write(MysqlQuery bookDs, DataSet buffDs) {
        bookDs.setValue("AddAmount_",
                bookDs.getDouble("AddAmount_") + buffDs.getDouble("AddAmount_"));
        bookDs.setValue("BackAmount_",
                bookDs.getDouble("BackAmount_") + buffDs.getDouble("BackAmount_"));
        bookDs.setValue("ActualAmount_",
                bookDs.getDouble("ActualAmount_") + buffDs.getDouble("ActualAmount_"));
        bookDs.setValue("AdjAmount_",
                bookDs.getDouble("AdjAmount_") + buffDs.getDouble("AdjAmount_"));
        bookDs.setValue("TaxAmount_",
                bookDs.getDouble("TaxAmount_") + buffDs.getDouble("TaxAmount_"));
        bookDs.setValue("BillAmount_",
                bookDs.getDouble("BillAmount_") + buffDs.getDouble("BillAmount_"));
    }

}
