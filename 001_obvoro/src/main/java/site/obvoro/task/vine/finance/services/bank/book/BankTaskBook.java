/*
 * Rebuilds one company's monthly bank balance rows in BankAmount. init keeps the book manager and
 * its session. ready clears the buffers and, in batch mode at the initial month, refuses to run
 * while unconfirmed opening records exist. enroll sums each BankData into a per-bank buffer, reset
 * zeroes the month's stored rows and merges opening balances and then that buffer, and save writes
 * the result. ready must run before enroll, which needs dsBuff, and before reset, because ready is
 * the only place the cached opening balances are dropped.
 */
package site.obvoro.task.vine.finance.services.bank.book;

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
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cash.services.book.data.BankData;

@LastModified(name = "李四", date = "2024-02-20")
public class BankTaskBook extends Handle implements IResetBook {
    private IBookManage manage;
    /**
     * Book rows of the current month loaded by reset; save posts them in batch and then clears
     * them.
     */
    private MysqlQuery dsBook;
    /**
     * Per-bank accumulator filled by enroll, one row per BankCode_, holding InAmount_, OutAmount_,
     * LocalEndAmount_ and, for virtual entries, a net InitAmount_.
     */
    private DataSet dsBuff;
    /**
     * Opening balances cached by loadInitAmount; set back to null by ready so that the next reset
     * reloads them.
     */
    private MysqlQuery dsInit;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        super.setSession(manage.getSession());
    }

    public void ready() throws WorkingException {
        dsInit = null;
        dsBuff = new DataSet();
        // Outside batch mode the opening-record check is skipped and only the buffers are reset.
        if (!manage.isBatchMode()) {
            return;
        }
        // 大量计算前判断期初账是否未审核
        if (manage.isBatchMode() && manage.getBookMonth().equals(manage.getInitMonth())) {
            MysqlQuery ds = new MysqlQuery(this);
            // Only whether one matching row exists matters, so at most one row is fetched.
            ds.setMaximum(1);
            ds.add("select * from %s", "ac_bank_init");
            ds.add("where corp_no_='%s'", getCorpNo());
            ds.add("and final_=0 and amount_<>0");
            ds.add("and ym_=%s", manage.getBookMonth());
            ds.setMaximum(1);
            ds.open();
            if (ds.size() > 0) {
                throw new WorkingException("资金期初开账记录未确认，无法回算！");
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        // Items of any other type are not counted and false is returned.
        if (!(dataItem instanceof BankData)) {
            return false;
        }
        BankData data = (BankData) dataItem;
        // Finds or creates the buffer row for this bank code, so repeated entries for one bank add
        // up in a single row.
        if (!dsBuff.locate("BankCode_", data.getBankCode())) {
            dsBuff.append();
            dsBuff.setValue("BankCode_", data.getBankCode());
        }
        // Real entries add to the period's in, out and local amounts; virtual ones add only their
        // net in minus out to the opening figure, e.g. in 300 and out 100 adds 200 to InitAmount_.
        if (!virtual) {
            write(dsBuff, data);
        } else {
            // 将流水帐累加进工作表的变量
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + data.getInAmount() - data.getOutAmount());
            dsBuff.setValue("LocalEndAmount_", dsBuff.getDouble("LocalEndAmount_") + data.getLocalEndAmount());
        }
        return true;
    }

    @Override
    public void reset() throws ServiceException, DataException {
        // 重新初始化账簿
        dsBook = new MysqlQuery(this);
        // No row limit and batch saving, since every bank row of the month is loaded here and
        // saved later by save.
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s ", "BankAmount");
        dsBook.add("where CorpNo_='%s' and YM_='%s'", getCorpNo(), manage.getBookMonth());
        dsBook.open();
        // Every existing row is zeroed first, so amounts from an earlier run are not counted twice
        // when opening balances and movements are added back.
        dsBook.first();
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("InitAmount_", 0);
            dsBook.setValue("InAmount_", 0);
            dsBook.setValue("OutAmount_", 0);
            dsBook.setValue("EndAmount_", 0);
            dsBook.setValue("LocalEndAmount_", 0);
            dsBook.setValue("LocalInitAmount_", 0);
        }

        // 同步带入累计期初数
        loadInitAmount();
        SyncDataSet sync = new SyncDataSet(dsBook, dsInit, "BankCode_");
        // The branches treat a null src as a bank code found only in the opening balances, which
        // gets a new row with that balance and rate; a null tar as a bank with no opening balance,
        // set to zero; otherwise the balance is copied and converted with the stored InitExRate_.
        sync.execute((src, tar) -> {
            if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("BankCode_", dsInit.getString("BankCode_"));
                dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                dsBook.setValue("InitExRate_", dsInit.getDouble("EndExRate_"));
                dsBook.setValue("EndExRate_", dsInit.getDouble("EndExRate_"));
            } else if (tar == null) {
                dsBook.edit();
                dsBook.setValue("InitAmount_", 0);
            } else {
                dsBook.edit();
                dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                dsBook.setValue("LocalInitAmount_", dsInit.getDouble("EndAmount_") * dsBook.getDouble("InitExRate_"));
            }
        });
        // 同步带入单据累计期初数
        sync = new SyncDataSet(dsBook, dsBuff, "BankCode_");
        // Second pass merges the enroll buffer: banks with no entries only recompute EndAmount_;
        // banks found only in the buffer get a new row starting from zero; banks in both add the
        // buffer's virtual net to InitAmount_ and then its movements.
        sync.execute((src, tar) -> {
            if (tar == null) {
                // 若未发生单据，则更新本期余额
                dsBook.edit();
                dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("InAmount_") - dsBook.getDouble("OutAmount_"));
            } else if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("BankCode_", dsBuff.getString("BankCode_"));
                // 期初金额没有 必须为0
                dsBook.setValue("InitAmount_", 0);
                // With InitAmount_ just set to 0, LocalInitAmount_ also comes out 0 whatever the
                // rate.
                dsBook.setValue("LocalInitAmount_", dsBook.getDouble("InitAmount_") * dsBook.getDouble("InitExRate_"));
                write(dsBook, dsBuff);
            } else {
                dsBook.edit();
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
                // E.g. an opening of 1000 plus a buffered net of 200 gives InitAmount_ 1200, and
                // with InitExRate_ 7 LocalInitAmount_ becomes 8400.
                dsBook.setValue("LocalInitAmount_", dsBook.getDouble("InitAmount_") * dsBook.getDouble("InitExRate_"));
                write(dsBook, dsBuff);
            }
        });
    }

    public void save() {
        if (dsBook != null) {
            // The hook runs as each row is posted during save, so every stored EndAmount_ passes
            // through Utils.roundTo with scale -2.
            dsBook.onBeforePost(ds -> {
                ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2));
            });
            // In preview-update mode nothing is written, but the rows are still cleared.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    // 加载累计期初余额
    private void loadInitAmount() {
        // The cached result is reused across calls until ready resets it.
        if (this.dsInit != null) {
            return;
        }
        dsInit = new MysqlQuery(this);
        dsInit.setMaximum(-1);
        // At the initial month, opening balances come from confirmed ac_bank_init records joined
        // to scmbank by bank name; later months take the previous month's EndAmount_ and
        // EndExRate_ from BankAmount.
        if (manage.getBookMonth().equals(manage.getInitMonth())) {
            dsInit.add("select ci.Name_ as BankCode_,ai.amount_ as EndAmount_ from %s ai ", "ac_bank_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.bank_name_=ci.Name_ ", "scmbank");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", getCorpNo(), manage.getBookMonth());
        } else {
            String lastMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select BankCode_,EndAmount_,EndExRate_ from %s ", "BankAmount");
            dsInit.add("where CorpNo_='%s' and YM_='%s'", getCorpNo(), lastMonth);
        }
        dsInit.open();
    }

    /**
     * Adds one entry's movements to the buffer row that enroll has located.
     */
    private void write(DataSet dsBuff, BankData data) {
        dsBuff.setValue("InAmount_", dsBuff.getDouble("InAmount_") + data.getInAmount());
        dsBuff.setValue("OutAmount_", dsBuff.getDouble("OutAmount_") + data.getOutAmount());
        dsBuff.setValue("LocalEndAmount_", dsBuff.getDouble("LocalEndAmount_") + data.getLocalEndAmount());
    }

    // 结算账目
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        // Adds buffered movements to the book row and recomputes the balance from scratch, e.g.
        // opening 1200 plus in 500 minus out 300 gives EndAmount_ 1400; LocalEndAmount_ is
        // accumulated, not recomputed.
        dsBook.setValue("InAmount_", dsBook.getDouble("InAmount_") + dsBuff.getDouble("InAmount_"));
        dsBook.setValue("OutAmount_", dsBook.getDouble("OutAmount_") + dsBuff.getDouble("OutAmount_"));
        dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_")
                + dsBook.getDouble("InAmount_")
                - dsBook.getDouble("OutAmount_"));
        dsBook.setValue("LocalEndAmount_", dsBook.getDouble("LocalEndAmount_") + dsBuff.getDouble("LocalEndAmount_"));
    }
}
