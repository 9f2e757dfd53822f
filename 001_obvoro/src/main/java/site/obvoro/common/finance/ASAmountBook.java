/*
 * Maintains monthly receivable balance rows in ARAPamount (TB_='AS'), keyed by customer code and
 * currency. The manager calls init, then ready to reset the buffer dsBuff, then enroll once per
 * item, then update, then save. enroll folds each VipAmountData into one buffer row per key.
 * update loads the matching book rows and the opening balances, then merges the buffer into the
 * book rows through SyncDataSet. save writes the rows unless the run is a preview; dsBook is
 * created in update and shared with save.
 */
package site.obvoro.common.finance;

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

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.core.VipAmountData;

@LastModified(main = "王小明", name = "王小明", date = "2024-04-15")
public class ASAmountBook implements UpdateBook {
    /**
     * Supplies the book month, init month, period start and preview flag; init also stores the
     * same object as handle, which gives the corp number and the query connection.
     */
    private IBookManage manage;
    private IHandle handle;
    /**
     * Book rows for the current month; stays null until an update runs with buffered rows, so save
     * does nothing before that.
     */
    private MysqlQuery dsBook;
    /**
     * One row per ObjCode_/Currency_ pair, holding summed movements plus any InitAmount_
     * adjustment from virtual items.
     */
    private DataSet dsBuff;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        this.handle = manage;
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
    public boolean enroll(IBookData dataItem, boolean virtual) {
        // Any other item type returns false and leaves the buffer untouched.
        if (!(dataItem instanceof VipAmountData data))
            return false;
        if (!dsBuff.locate("ObjCode_;Currency_",data.getCusCode(),data.getCurrency())) {
            dsBuff.append();
            dsBuff.setValue("ObjCode_", data.getCusCode());
            dsBuff.setValue("Currency_", data.getCurrency());
        }
        // Real items add to the movement columns. Virtual items only shift the opening balance by
        // their net effect, e.g. add 100, back 30, diff 5, adj 2 moves InitAmount_ by 67.
        if (!virtual) {
            write(dsBuff,data);
        }else{
            dsBuff.setValue("InitAmount_",dsBuff.getDouble("InitAmount_")+data.getAddAmount()-data.getBackAmount()-data.getDiffAmount()+data.getAdjAmount());
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // With nothing enrolled, no query runs.
        if (dsBuff.size() == 0) {
            return;
        }
        StringBuffer sql = new StringBuffer();
        StringBuffer sqlInit = new StringBuffer();
        // i marks the first pair so only later pairs get the " or " prefix; the second filter is
        // the same list with the ci. alias for the join query.
        int i =0;
        dsBuff.first();
        while (dsBuff.fetch()) {
            i++;
            sql.append(String.format("%s(ObjCode_='%s' and Currency_='%s')",i==1?"":" or ",escapeSql(dsBuff.getString("ObjCode_")), escapeSql(dsBuff.getString("Currency_"))));
            sqlInit.append(String.format("%s(ci.Code_='%s' and ci.Currency_='%s')",i==1?"":" or ",escapeSql(dsBuff.getString("ObjCode_")), escapeSql(dsBuff.getString("Currency_"))));
        }
        // All of this month's book rows for the buffered keys are loaded at once with no row
        // limit, and saved in batch later.
        dsBook = new MysqlQuery(handle);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ARAPamount");
        dsBook.add("where CorpNo_='%s'", handle.getCorpNo());
        dsBook.add("and YM_='%s' and TB_='AS'", manage.getBookMonth());
        dsBook.add("and (%s)", sql);
        dsBook.open();
        
        MysqlQuery dsInit = new MysqlQuery(handle);
        dsInit.setMaximum(-1);
        // In the opening month, opening balances come from confirmed (final_=1) ac_cr_init amounts
        // for customers with SalesMode_=1. In other months they come from the previous month's
        // EndAmount_ in ARAPamount.
        if (manage.getBookMonth().equals(manage.getInitMonth())) {
            dsInit.add("select ci.Code_ as ObjCode_,ci.Currency_,ai.amount_ as EndAmount_ from %s ai ", "ac_cr_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.cus_code_=ci.Code_", "cusinfo");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", handle.getCorpNo(), manage.getBookMonth());
            dsInit.add("and (%s)", sqlInit);
            dsInit.add("and ci.SalesMode_=1");
        }else{
            // Year-month of the month before the period start.
            String lastMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select ObjCode_,Currency_,EndAmount_ from %s ", "ARAPamount");
            dsInit.add("where CorpNo_='%s' and YM_='%s' and TB_='AS'", handle.getCorpNo(), lastMonth);
            dsInit.add("and (%s)", sql);
        }
        dsInit.open();
        // Pairs dsBook rows (src) with dsBuff rows (tar) by key; the callback reads dsBuff's
        // current record as the matched buffer row.
        var sync = new SyncDataSet(dsBook, dsBuff, "ObjCode_;Currency_");
        sync.execute((src, tar) -> {
            // dsBook was queried only for buffered keys, so a book row with no buffer row is
            // treated as an error.
            if (tar == null){
                throw new WorkingException("不应该存在现象");
            }
            // Key not yet in this month's book: the new row starts from the looked-up opening
            // balance, or 0 if none is found.
            if (src == null){
                dsBook.append();
                dsBook.setValue("CorpNo_", handle.getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ObjCode_", dsBuff.getString("ObjCode_"));
                dsBook.setValue("Currency_", dsBuff.getString("Currency_"));
                dsBook.setValue("TB_", "AS");
                if (dsInit.locate("ObjCode_;Currency_",dsBuff.getString("ObjCode_"),dsBuff.getString("Currency_"))){
                    dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                }else{
                    dsBook.setValue("InitAmount_", 0);
                }
            }else{
                // Existing row: the buffered virtual adjustment is added to the stored
                // InitAmount_.
                dsBook.edit();
                dsBook.setValue("InitAmount_",dsBook.getDouble("InitAmount_")+dsBuff.getDouble("InitAmount_"));
            }
            write(dsBook,dsBuff);
            // The end balance counts only opening plus billed amount, e.g. 500 + 120 gives 620.
            dsBook.setValue("EndAmount_",dsBook.getDouble("InitAmount_")+dsBook.getDouble("BillAmount_"));
        });
    }

    @Override
    public void save() {
        if (dsBook != null) {
            // The hook rounds EndAmount_ with precision -2 on every posted row.
            dsBook.onBeforePost(ds -> {
                ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2));
            });
            // Preview runs compute the rows but do not persist them; the rows are cleared either
            // way.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    /**
     * Adds one item's amounts to its buffer row; the item's diff amount goes into ActualAmount_.
     */
    private void write(DataSet dsBuff, VipAmountData data) {
        dsBuff.setValue("AddAmount_",dsBuff.getDouble("AddAmount_")+data.getAddAmount());
        dsBuff.setValue("BackAmount_",dsBuff.getDouble("BackAmount_")+data.getBackAmount());
        dsBuff.setValue("ActualAmount_",dsBuff.getDouble("ActualAmount_")+data.getDiffAmount());
        dsBuff.setValue("AdjAmount_",dsBuff.getDouble("AdjAmount_")+data.getAdjAmount());
        dsBuff.setValue("BillAmount_",dsBuff.getDouble("BillAmount_")+data.getBillAmount());
        dsBuff.setValue("AddCrCpAmount_",dsBuff.getDouble("AddCrCpAmount_")+data.getAddCrCpAmount());
        dsBuff.setValue("BackCrCpAmount_",dsBuff.getDouble("BackCrCpAmount_")+data.getBackCrCpAmount());
    }

    /**
     * Doubles backslashes and single quotes so a code stays inside a quoted SQL literal; null
     * becomes an empty string.
     */
    private static String escapeSql(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds the buffered totals on top of the values already stored in the book row.
     */
    private void write(MysqlQuery dsBook,DataSet dsBuff){
        dsBook.setValue("AddAmount_",dsBook.getDouble("AddAmount_")+dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_",dsBook.getDouble("BackAmount_")+dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("ActualAmount_",dsBook.getDouble("ActualAmount_")+dsBuff.getDouble("ActualAmount_"));
        dsBook.setValue("AdjAmount_",dsBook.getDouble("AdjAmount_")+dsBuff.getDouble("AdjAmount_"));
        dsBook.setValue("BillAmount_",dsBook.getDouble("BillAmount_")+dsBuff.getDouble("BillAmount_"));
        dsBook.setValue("AddCrCpAmount_",dsBook.getDouble("AddCrCpAmount_")+dsBuff.getDouble("AddCrCpAmount_"));
        dsBook.setValue("BackCrCpAmount_",dsBook.getDouble("BackCrCpAmount_")+dsBuff.getDouble("BackCrCpAmount_"));
    }

}
