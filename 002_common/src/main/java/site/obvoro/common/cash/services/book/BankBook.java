/*
 * Updates monthly bank balances (BankAmount) for a BatchManager run. ready resets an in-memory
 * buffer and, in batch mode at the opening month, stops if unconfirmed opening entries exist.
 * enroll adds each BankData item into one buffer row per bank code. update loads this month's
 * BankAmount rows for those banks, plus last month's closing figures or the confirmed opening
 * balances, and merges the buffer into them. save rounds the closing amounts, writes them unless
 * the run is a preview, and clears the rows.
 */
package site.obvoro.common.cash.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cash.services.book.data.BankData;

@LastModified(name = "王明", date = "2024-02-20")
public class BankBook extends Handle implements UpdateBook {
    private BatchManager manage;
    private MysqlQuery dsBook;
    /**
     * Buffer with one row per bank code, holding the summed in/out amounts, the local amount, the
     * latest rate and the virtual opening amount.
     */
    private DataSet dsBuff;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        this.setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() throws WorkingException {
        // 预备账修正缓存结构
        dsBuff = new DataSet();

        // 如非批量模式，不需要执行以下代码
        if (!manage.isBatchMode()) {
            return;
        }

        // 若存在金额不为0且未确认的财务期初开帐记录，则不允许回算
        if (manage.isBatchMode() && manage.getBookMonth().equals(manage.getInitMonth())) {
            MysqlQuery ds = new MysqlQuery(this);
            ds.setMaximum(1);
            ds.add("select * from %s", "ac_cp_init");
            ds.add("where corp_no_='%s'", getCorpNo());
            ds.add("and final_=0 and amount_<>0");
            ds.add("and ym_=%s", manage.getBookMonth());
            ds.setMaximum(1);
            ds.open();
            if (ds.size() > 0) {
                throw new WorkingException(Lang.as("财务期初开帐记录未确认， 无法回算！"));
            }
        }
    }

    // 分析数据
    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        // Items that are not BankData are refused with false, so the manager can offer them to
        // other books.
        if (!(dataItem instanceof BankData data)) {
            return false;
        }

