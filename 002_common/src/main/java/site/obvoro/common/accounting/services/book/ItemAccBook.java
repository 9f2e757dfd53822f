/*
 * Accumulates voucher amounts per item code and account code, then merges them into the
 * ac_accounting_amount rows of the book month, together with a separate profit total. ready must
 * run before enroll because it creates the buffer, and update before save because it builds
 * dsBook. Account rows from AccType2, cached in dsList, give each account's parent code, direction
 * and Type_, which decide how amounts are signed and which count toward profit_amount_. New rows
 * open at the previous month's end balance unless the AccGeneralInitYearMonth check rules that
 * month out. Every row's end balance is recomputed from its opening, debit and credit totals.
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

import site.obvoro.common.accounting.config.TAccType;
import site.obvoro.common.accounting.other.AccCodeNotFindException;
import site.obvoro.common.accounting.services.book.data.ItemAccData;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;

/**
 * 每个会计科目金额更新
 * */
@LastModified(name = "张三", date = "2023-11-23")
public class ItemAccBook extends Handle implements UpdateBook {
    /**
     * Set by init; read for batch mode, corp, months and user throughout, so init must come first.
     */
    private BatchManager manage;
    /**
     * Buffer keyed by code_ (the item code) and acc_code_, holding dr_amount_, cr_amount_,
     * profit_amount_ and init_amount_ totals; every ready replaces it.
     */
    private DataSet dsBuff; // 模拟填充数据
    /**
     * Account cache kept across ready calls; loaded whole in batch mode, filled one account at a
     * time by enroll otherwise.
     */
    private MysqlQuery dsList; // 科目
    /**
     * Book rows for the book month, rebuilt by each update and written by save.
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
        if (dsList == null) {
            dsList = new MysqlQuery(this);
            // Only batch mode preloads every account of the corp; otherwise dsList starts empty.
            if (manage.isBatchMode()) {
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", 
                        "AccType2");
                dsList.add("where CorpNo_='%s' ", getCorpNo());
                dsList.open();
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws AccCodeNotFindException {
        // Items of any other type are left untouched and reported as not taken.
        if (!(dataItem instanceof ItemAccData)) {
            return false;
        }
        ItemAccData data = (ItemAccData) dataItem;

        if (manage.isBatchMode()) {
            // 批量模式
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                throw new AccCodeNotFindException(data.getAccCode());
            }
        } else {
            StringBuffer sql = new StringBuffer();
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", 
                    "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", quoted(getCorpNo())));
            sql.append(String.format("and Code_='%s'", quoted(data.getAccCode())));
            // This query runs only when locate misses; an attach result of 0 means the corp has no
            // such account.
            if (!dsList.locate("AccCode_", data.getAccCode()) && dsList.attach(sql.toString()) == 0) {
                throw new AccCodeNotFindException(data.getAccCode());
            }
        }

        // Entries whose account type is the TAccType constant 损益结转凭证 never count toward
        // profit_amount_.
        boolean isProfit = data.getAccType() == TAccType.损益结转凭证.ordinal();

        // One buffer row per item code and account code pair; the cursor stays on it for the steps
        // below.
        if (!dsBuff.locate("code_;acc_code_", data.getItemCode(), data.getAccCode())) {
            dsBuff.append();
            dsBuff.setValue("acc_code_", data.getAccCode());
            dsBuff.setValue("code_", data.getItemCode());
        }
        if (!virtual) {
            // 凭证科目方向与配置方向相同为正，反之为负
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr() ? data.getAmount() : -data.getAmount();
            // On both sides the entry's raw amount lands in the column of its own side: amount is
            // negative for an opposite-side entry and is subtracted there, so a credit entry of 50
            // on a debit-direction account gives amount -50 and raises cr_amount_ by 50; sums are
            // rounded with the "0.##" pattern.
            if (!dsList.getBoolean("DrCr_")) {
                // For accounts whose Type_ is 5, profit_amount_ takes the signed amount, growing
                // with entries on the account's side and shrinking with opposite ones.
                if (!isProfit && dsList.getInt("Type_") == 5)
                    dsBuff.setValue("profit_amount_", dsBuff.getDouble("profit_amount_") + amount);
                if (dsList.getBoolean("DrCr_") == data.getDrcr())
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") + amount));
                else
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") - amount));
            } else {
                if (!isProfit && dsList.getInt("Type_") == 5)
                    dsBuff.setValue("profit_amount_", dsBuff.getDouble("profit_amount_") + amount);
                if (dsList.getBoolean("DrCr_") == data.getDrcr())
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") + amount));
                else
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") - amount));
            }
        } else {
            // 虚拟数据为本期初始金额
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr() ? data.getAmount() : -data.getAmount();
            // Virtual entries build the opening amount, signed against the account's direction in
            // the same way.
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
        // The month before dateFrom; used both to load last month's end balances and for the
        // opening check in the sync.
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        StringBuffer add = new StringBuffer();
        StringBuffer addTow = new StringBuffer();
        dsBuff.first();
        // Builds OR-joined filters for the book month and the previous month; the "or " is left
        // off the last row, so two rows give "(…) or (…) ".
        while (dsBuff.fetch()) {
            String code = quoted(dsBuff.getString("code_"));
            String accCode = quoted(dsBuff.getString("acc_code_"));
            add.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", manage.getBookMonth(), code,
                    accCode, dsBuff.recNo() != dsBuff.size() ? "or " : ""));
            addTow.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", yearMonth, code, accCode,
                    dsBuff.recNo() != dsBuff.size() ? "or " : ""));
        }

        //查询数据库中当前所有科目的数据
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        // 批量保存
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ac_accounting_amount");
        dsBook.add("where corp_no_='%s' ", manage.getCorpNo());
        dsBook.add("and (%s)", add);
        dsBook.open();

        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select parent_code_,code_,acc_code_,end_amount_ from %s ", "ac_accounting_amount");
        dsInit.add("where corp_no_='%s'", manage.getCorpNo());
        dsInit.add("and (%s)", addTow);
        dsBuff.first();
        // The previous month is loaded only if some buffer row has no book row yet, the only case
        // that reads dsInit.
        while (dsBuff.fetch()) {
            if (!dsBook.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))) {
                dsInit.open();
                break;
            }
        }

        // Pairs book and buffer rows on code_ and acc_code_; the callback works through the dsBuff
        // and dsBook cursors rather than through src and tar.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "code_;acc_code_");
        sync.execute((src, tar) -> {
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

                // The previous month's end balance carries over only when that month has a row and
                // isLtAccOpening returns false for it; otherwise the opening is 0.
                if (dsInit.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))
                        && !AccGeneralInitYearMonth.isLtAccOpening(this, yearMonth)) {
                    // 获取上期期末余额
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                } else {
                    // 把余额清0
                    dsBook.setValue("init_amount_", 0);
                }
                // 更新借贷方金额
                write(dsBook, dsBuff);
                // 依据借贷方向重新计算期末余额
                if (!dsList.getBoolean("DrCr_")) {
                    // A credit-direction account with init 200, dr 50 and cr 80 ends at 230; a
                    // debit-direction one with the same totals ends at 170.
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_")
                                    - dsBook.getDouble("cr_amount_"));
                } else {
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_")
                                    + dsBook.getDouble("cr_amount_"));
                }
                // The update_ audit fields are stamped only on newly created rows.
                dsBook.setValue("update_user_", manage.getUserCode());
                dsBook.setValue("update_time_", new Datetime());
                dsBook.setValue("update_key_", Utils.newGuid());
            } else {
                // A missing account here raises WorkingException with the code in its message, not
                // the AccCodeNotFindException used for new rows.
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_"))) {
                    throw new WorkingException(String.format("accCode not find: %s", 
                            dsBuff.getString("acc_code_")));
                }
                // 将修改后的缓存合并到账本中
                dsBook.edit();
                // Virtual opening amounts from enroll are added to the stored opening balance.
                dsBook.setValue("init_amount_", dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"));

                write(dsBook, dsBuff);
                // The end balance is recomputed from the merged totals by the same direction rule
                // as for new rows.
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
     * Doubles backslashes and single quotes for a single-quoted SQL literal, so a'b becomes a''b;
     * null comes back as null.
     */
    private static String quoted(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // 写入借贷及损益金额数据
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        // Adds the buffered debit, credit and profit totals onto the current dsBook record, which
        // must already be in append or edit state.
        dsBook.setValue("dr_amount_", dsBook.getDouble("dr_amount_") + dsBuff.getDouble("dr_amount_"));
        dsBook.setValue("cr_amount_", dsBook.getDouble("cr_amount_") + dsBuff.getDouble("cr_amount_"));
        dsBook.setValue("profit_amount_", dsBook.getDouble("profit_amount_") + dsBuff.getDouble("profit_amount_"));
    }

    @Override
    public void save() {
        if (dsBook != null) {
            // Preview runs skip the write; clear empties dsBook in both cases.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

}
