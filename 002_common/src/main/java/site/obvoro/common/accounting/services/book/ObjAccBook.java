/*
 * Posts ledger amounts per object and accounting-subject pair into the monthly table
 * ac_accounting_obj_amount. The batch manager calls init, then ready, then enroll for each item,
 * then update and save. enroll checks the subject against AccType2 and adds the signed amounts
 * into dsBuff, one row per object and subject. update loads the month's existing rows into dsBook,
 * opens last month's balances only when a new row is needed, and merges dsBuff into dsBook. dsList
 * must still point at the right subject when its DrCr_ and Type_ are read.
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
import site.obvoro.common.accounting.services.book.data.ObjAccData;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;

@LastModified(name = "王小明", date = "2023-11-23")
public class ObjAccBook extends Handle implements UpdateBook {
    /**
     * Supplies the session, corp, book month, start date and the batch and preview flags used
     * throughout.
     */
    private BatchManager manage;

    // 账簿更新前数据集
    private DataSet dsBuff;
    // 会计科目信息
    private MysqlQuery dsList;
    // 金额写入表
    private MysqlQuery dsBook;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        // MysqlQuery objects built on this handle run under the manager's session.
        this.setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        // dsBuff is rebuilt on each ready, so totals never carry over between runs; dsList is kept
        // once created.
        dsBuff = new DataSet();
        //会计科目信息
        if (dsList == null) {
            dsList = new MysqlQuery(this);
            // In batch mode every subject of the corp is loaded once and enroll only searches
            // memory. Otherwise dsList stays empty and enroll attaches subjects one at a time.
            if (manage.isBatchMode()) {
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2");
                dsList.add("where CorpNo_='%s' ", getCorpNo());
                dsList.open();
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws AccCodeNotFindException {
        // Returning false for other data types tells the manager this book did not take the item.
        if (!(dataItem instanceof ObjAccData)) {
            return false;
        }
        ObjAccData data = (ObjAccData) dataItem;

        // 取出该会计科目的信息
        if (manage.isBatchMode()) {
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                throw new AccCodeNotFindException(data.getAccCode());
            }
        } else {
            StringBuffer sql = new StringBuffer();
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", getCorpNo()));
            sql.append(String.format("and Code_='%s'", escapeSql(data.getAccCode())));
            // 先从内存中找，如果不存在将 sql 添加的 Mysql dataSet 缓存中，直至缓存中回去不到再抛异常
            if (!dsList.locate("AccCode_", data.getAccCode()) && dsList.attach(sql.toString()) == 0) {
                throw new AccCodeNotFindException(data.getAccCode());
            }
        }

        // Repeated object and subject pairs reuse one buffer row, so their amounts add up.
        if (!dsBuff.locate("code_;acc_code_", data.getObjCode(), data.getAccCode())) {
            dsBuff.append();
            dsBuff.setValue("acc_code_", data.getAccCode());
            dsBuff.setValue("code_", data.getObjCode());
        }

        double amount;

        if (!virtual) {
            // 按科目的借贷来累加
            if (dsList.getBoolean("DrCr_") == data.getDrcr()) {
                // The amount is formatted with the pattern 0.## and parsed back, so it keeps at
                // most two decimals. It is positive when the entry is on the subject's own side
                // and negative otherwise.
                amount = Double.parseDouble(Utils.formatFloat("0.##", data.getAmount()));
            } else {
                amount = Double.parseDouble(Utils.formatFloat("0.##", -data.getAmount()));
            }

            // DrCr_ false marks a debit-side subject; update also computes its end balance as init
            // plus debit minus credit.
            if (!dsList.getBoolean("DrCr_")) {
                // 非损益结转凭证，且科目类型为 5 时累加利润金额
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {
                    dsBuff.setValue("profit_amount_", dsBuff.getDouble("profit_amount_") + amount);
                }

                // 累加发生借方
                if (dsList.getBoolean("DrCr_") == data.getDrcr()) {
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") + amount));
                } else {
                    // Subtracting the negative amount stores credits as positive. Example: on a
                    // debit subject, a debit of 100 adds 100 to dr_amount_, and a credit of 30
                    // gives amount -30, so cr_amount_ becomes 0 - (-30) = 30.
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") - amount));
                }
            } else {
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {
                    dsBuff.setValue("profit_amount_", dsBuff.getDouble("profit_amount_") + amount);
                }
                // 累加发生贷方
                if (dsList.getBoolean("DrCr_") == data.getDrcr()) {
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") + amount));
                } else {
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") - amount));
                }
            }
        } else {
            // 按科目的借贷来累加本月开帐
            if (dsList.getBoolean("DrCr_") == data.getDrcr()) {
                // Virtual items only move the opening amount, signed by the subject side and not
                // rounded.
                amount = data.getAmount();
            } else {
                amount = -data.getAmount();
            }
            dsBuff.setValue("init_amount_", dsBuff.getDouble("init_amount_") + amount);
        }
        return true;
    }

    @Override
    public void update() throws DataException {
        // With nothing enrolled, update queries nothing and dsBook keeps its previous value.
        if (dsBuff.size() == 0) {
            return;
        }

        // 取出起始日期的上一个月
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();

        // 查询相关查询当前账套下所有用到的余额账目
        StringBuffer add = new StringBuffer();
        StringBuffer addTow = new StringBuffer();
        dsBuff.first();
        while (dsBuff.fetch()) {
            String code = escapeSql(dsBuff.getString("code_"));
            String accCode = escapeSql(dsBuff.getString("acc_code_"));
            // Each buffer row adds one bracketed condition, and every row but the last ends in "or
            // ". Two rows give "(A) or (B) ". add uses the book month and addTow uses the month
            // before the start date.
            add.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", manage.getBookMonth(), code, accCode, (dsBuff.recNo() != dsBuff.size()) ? "or " : ""));
            addTow.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", yearMonth, code, accCode, (dsBuff.recNo() != dsBuff.size()) ? "or " : ""));
        }

        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ac_accounting_obj_amount");
        dsBook.add("where corp_no_='%s' ", manage.getCorpNo());
        dsBook.add("and (%s)", add);
        // dsBook now holds only the rows that already exist this month for the buffered pairs.
        dsBook.open();

        // dsInit is built here but not opened yet, so it runs no query unless the loop below finds
        // a pair with no row this month.
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select parent_code_,code_,acc_code_,end_amount_ from %s ", "ac_accounting_obj_amount");
        dsInit.add("where corp_no_='%s'", manage.getCorpNo());
        dsInit.add("and (%s)", addTow);

        //存在本月尚无记录的账目时，才加载上月期末值
        dsBuff.first();
        while (dsBuff.fetch()) {
            // One missing pair is enough to open dsInit for all pairs. dsInit is searched only
            // when a new row is appended, which only happens in that case.
            if (!dsBook.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))) {
                dsInit.open();
                break;
            }
        }

        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "code_;acc_code_");
        // The query chose book rows by buffer keys, so a book row without a buffer row counts as
        // an error. src null means the pair has no row this month yet.
        sync.execute((src, tar) -> {
            if (tar == null) {
                throw new WorkingException(Lang.as("不应该发生的事情！"));
            }
            if (src == null) {
                // Locating again points dsList at this pair's subject, so PCode_ and DrCr_ are
                // read for it and not for the last enrolled item.
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_"))) {
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));
                }
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                // 年月
                dsBook.setValue("ym_", manage.getBookMonth());
                // 对象编号
                dsBook.setValue("code_", dsBuff.getString("code_"));
                //父级编号
                dsBook.setValue("parent_code_", dsList.getString("PCode_"));
                // 会计科目
                dsBook.setValue("acc_code_", dsList.getString("AccCode_"));
                // 初始值：上个月的期末值
                if (dsInit.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_")) && !AccGeneralInitYearMonth.isLtAccOpening(this, yearMonth)) {
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                } else {
                    dsBook.setValue("init_amount_", 0);
                }
                //计算发生额
                write(dsBook, dsBuff);
                //计算期末值
                if (!dsList.getBoolean("DrCr_")) {
                    // Example for a debit subject: init 500, debit 100, credit 30 gives end 570. A
                    // credit subject gives 500 - 100 + 30 = 430.
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_") - dsBook.getDouble("cr_amount_"));
                } else {
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_") + dsBook.getDouble("cr_amount_"));
                }
                dsBook.setValue("update_user_", manage.getUserCode());
                dsBook.setValue("update_time_", new Datetime());
                dsBook.setValue("update_key_", Utils.newGuid());
            } else {
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_"))) {
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));
                }
                dsBook.edit();
                // An existing row keeps its stored opening amount and adds the virtual opening
                // amounts from the buffer.
                dsBook.setValue("init_amount_", dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"));
                //计算发生额
                write(dsBook, dsBuff);
                //计算期末值
                if (!dsList.getBoolean("DrCr_")) {
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_") - dsBook.getDouble("cr_amount_"));
                } else {
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_") + dsBook.getDouble("cr_amount_"));
                }
            }
        });
    }

    private static String escapeSql(String value) {
        // Backslashes and single quotes are doubled before values go into the quoted SQL literals.
        // String.valueOf turns null into the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        // Adds the buffered amounts to the book row, so repeated updates in the same month
        // accumulate.
        dsBook.setValue("dr_amount_", dsBook.getDouble("dr_amount_") + dsBuff.getDouble("dr_amount_"));
        dsBook.setValue("cr_amount_", dsBook.getDouble("cr_amount_") + dsBuff.getDouble("cr_amount_"));
        dsBook.setValue("profit_amount_", dsBook.getDouble("profit_amount_") + dsBuff.getDouble("profit_amount_"));
    }

    @Override
    public void save() {
        if (dsBook != null) {
            // In preview mode the merged rows are computed but not written; dsBook is cleared
            // either way.
            if (!manage.isPreviewUpdate())
                dsBook.save();
            dsBook.clear();
        }
    }
}