        // 开始分析日志，加入dsBuff中
        if (!dsBuff.locate("BankCode_", data.getBankCode())) {
            dsBuff.append();
            dsBuff.setValue("BankCode_", data.getBankCode());
        }
        if (!virtual) {
            write(dsBuff, data);
        } else {
            // Virtual items only shift the opening amount by their net flow, e.g. in 100 and out
            // 30 add 70 to InitAmount_.
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + data.getInAmount() - data.getOutAmount());
        }
        return true;
    }

    // 更新数据
    @Override
    public void update() throws DataException {
        //没有数据直接跳过
        if (dsBuff.size() == 0) {
            return;
        }

        // 记录当前内存中的银行代码到sql中
        StringBuffer sql = new StringBuffer();
        // Builds a quoted, comma-separated list of bank codes, for example 'A','B','C'. No comma
        // is added after the last row, because its recNo equals size.
        dsBuff.first();
        while (dsBuff.fetch()) {
            sql.append(quote(dsBuff.getString("BankCode_")));
            if (dsBuff.recNo() != dsBuff.size()) {
                sql.append(",");
            }
        }

        //创建dsBook对本月银行资料进行查询
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        // Batch saving holds the edits until save() posts them together.
        dsBook.setBatchSave(true); // 重要
        dsBook.add("select * from %s", "BankAmount");
        dsBook.add("where CorpNo_='%s'", getCorpNo());
        dsBook.add("and YM_='%s' ", manage.getBookMonth());
        dsBook.add("and BankCode_ in (%s)", sql);
        dsBook.open();

        // 记录上月银行信息，用于银行结余期初与汇率
        MysqlQuery dsInit = new MysqlQuery(this);
        dsInit.setMaximum(-1);

        //如果当前日期为期初开帐日期，则读取的是ac_bank_init里的数据
        if (manage.getBookMonth().equals(manage.getInitMonth())) {
            dsInit.add("select ci.Name_ as BankCode_,ai.amount_ as EndAmount_");
            dsInit.add("from %s ai", "ac_bank_init");
            // Only balances with final_=1 are used, and bank names are matched to the bank
            // master's Name_.
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.bank_name_=ci.Name_ ",
                    "scmbank");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1",
                    getCorpNo(), manage.getBookMonth());
            dsInit.add("and ci.Name_ in(%s)", sql);
        }
        //如果不是期初开帐日期，则读取上一月的BankAmount数据
        else {
            // The previous month comes from the manager's start date minus one month.
            String lastMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select BankCode_,EndAmount_,EndExRate_ from %s ", "BankAmount");
            dsInit.add("where CorpNo_='%s' and YM_='%s' ", getCorpNo(), lastMonth);
            dsInit.add("and BankCode_ in(%s)", sql);
        }
        dsInit.open();

        // dsBook was queried only for codes in dsBuff, so each book row has a buffer row; a
        // missing buffer row means inconsistent data and aborts.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "BankCode_");
        sync.execute((src, tar) -> {
            if (tar == null) {
                throw new WorkingException(Lang.as("不应该存在的现象"));
            }
            if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("BankCode_", dsBuff.getString("BankCode_"));
                if (dsInit.locate("BankCode_", dsBuff.getString("BankCode_"))) {
                    dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                    // The opening-month query returns no EndExRate_, so in that month the rate
                    // comes from the last buffered item instead.
                    double initExRate = manage.getBookMonth().equals(manage.getInitMonth())
                            ? dsBuff.getDouble("EndExRate_") : dsInit.getDouble("EndExRate_");
                    dsBook.setValue("InitExRate_", initExRate);
                    dsBook.setValue("EndExRate_", initExRate);
                } else {
                    // With no prior record, both rates come from the buffered items and the
                    // opening amount is left as the new row holds it.
                    dsBook.setValue("InitExRate_", dsBuff.getDouble("EndExRate_"));
                    dsBook.setValue("EndExRate_", dsBuff.getDouble("EndExRate_"));
                }
                // The local opening amount is the opening amount times the opening rate, e.g. 1000
                // × 7.1 = 7100.
                dsBook.setValue("LocalInitAmount_", dsBook.getDouble("InitAmount_") * dsBook.getDouble("InitExRate_"));
                write(dsBook, dsBuff);
            } else {
                dsBook.edit();
                // An existing row keeps its stored opening amount and adds the buffered virtual
                // amount to it.
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
                dsBook.setValue("LocalInitAmount_", dsBook.getDouble("InitAmount_") * dsBook.getDouble("InitExRate_"));
                write(dsBook, dsBuff);
            }
        });
    }

    @Override
    public void save() {
        if (dsBook != null) {
            dsBook.onBeforePost(ds -> {
                // Closing amounts are rounded to two decimals just before each row is posted.
                ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2));
            });
            if (!this.manage.isPreviewUpdate()) {
                dsBook.save();
            }
            // Rows are cleared even in preview mode, so previewed changes are dropped.
            dsBook.clear();
        }
    }

    private static String quote(String value) {
        // Null becomes an empty literal. Backslashes are doubled first, then single quotes, so
        // O'Neil gives 'O''Neil'.
        String text = value == null ? "" : value;
        return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    // 填入到缓存内容
    private void write(DataSet dsBuff, BankData data) {
        dsBuff.setValue("InAmount_", dsBuff.getDouble("InAmount_") + data.getInAmount());
        dsBuff.setValue("OutAmount_", dsBuff.getDouble("OutAmount_") + data.getOutAmount());
        dsBuff.setValue("LocalEndAmount_", dsBuff.getDouble("LocalEndAmount_") + data.getLocalEndAmount());
        // The rate is overwritten, not summed, so the last enrolled item's rate remains.
        dsBuff.setValue("EndExRate_", data.getEndExRate());
    }

    // 填入到预备账
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("InAmount_", dsBook.getDouble("InAmount_") + dsBuff.getDouble("InAmount_"));
        dsBook.setValue("OutAmount_", dsBook.getDouble("OutAmount_") + dsBuff.getDouble("OutAmount_"));
        // The closing amount is recomputed from totals each time, e.g. 1000 + 500 − 200 = 1300.
        dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("InAmount_")
                - dsBook.getDouble("OutAmount_"));
        dsBook.setValue("LocalEndAmount_", dsBook.getDouble("LocalEndAmount_") + dsBuff.getDouble("LocalEndAmount_"));
    }
}
