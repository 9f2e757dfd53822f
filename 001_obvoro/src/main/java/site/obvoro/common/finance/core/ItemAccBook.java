/*
 * Posts accounting-item entries into monthly balance rows of ac_accounting_amount, keyed by item
 * code and account code. enroll checks each ItemAccData against the account list in dsList and
 * adds its signed amount to one buffer row per item and account; virtual entries feed the opening
 * amount instead of the debit and credit columns. update loads the existing rows for the book
 * month, and the previous month's closing balances when some pair has no row yet, then merges the
 * buffer in and recomputes each closing balance from the account's direction. save writes the
 * batch unless the manager runs a preview.
 */
package site.obvoro.common.finance.core;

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

import site.obvoro.common.admin.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.finance.entity.TAccType;

/**
 * 核算项目记帐
 */
@LastModified(name = "王明", date = "2023-11-23")
public class ItemAccBook extends Handle implements UpdateBook {
    private IBookManage manage;
    // 待记账的汇总数据
    private DataSet dsBuff;
    /**
     * Account list with parent code, code as AccCode_, direction DrCr_ and Type_; it is kept
     * across ready calls, fully loaded in batch mode, and otherwise filled one account at a time
     * by enroll.
     */
    private MysqlQuery dsList;
    private MysqlQuery dsBook;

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
        // Unlike the account list, the buffer is replaced on every call, so each ready starts an
        // empty batch.
        dsBuff = new DataSet();
        if (this.dsList == null) {
            dsList = new MysqlQuery(this);
            if (manage.isBatchMode()) {
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2");
                dsList.add("where CorpNo_='%s' ", this.getCorpNo());
                dsList.open();
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws AccCodeNotFindException {
        ItemAccData data;
        if (dataItem instanceof ItemAccData itemAccData) {
            data = itemAccData;
        } else {
            return false;
        }
        // 判断科目是否存在
        if (manage.isBatchMode()) {
            if (!dsList.locate("AccCode_", data.getAccCode()))
                throw new AccCodeNotFindException(data.getAccCode());
        } else {
            StringBuffer sql = new StringBuffer();
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", this.getCorpNo()));
            sql.append(String.format("and Code_='%s'", escapeLiteral(data.getAccCode())));
            // The database is queried only when the code is not yet in dsList, and an attach
            // returning zero rows means the account does not exist. The later reads of DrCr_ and
            // Type_ use the dsList row that is current after this lookup.
            if (!dsList.locate("AccCode_", data.getAccCode()) && dsList.attach(sql.toString()) == 0)
                throw new AccCodeNotFindException(data.getAccCode());
        }
        // One buffer row per item code and account code pair; a new pair gets an empty row that
        // the amounts below add to.
        if (!dsBuff.locate("code_;acc_code_", data.getItemCode(), data.getAccCode())) {
            dsBuff.append();
            dsBuff.setValue("acc_code_", data.getAccCode());
            dsBuff.setValue("code_", data.getItemCode());
        }
        if (!virtual) {
            double amount;
            // The amount is positive when the entry's direction matches the account's DrCr_ and
            // negative otherwise.
            if (dsList.getBoolean("DrCr_") == data.getDrcr())
                amount = data.getAmount();
            else
                amount = -data.getAmount();
            // 按科目的借贷方向记入借方或贷方金额
            if (!dsList.getBoolean("DrCr_")) {
                // 如果损益科目以及凭证类型不为损益结转
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5)
                    dsBuff.setValue("profit_amount_", dsBuff.getDouble("profit_amount_") + amount);
                // Both columns grow by the raw entry amount: for an account whose DrCr_ is false,
                // a credit entry of 50 gives amount -50, and cr_amount_ minus -50 adds 50. Sums
                // are formatted with the pattern 0.##, keeping at most two decimals.
                if (dsList.getBoolean("DrCr_") == data.getDrcr())
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") + amount));
                else
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") - amount));
            } else {
                // 如果损益科目以及凭证类型不为损益结转
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5)
                    dsBuff.setValue("profit_amount_", dsBuff.getDouble("profit_amount_") + amount);
                // Mirror of the branch above for accounts whose DrCr_ is true: a matching entry
                // adds to cr_amount_, and an opposite one adds its raw amount to dr_amount_.
                if (dsList.getBoolean("DrCr_") == data.getDrcr())
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") + amount));
                else
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") - amount));
            }
        } else {
            double amount;
            if (dsList.getBoolean("DrCr_") == data.getDrcr())
                amount = data.getAmount();
            else
                amount = -data.getAmount();
            // Virtual entries touch neither debit nor credit; their signed amount goes to
            // init_amount_, which update adds only to book rows that already exist.
            dsBuff.setValue("init_amount_", dsBuff.getDouble("init_amount_") + amount);
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // 如果DsBuff为空则不用更新
        if (dsBuff.size() == 0)
            return;
        // 上个会计月
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        StringBuffer add = new StringBuffer();
        StringBuffer addTow = new StringBuffer();
        dsBuff.first();
        while (dsBuff.fetch()) {
            String code = escapeLiteral(dsBuff.getString("code_"));
            String accCode = escapeLiteral(dsBuff.getString("acc_code_"));
            // Each buffer row adds one OR term per month, e.g. two rows give (ym_=M and code_='I1'
            // and acc_code_='A1') or (ym_=M and code_='I2' and acc_code_='A2'). add uses the book
            // month and addTow the previous month, and the last row gets no trailing or.
            add.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", manage.getBookMonth(), code,
                    accCode, dsBuff.recNo() != dsBuff.size() ? "or " : ""));
            addTow.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", yearMonth, code, accCode,
                    dsBuff.recNo() != dsBuff.size() ? "or " : ""));
        }
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ac_accounting_amount");
        dsBook.add("where corp_no_='%s' ", manage.getCorpNo());
        dsBook.add("and (%s)", add);
        dsBook.open();
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select parent_code_,code_,acc_code_,end_amount_ from %s ", "ac_accounting_amount");
        dsInit.add("where corp_no_='%s'", this.manage.getCorpNo());
        dsInit.add("and (%s)", addTow);
        // The previous month's balances are read only when at least one buffered pair has no book
        // row yet; the loop opens dsInit once and stops.
        dsBuff.first();
        while (dsBuff.fetch()) {
            if (dsBook.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))) {
                continue;
            }
            // 如果期初数据为空则去获取期初余额
            dsInit.open();
            break;
        }
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "code_;acc_code_");
        // src is the book row and tar the buffer row; the body reads dsBuff and dsBook directly,
        // relying on the sync to leave them on the matched rows. dsBook was loaded only for
        // buffered keys, so a book row without a buffer row is treated as an error.
        sync.execute((src, tar) -> {
            if (tar == null)
                throw new WorkingException("不应该发生的事情！");
            if (src == null) {
                // The account is looked up again so that PCode_, AccCode_ and DrCr_ below come
                // from the right dsList row.
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_")))
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("code_", dsBuff.getString("code_"));
                dsBook.setValue("parent_code_", dsList.getString("PCode_"));
                dsBook.setValue("acc_code_", dsList.getString("AccCode_"));
                // 如果期初库有数据则等于期初库的数据，如果没有则为0
                if (dsInit.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))
                        && !AccGeneralInitYearMonth.isLtAccOpening(this, yearMonth)) {
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                } else {
                    dsBook.setValue("init_amount_", 0);
                }
                write(this.dsBook, this.dsBuff);
                // 借方科目余额为 期初+借方-贷方，贷方科目余额为 期初-借方+贷方
                if (!dsList.getBoolean("DrCr_")) {
                    // Example for an account whose DrCr_ is false: init 100, debit 40 and credit
                    // 10 give an end amount of 130, while the other direction would give 70.
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_")
                            - dsBook.getDouble("cr_amount_"));
                } else {
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_")
                            + dsBook.getDouble("cr_amount_"));
                }
                // Update user, time and a new GUID key are set only on new rows; the edit branch
                // leaves them as they were.
                dsBook.setValue("update_user_", manage.getUserCode());
                dsBook.setValue("update_time_", new Datetime());
                dsBook.setValue("update_key_", Utils.newGuid());
            } else {
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_")))
                    throw new WorkingException(String.format("accCode not find: %s", dsBuff.getString("acc_code_")));
                dsBook.edit();
                // For an existing row, the buffered init_amount_ from virtual entries is added to
                // the stored opening amount before the closing balance is recomputed.
                dsBook.setValue("init_amount_", dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"));
                write(this.dsBook, this.dsBuff);
                if (!this.dsList.getBoolean("DrCr_")) {
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_")
                            - dsBook.getDouble("cr_amount_"));
                } else {
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_")
                            + dsBook.getDouble("cr_amount_"));
                }
            }
        });
    }

    /**
     * Same escaping as for cash codes, e.g. a'b becomes a''b, so the value fits inside the quoted
     * SQL literals above.
     */
    private static String escapeLiteral(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds the buffered debit, credit and profit totals onto the current book row; the caller must
     * have put dsBook into append or edit first and recomputes end_amount_ afterwards.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("dr_amount_", dsBook.getDouble("dr_amount_") + dsBuff.getDouble("dr_amount_"));
        dsBook.setValue("cr_amount_", dsBook.getDouble("cr_amount_") + dsBuff.getDouble("cr_amount_"));
        dsBook.setValue("profit_amount_", dsBook.getDouble("profit_amount_") + dsBuff.getDouble("profit_amount_"));
    }

    @Override
    public void save() {
        // Rows are cleared whether or not they were saved, so a preview discards them.
        if (this.dsBook != null) {
            if (!this.manage.isPreviewUpdate())
                this.dsBook.save();
            dsBook.clear();
        }
    }

}
