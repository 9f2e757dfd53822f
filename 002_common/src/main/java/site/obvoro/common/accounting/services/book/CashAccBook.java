/*
 * Accumulates voucher amounts per cash code and account code in an in-memory buffer, then merges
 * them into the ac_accounting_cash_amount rows of the book month. ready must run before enroll
 * because it creates dsBuff, and update must run before save because it builds dsBook. enroll
 * fills dsBuff, update loads the matching book rows into dsBook and folds the buffer into them,
 * and save writes dsBook out. Account rows from AccType2, cached in dsList, supply each row's
 * parent code and the balance direction that decides signs and end balances. Rows created for the
 * first time open at the previous month's end balance.
 */
package site.obvoro.common.accounting.services.book;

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

import site.obvoro.common.accounting.other.AccCodeNotFindException;
import site.obvoro.common.accounting.services.book.data.CashAccData;
import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 每个会计科目金额更新
 * */
@LastModified(name = "张三", date = "2023-11-23")
public class CashAccBook extends Handle implements UpdateBook {
    /**
     * Set by init; every other method reads batch mode, corp, months or user from it, so init must
     * come first.
     */
    private BatchManager manage;
    /**
     * Buffer rows are keyed by code_ and acc_code_ and hold the dr_amount_, cr_amount_ and
     * init_amount_ totals of one run; each ready replaces it with an empty set.
     */
    private DataSet dsBuff; // 模拟填充数据
    /**
     * Account cache built once and kept across ready calls; it holds the whole corp's accounts in
     * batch mode, or only the accounts enroll has attached otherwise.
     */
    private MysqlQuery dsList; // 科目
    /**
     * Book rows for the book month, created by each update and written by save.
     */
    private MysqlQuery dsBook; // 更新至账本数据

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        // Gives this handle the batch's session, which getCorpNo and the queries created with this
        // as their handle depend on.
        this.setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        dsBuff = new DataSet();
        // In non-batch mode dsList stays empty here, and enroll fetches each account the first
        // time it is needed.
        if (dsList == null) {
            dsList = new MysqlQuery(this);
            if (manage.isBatchMode()) {
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_ from %s ", 
                        "AccType2");
                dsList.add("where CorpNo_='%s' ", getCorpNo());
                dsList.open();
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws AccCodeNotFindException {
        // Items of any other type are left untouched and reported as not taken.
        if (!(dataItem instanceof CashAccData)) {
            return false;
        }
        CashAccData data = (CashAccData) dataItem;

        if (manage.isBatchMode()) {
            // 批量模式
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                throw new AccCodeNotFindException(data.getAccCode());
            }
        } else {
            // This single-account query runs only when locate misses; an attach result of 0 means
            // the corp has no account with this code.
            StringBuffer sql = new StringBuffer();
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_ from %s ", 
                    "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", quoted(getCorpNo())));
            sql.append(String.format("and Code_='%s'", quoted(data.getAccCode())));
            if (!dsList.locate("AccCode_", data.getAccCode()) && dsList.attach(sql.toString()) == 0) {
                throw new AccCodeNotFindException(data.getAccCode());
            }
        }
        // One buffer row per cash code and account code pair; locate or append leaves the cursor
        // on it, so the steps below add to that row.
        if (!dsBuff.locate("code_;acc_code_", data.getCashCode(), data.getAccCode())) {
            dsBuff.append();
            dsBuff.setValue("acc_code_", data.getAccCode());
            dsBuff.setValue("code_", data.getCashCode());
        }
        if (!virtual) {
            // 凭证金额按凭证借贷方向计入对应发生额
            double amount = data.getAmount();
            // The amount lands in the column matching the entry's own side, so debit and credit
            // totals are kept separately for every account.
            if (!data.getDrcr()) {
                dsBuff.setValue("dr_amount_", dsBuff.getDouble("dr_amount_") + amount);
            } else {
                dsBuff.setValue("cr_amount_", dsBuff.getDouble("cr_amount_") + amount);
            }
        } else {
            // 虚拟数据为本期初始金额
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr() ? data.getAmount() : -data.getAmount();
            // Opening amounts are signed against the account's own direction from the dsList
            // record found above: an entry of 100 on the account's side adds 100, one on the
            // opposite side subtracts 100.
            dsBuff.setValue("init_amount_", dsBuff.getDouble("init_amount_") + amount);
        }
        return true;
    }

    @Override
    public void update() throws DataException {
        // With an empty buffer no query is run and dsBook is not rebuilt.
        if (dsBuff.size() == 0) {
            return;
        }

        StringBuffer add = new StringBuffer();
        StringBuffer addTow = new StringBuffer();
        dsBuff.first();
        // Builds two OR-joined filters, one for the book month and one for the month before
        // dateFrom; recNo differs from size on every row but the last, so two rows give "(…) or
        // (…) " with no trailing or.
        while (dsBuff.fetch()) {
            String code = quoted(dsBuff.getString("code_"));
            String accCode = quoted(dsBuff.getString("acc_code_"));
            add.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", manage.getBookMonth(), code,
                    accCode, dsBuff.recNo() != dsBuff.size() ? "or " : ""));
            addTow.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s",
                    manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth(), code, accCode,
                    dsBuff.recNo() != dsBuff.size() ? "or " : ""));
        }

        //查询数据库中当前所有科目的数据
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        // 批量保存
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ac_accounting_cash_amount");
        dsBook.add("where corp_no_='%s' ", manage.getCorpNo());
        dsBook.add("and (%s)", add);
        dsBook.open();

        // 查询上月数据，获取初始余额
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select parent_code_,code_,acc_code_,end_amount_ from %s ", "ac_accounting_cash_amount");
        dsInit.add("where corp_no_='%s'", manage.getCorpNo());
        dsInit.add("and (%s)", addTow);
        // The previous month is queried only when at least one buffer row has no book row yet,
        // which is the only case that reads dsInit.
        dsBuff.first();
        while (dsBuff.fetch()) {
            if (!dsBook.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))) {
                dsInit.open();
                break;
            }
        }
        // Pairs book rows with buffer rows on code_ and acc_code_; the callback reads the buffer
        // through dsBuff's cursor and writes through dsBook's cursor rather than through src and
        // tar.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "code_;acc_code_");
        sync.execute((src, tar) -> {
            // A pair without a buffer row is treated as impossible and stops the update.
            if (tar == null) {
                throw new WorkingException(Lang.as("不应该发生的事情！"));
            }
            if (src == null) {
                // 从账套中没有查询到,创建数据
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_"))) {
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));
                }
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("code_", dsBuff.getString("code_"));
                dsBook.setValue("parent_code_", dsList.getString("PCode_"));
                dsBook.setValue("acc_code_", dsList.getString("AccCode_"));

                // The opening balance carries over the previous month's end_amount_ for the same
                // pair, or is 0 when that month has no row.
                if (dsInit.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))) {
                    // 获取上期期末余额
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                } else {
                    // 把余额清0
                    dsBook.setValue("init_amount_", 0);
                }
                // 更新借贷方金额(统计本月借贷发生额)
                write(dsBook, dsBuff);
                // 依据借贷方向重新计算期末余额
                if (!dsList.getBoolean("DrCr_")) {
                    // Debit-direction accounts (DrCr_ false) end at init + dr - cr and
                    // credit-direction ones at init - dr + cr; with init 100, dr 30 and cr 10 that
                    // gives 120 or 80.
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_")
                                    - dsBook.getDouble("cr_amount_"));
                } else {
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_")
                                    + dsBook.getDouble("cr_amount_"));
                }
                // The update_ audit fields are stamped only on newly created rows; the edit branch
                // below leaves them as stored.
                dsBook.setValue("update_user_", manage.getUserCode());
                dsBook.setValue("update_time_", new Datetime());
                dsBook.setValue("update_key_", Utils.newGuid());
            } else {
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_"))) {
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));
                }

                // 将修改后的缓存合并到账本中
                dsBook.edit();
                // Virtual opening amounts gathered by enroll are added to the stored opening
                // balance here.
                dsBook.setValue("init_amount_", dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"));

                write(dsBook, dsBuff);
                // The end balance is recomputed from the merged totals, so it stays in step with
                // init, dr and cr after each run.
                if (!dsList.getBoolean("DrCr_")) {
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_")
                                    - dsBook.getDouble("cr_amount_"));
                } else {
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_")
                                    + dsBook.getDouble("cr_amount_"));
                }
            }
        });
    }

    /**
     * Escapes text for a single-quoted SQL literal by doubling backslashes and single quotes, so
     * a'b becomes a''b; null comes back as null.
     */
    private static String quoted(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // 写入数据
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        // Adds the buffered debit and credit totals onto the current dsBook record, which the
        // caller has already put into append or edit state.
        dsBook.setValue("dr_amount_", dsBook.getDouble("dr_amount_") + dsBuff.getDouble("dr_amount_"));
        dsBook.setValue("cr_amount_", dsBook.getDouble("cr_amount_") + dsBuff.getDouble("cr_amount_"));
    }

    @Override
    public void save() {
        if (dsBook != null) {
            // In preview mode the computed rows are not written; clear runs in both cases,
            // emptying dsBook after every save.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

}
