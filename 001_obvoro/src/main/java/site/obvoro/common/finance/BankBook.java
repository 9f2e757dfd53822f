/*
 * Maintains monthly bank balance rows in BankAmount, one per BankCode_, with exchange rates and
 * local-currency amounts. ready must run before enroll because it creates the buffer dsBuff.
 * enroll sums BankData items into the buffer, and update merges the buffer into the month's book
 * rows. Opening balances come from the initial-balance tables in the opening month and from the
 * previous month otherwise. In batch mode, a run for the opening month is refused while
 * unconfirmed initial records exist.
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
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.finance.services.BankData;

@LastModified(name = "王小明", date = "2024-02-20")
public class BankBook extends Handle implements UpdateBook {
    private IBookManage manage;
    private MysqlQuery dsBook;
    private DataSet dsBuff;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        // The book acts as its own handle, so its queries use the manager's session and corp
        // number.
        setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() throws WorkingException {
        dsBuff = new DataSet();
        // Outside batch mode, ready only resets the buffer.
        if (!this.manage.isBatchMode()) {
            return;
        }

        // In the opening month, any ac_cp_init row with final_=0 and a nonzero amount aborts the
        // run; one such row is enough, so the query fetches at most one.
        if (this.manage.isBatchMode() && this.manage.getBookMonth().equals(this.manage.getInitMonth())) {
            MysqlQuery ds = new MysqlQuery(this);
            ds.setMaximum(1);
            ds.add("select * from %s", "ac_cp_init");
            ds.add("where corp_no_='%s'", this.getCorpNo());
            ds.add("and final_=0 and amount_<>0");
            ds.add("and ym_=%s", this.manage.getBookMonth());
            ds.setMaximum(1);
            ds.open();
            if (ds.size() > 0) {
                throw new WorkingException("财务期初开帐记录未确认， 无法回算！");
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        if (!(dataItem instanceof BankData data))
            return false;
        // One buffer row per bank code.
        if (!dsBuff.locate("BankCode_", data.getBankCode())) {
            dsBuff.append();
            dsBuff.setValue("BankCode_", data.getBankCode());
        }
        // Virtual items only move the opening balance by in minus out, e.g. in 500 and out 200
        // adds 300.
        if (!virtual) {
            write(dsBuff, data);
        } else {
            dsBuff.setValue("InitAmount_",
                    dsBuff.getDouble("InitAmount_") + data.getInAmount() - data.getOutAmount());
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        if (dsBuff.size() == 0) {
            return;
        }
        StringBuffer sql = new StringBuffer();
        dsBuff.first();
        while (dsBuff.fetch()) {
            // Builds a quoted, comma-separated list for IN. The comma is skipped after the last
            // record, so codes A and B give 'A','B'.
            sql.append(String.format("'%s'", escapeSql(dsBuff.getString("BankCode_"))));
            if (dsBuff.recNo() != dsBuff.size())
                sql.append(",");
        }
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "BankAmount");
        dsBook.add("where CorpNo_='%s'", this.getCorpNo());
        dsBook.add("and YM_='%s' ", this.manage.getBookMonth());
        dsBook.add("and BankCode_ in (%s)", sql);
        dsBook.open();
        
        MysqlQuery dsInit = new MysqlQuery(this);
        dsInit.setMaximum(-1);
        // Opening month: confirmed ac_bank_init amounts joined to scmbank by name, with the bank
        // name aliased as BankCode_ and no rate column. Other months: the previous month's end
        // amount and end rate.
        if (this.manage.getBookMonth().equals(this.manage.getInitMonth())) {
            dsInit.add("select ci.Name_ as BankCode_,ai.amount_ as EndAmount_ from %s ai", "ac_bank_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.bank_name_=ci.Name_ ", "scmbank");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", this.getCorpNo(), this.manage.getBookMonth());
            dsInit.add("and ci.Name_ in(%s)", sql);
        }else{            
            String lastMonth = this.manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select BankCode_,EndAmount_,EndExRate_ from %s ", "BankAmount");
            dsInit.add("where CorpNo_='%s' and YM_='%s' ", this.getCorpNo(), lastMonth);
            dsInit.add("and BankCode_ in(%s)", sql);
        }
        dsInit.open();
        var sync = new SyncDataSet(dsBook, dsBuff, "BankCode_");
        // src is the book row and tar the buffer row; dsBuff's cursor is read as the matched row.
        sync.execute((src, tar) -> {
            if (tar == null){
                throw new WorkingException("不应该存在的现象");
            }
            // New row. In the opening month the opening rate is taken from the buffer's
            // EndExRate_, because the init query returns no rate; later months use the previous
            // month's end rate. If no opening record is found, both rates come from the buffer.
            if (src == null){
                dsBook.append();
                dsBook.setValue("CorpNo_", this.getCorpNo());
                dsBook.setValue("YM_", this.manage.getBookMonth());
                dsBook.setValue("BankCode_", dsBuff.getString("BankCode_"));
                if (dsInit.locate("BankCode_",dsBuff.getString("BankCode_"))){
                    dsBook.setValue("InitAmount_",dsInit.getDouble("EndAmount_"));
                    double initExRate = this.manage.getBookMonth().equals(this.manage.getInitMonth())
                            ? dsBuff.getDouble("EndExRate_") : dsInit.getDouble("EndExRate_");
                    dsBook.setValue("InitExRate_",initExRate);
                    dsBook.setValue("EndExRate_",initExRate);
                }else{
                    dsBook.setValue("InitExRate_",dsBuff.getDouble("EndExRate_"));
                    dsBook.setValue("EndExRate_",dsBuff.getDouble("EndExRate_"));                    
                }
                // The local opening amount is amount times rate, e.g. 1000 at 6.5 gives 6500.
                dsBook.setValue("LocalInitAmount_",dsBook.getDouble("InitAmount_")*dsBook.getDouble("InitExRate_"));
                write(dsBook,dsBuff);
            }else{
                // Existing row: the virtual adjustment is added, and the local opening amount is
                // recomputed with the stored InitExRate_.
                dsBook.edit();
                dsBook.setValue("InitAmount_",dsBook.getDouble("InitAmount_")+dsBuff.getDouble("InitAmount_"));
                dsBook.setValue("LocalInitAmount_",dsBook.getDouble("InitAmount_")*dsBook.getDouble("InitExRate_"));                
                write(dsBook,dsBuff);
            }
        });
    }

    @Override
    public void save() {
        if (dsBook != null) {
            // The hook rounds EndAmount_ with precision -2 on every posted row; preview runs only
            // clear the rows.
            dsBook.onBeforePost(ds -> {
                ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2));
            });
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    /**
     * Sums the in, out and local end amounts. EndExRate_ is overwritten, so the rate of the last
     * enrolled item wins.
     */
    private void write(DataSet dsBuff, BankData data) {
        dsBuff.setValue("InAmount_", dsBuff.getDouble("InAmount_") + data.getInAmount());
        dsBuff.setValue("OutAmount_", dsBuff.getDouble("OutAmount_") + data.getOutAmount());
        dsBuff.setValue("LocalEndAmount_", dsBuff.getDouble("LocalEndAmount_") + data.getLocalEndAmount());
        dsBuff.setValue("EndExRate_", data.getEndExRate());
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
     * EndAmount_ is recomputed from the new sums, e.g. opening 1000, in 300, out 200 gives 1100.
     * LocalEndAmount_, by contrast, is only accumulated.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("InAmount_", dsBook.getDouble("InAmount_") + dsBuff.getDouble("InAmount_"));
        dsBook.setValue("OutAmount_", dsBook.getDouble("OutAmount_") + dsBuff.getDouble("OutAmount_"));
        dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("InAmount_")
                - dsBook.getDouble("OutAmount_"));
        dsBook.setValue("LocalEndAmount_", dsBook.getDouble("LocalEndAmount_") + dsBuff.getDouble("LocalEndAmount_"));
    }
}
