/*
 * Posts ObjAccData entries into monthly balances kept per accounting object and account code in
 * the table ac_accounting_obj_amount. The book manager must call init first, then ready, then
 * enroll once per entry, then update and save. enroll only adds amounts into the in-memory dsBuff.
 * update merges those totals into the book month's rows and takes the opening amount of a missing
 * row from the previous month's closing amount. dsList caches account definitions (parent code,
 * direction flag, type), and both enroll and update use it to find an account's direction.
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

@LastModified(name = "王明", date = "2023-11-23")
public class ObjAccBook extends Handle implements UpdateBook {
    private IBookManage manage;
    /**
     * One row per object code and account code pair, holding dr_amount_, cr_amount_,
     * profit_amount_ and init_amount_ from enrolled entries; it is recreated on each ready call.
     */
    private DataSet dsBuff;
    /**
     * Account definitions. They are built once and kept across ready calls, loaded in full in
     * batch mode and otherwise added one account at a time by enroll.
     */
    private MysqlQuery dsList;
    /**
     * Book-month rows, opened by update and then written or discarded by save.
     */
    private MysqlQuery dsBook;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        // A fresh buffer on each run, so totals from an earlier update are not carried over.
        dsBuff = new DataSet();
        // dsList outlives later ready calls, so accounts already looked up stay cached.
        if (dsList == null) {
            dsList = new MysqlQuery(this);
            // 批量模式下一次性载入全部科目数据，以提高运行速度
            if (manage.isBatchMode()) {
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2");
                dsList.add("where CorpNo_='%s' ", getCorpNo());
                dsList.open();
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws AccCodeNotFindException {
        // Any other entry type gets false and is not booked here.
        if (!(dataItem instanceof ObjAccData data))
            return false;

        // 根据是否为批量模式，取不同的数据源来判断科目是否存在
        if (manage.isBatchMode()) {
            // Locating moves dsList's current record onto the account, and the DrCr_ and Type_
            // reads below depend on that.
            if (!dsList.locate("AccCode_", data.getAccCode()))
                throw new AccCodeNotFindException(data.getAccCode());
        } else {
            StringBuffer sql = new StringBuffer();
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", getCorpNo()));
            sql.append(String.format("and Code_='%s'", escapeSql(data.getAccCode())));
            // The cache is checked first, and the database is queried only for an account not yet
            // cached; if attach returns 0, no account row matched for this company.
            if (!dsList.locate("AccCode_", data.getAccCode()) && dsList.attach(sql.toString()) == 0)
                throw new AccCodeNotFindException(data.getAccCode());
        }

        // Finds or creates the buffer row for this object and account pair, so repeated entries
        // for the same pair add up in one row.
        if (!dsBuff.locate("code_;acc_code_", data.getObjCode(), data.getAccCode())) {
            dsBuff.append();
            dsBuff.setValue("acc_code_", data.getAccCode());
            dsBuff.setValue("code_", data.getObjCode());
        }
        // Real entries add to the period movements; virtual entries only build up the opening
        // amount.
        if (!virtual) {
            double amount;
            // The amount keeps its sign when the entry's direction equals the account's DrCr_ flag
            // and is negated otherwise, then it is rounded to at most two decimals.
            if (dsList.getBoolean("DrCr_") == data.getDrcr())
                amount = Double.parseDouble(Utils.formatFloat("0.##", data.getAmount()));
            else
                amount = Double.parseDouble(Utils.formatFloat("0.##", -data.getAmount()));
            // Each branch adds the unsigned original amount to one side. With DrCr_ false and an
            // entry of 10, a matching direction adds 10 to dr_amount_, while a mismatch makes
            // amount -10 and subtracting -10 adds 10 to cr_amount_; with DrCr_ true the sides
            // swap.
            if (!dsList.getBoolean("DrCr_")) {
                // 统计损益类科目的损益金额（损益结转凭证除外）
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {
                    dsBuff.setValue("profit_amount_", dsBuff.getDouble("profit_amount_") + amount);
                }

                // 与科目方向相同时计入借方发生额
                if (dsList.getBoolean("DrCr_") == data.getDrcr()) {
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") + amount));
                } else { // 与科目方向相反时计入贷方发生额
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") - amount));
                }
            } else {
                // 统计损益类科目的损益金额（损益结转凭证除外）
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {
                    dsBuff.setValue("profit_amount_", dsBuff.getDouble("profit_amount_") + amount);
                }

                // 与科目方向相同时计入贷方发生额
                if (dsList.getBoolean("DrCr_") == data.getDrcr()) {
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") + amount));
                } else { // 与科目方向相反时计入借方发生额
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") - amount));
                }
            }
        } else {
            // Virtual amounts are signed the same way but are not rounded.
            double amount;
            if (dsList.getBoolean("DrCr_") == data.getDrcr())
                amount = data.getAmount();
            else
                amount = -data.getAmount();
            dsBuff.setValue("init_amount_", dsBuff.getDouble("init_amount_") + amount);
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // If nothing was enrolled, no query runs and dsBook stays unset, so save has nothing to
        // do.
        if (dsBuff.size() == 0)
            return;

        // The month before the run's start date, used to find last period's closing amounts.
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        // 拼接记帐月份与上月的查询条件
        StringBuffer add = new StringBuffer();
        StringBuffer addTow = new StringBuffer();
        dsBuff.first();
        // Builds one OR condition per buffered pair and leaves the trailing "or " off the last
        // record, where recNo equals size; two pairs give "(...) or (...) ".
        while (dsBuff.fetch()) {
            String code = escapeSql(dsBuff.getString("code_"));
            String accCode = escapeSql(dsBuff.getString("acc_code_"));
            add.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s",
                    manage.getBookMonth(), code, accCode, dsBuff.recNo() != dsBuff.size() ? "or " : ""));
            addTow.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", yearMonth, code, accCode,
                    dsBuff.recNo() != dsBuff.size() ? "or " : ""));
        }

        {// 寻找记帐月份的数据是否存在
            // Loads only the book-month rows of the buffered pairs, so every loaded row has a
            // partner in dsBuff.
            dsBook = new MysqlQuery(this);
            dsBook.setMaximum(-1);
            dsBook.setBatchSave(true);
            dsBook.add("select * from %s", "ac_accounting_obj_amount");
            dsBook.add("where corp_no_='%s' ", manage.getCorpNo());
            dsBook.add("and (%s)", add);
            dsBook.open();
        }
        // 如果记帐月份中有数据未查询到，则查询上月数据
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select parent_code_,code_,acc_code_,end_amount_ from %s ", "ac_accounting_obj_amount");
        dsInit.add("where corp_no_='%s'", manage.getCorpNo());
        dsInit.add("and (%s)", addTow);
        dsBuff.first();
        // The previous-month query runs only if some buffered pair has no book-month row. dsInit
        // is read only in the src == null branch, which arises only for such pairs, so it is open
        // whenever it is read.
        while (dsBuff.fetch()) {
            if (!dsBook.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))) {
                dsInit.open();
                break;
            }
        }

        // Matches dsBook rows (src) to dsBuff rows (tar) by object and account code; the callback
        // reads the pair from dsBuff's current record.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "code_;acc_code_");
        sync.execute((src, tar) -> {
            if (tar == null) {
                // A book row without a buffer row should not arise, since dsBook was filtered to
                // the buffered pairs.
                throw new WorkingException("不应该发生的事情！");
            } else if (src == null) {// 如果不存在当前科目当前月份的数据
                // Moves dsList onto the account, so PCode_, AccCode_ and DrCr_ below belong to it.
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_")))
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("code_", dsBuff.getString("code_"));
                dsBook.setValue("parent_code_", dsList.getString("PCode_"));
                dsBook.setValue("acc_code_", dsList.getString("AccCode_"));
                // 如果上期数据存在，且上月不早于开账年月，则以上期期末金额作为期初金额
                if (dsInit.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))
                        && !AccGeneralInitYearMonth.isLtAccOpening(this, yearMonth)) {
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                } else {
                    dsBook.setValue("init_amount_", 0);
                }
                // 批量累计发生数
                write(dsBook, dsBuff);
                // end_amount_ is init + dr - cr when DrCr_ is false and init - dr + cr when it is
                // true; for example init 100, dr 30 and cr 20 give 110 or 90.
                if (!dsList.getBoolean("DrCr_"))
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_") - dsBook.getDouble("cr_amount_"));
                else
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_") + dsBook.getDouble("cr_amount_"));

                // Audit fields are set only on new rows; edited rows keep their earlier values.
                dsBook.setValue("update_user_", manage.getUserCode());
                dsBook.setValue("update_time_", new Datetime());
                dsBook.setValue("update_key_", Utils.newGuid());
            } else {
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_")))
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));

                dsBook.edit();
                // Existing rows add the buffered virtual opening amount to their stored opening
                // amount before the movements are added.
                dsBook.setValue("init_amount_", dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"));
                write(dsBook, dsBuff);
                if (!dsList.getBoolean("DrCr_"))
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_") - dsBook.getDouble("cr_amount_"));
                else
                    dsBook.setValue("end_amount_",
                            dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_") + dsBook.getDouble("cr_amount_"));
            }
        });

    }

    /**
     * Doubles backslashes and single quotes so a code can sit inside a quoted SQL literal, so O'K
     * becomes O''K; null is returned as null.
     */
    private static String escapeSql(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds the buffered debit, credit and profit totals to the book row's current values, for both
     * new and edited rows.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("dr_amount_", dsBook.getDouble("dr_amount_") + dsBuff.getDouble("dr_amount_"));
        dsBook.setValue("cr_amount_", dsBook.getDouble("cr_amount_") + dsBuff.getDouble("cr_amount_"));
        dsBook.setValue("profit_amount_",
                dsBook.getDouble("profit_amount_") + dsBuff.getDouble("profit_amount_"));
    }

    @Override
    public void save() {
        // dsBook stays null until an update has opened it.
        if (dsBook != null) {
            // In preview mode the pending changes are not saved, and dsBook is cleared afterwards
            // in either case.
            if (!manage.isPreviewUpdate())
                dsBook.save();
            dsBook.clear();
        }
    }
}
