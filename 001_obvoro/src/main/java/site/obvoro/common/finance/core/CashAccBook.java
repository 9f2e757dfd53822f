/*
 * Posts cash-flow lines into monthly balances in ac_accounting_cash_amount, keyed by cash-flow
 * code plus account code, through the same ready, enroll, update and save sequence as AccBook.
 * enroll checks the account against dsList and buffers per-pair totals in dsBuff. update loads the
 * book month's rows for exactly those pairs, merges the totals, and creates missing rows from the
 * previous month's closing balance. Unlike AccBook, amounts are not rounded, no profit total is
 * kept, and opening balances have no opening-month check.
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

import site.obvoro.common.core.WorkingException;

/**
 * 现金流量表-记账
 */
@LastModified(name = "张三", date = "2023-11-23")
public class CashAccBook extends Handle implements UpdateBook {
    private IBookManage manage;
    /**
     * One row per code_/acc_code_ pair, holding dr_amount_, cr_amount_ and init_amount_ totals.
     */
    private DataSet dsBuff;// 本次APP服务所有需要更新的数据
    /**
     * Kept across cycles: loaded in full only in batch mode and otherwise grown by enroll. DrCr_
     * and PCode_ come from its current record.
     */
    private MysqlQuery dsList;// 科目列表，以字段AccCode_为unique
    /**
     * The book month's rows for the buffered pairs; built by update and emptied by save.
     */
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
        // Replaced every cycle so totals from an earlier run never reach the next one.
        dsBuff = new DataSet();
        if (dsList == null) {
            dsList = new MysqlQuery(this);
            if (manage.isBatchMode()) {
                // Type_ is not selected, since nothing in this book reads it.
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_ from %s ", "AccType2");
                dsList.add("where CorpNo_='%s' ", this.getCorpNo());
                dsList.open();
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws AccCodeNotFindException {
        // Only CashAccData items are posted; any other item returns false.
        if (!(dataItem instanceof CashAccData data)) {
            return false;
        }
        // 获取指定的科目代码信息
        if (manage.isBatchMode()) {
            // 批量模式下，直接定位即可
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                throw new AccCodeNotFindException(data.getAccCode());
            }
        } else {
            StringBuffer sql = new StringBuffer();
            //  获取该凭证所有需要刷新的科目信息
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_ from %s ", "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", this.getCorpNo()));
            sql.append(String.format("and Code_='%s'", quote(data.getAccCode())));
            // 不是批量模式下，若dsList无所需要的数据，则直接请求数据库补查
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                if (dsList.attach(sql.toString()) == 0) {
                    throw new AccCodeNotFindException(data.getAccCode());
                }
            }
        }

        // 若无法定位，则自动新建一笔数据，准备更新
        if (!dsBuff.locate("code_;acc_code_", data.getCashCode(), data.getAccCode())) {
            dsBuff.append();
            dsBuff.setValue("acc_code_", data.getAccCode());  // 科目代码
            dsBuff.setValue("code_", data.getCashCode()); // 现金流量代码
        }
        // 记账
        if (!virtual) {
            // The amount is positive when the line's side equals DrCr_ and negative otherwise, and
            // it lands in one column chosen by the account's normal side: dr_amount_ when DrCr_ is
            // false, cr_amount_ otherwise. A 100 credit line on a debit-normal account lowers
            // dr_amount_ by 100 and leaves cr_amount_ unchanged.
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr() ? data.getAmount() : -data.getAmount();
            if (!dsList.getBoolean("DrCr_")) {
                dsBuff.setValue("dr_amount_", dsBuff.getDouble("dr_amount_") + amount);
            } else {
                dsBuff.setValue("cr_amount_", dsBuff.getDouble("cr_amount_") + amount);
            }
        } else {
            // Virtual items only adjust the opening amount, using the same sign rule.
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr() ? data.getAmount() : -data.getAmount();
            dsBuff.setValue("init_amount_", dsBuff.getDouble("init_amount_") + amount);
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        if (dsBuff.size() == 0)
            return;
        // 读取科目已结转数据

        StringBuffer add = new StringBuffer();
        StringBuffer addTow = new StringBuffer();
        // Each pair becomes a parenthesised clause joined by "or ", and the last row (recNo equal
        // to size) gets no separator. add targets the book month and addTow the month before the
        // start date, so two pairs give "(...) or (...) ".
        dsBuff.first();
        while (dsBuff.fetch()) {
            String code = quote(dsBuff.getString("code_"));
            String accCode = quote(dsBuff.getString("acc_code_"));
            add.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", manage.getBookMonth(), code, accCode, dsBuff.recNo() != dsBuff.size() ? "or " : ""));
            addTow.append(String.format("(ym_=%s and code_='%s' and acc_code_='%s') %s", manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth(), code, accCode, dsBuff.recNo() != dsBuff.size() ? "or " : ""));
        }
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ac_accounting_cash_amount");
        dsBook.add("where corp_no_='%s' ", manage.getCorpNo());
        // The outer parentheses keep the whole or-chain inside the corp filter.
        dsBook.add("and (%s)", add);
        dsBook.open();

        // 获取这些科目的月初数据
        MysqlQuery dsInit = new MysqlQuery(manage);// 所有科目的月初数据
        dsInit.setMaximum(-1);
        dsInit.add("select parent_code_,code_,acc_code_,end_amount_ from %s ", "ac_accounting_cash_amount");
        dsInit.add("where corp_no_='%s'", manage.getCorpNo());
        dsInit.add("and (%s)", addTow);
        // 仅在发现账本中某笔记录不存在时，才去查询dsInit；避免不必要的查询
        dsBuff.first();
        while (dsBuff.fetch()) {
            if (!dsBook.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))) {
                dsInit.open();
                break;
            }
        }

        // Matches on both keys; the callback reads dsBuff and dsList at their current records.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "code_;acc_code_");
        sync.execute((src, tar) -> {
            // dsBook was selected only for buffered pairs, so a book row without a buffer partner
            // is treated as an error.
            if (tar == null)
                throw new WorkingException("不应该发生的事情！");
            // 账本没有记录时，新增一笔记录
            if (src == null) {
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_")))
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("code_", dsBuff.getString("code_"));
                dsBook.setValue("parent_code_", dsList.getString("PCode_"));
                dsBook.setValue("acc_code_", dsList.getString("AccCode_"));
                // The opening balance is last month's end_amount_ for the same pair, or 0 when
                // there is none.
                if (dsInit.locate("code_;acc_code_", dsBuff.getString("code_"), dsBuff.getString("acc_code_"))) {
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                } else {
                    dsBook.setValue("init_amount_", 0);
                }
                // 累加本月发生的借贷数据
                write(dsBook, dsBuff);
                // 结余
                if (!dsList.getBoolean("DrCr_")) {
                    // Debit-normal closing balance is init + dr - cr and credit-normal is init -
                    // dr + cr. With the one-column posting above, init 300 and dr_amount_ -100
                    // give 200.
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_")
                            - dsBook.getDouble("cr_amount_"));
                } else {
                    dsBook.setValue("end_amount_", dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_")
                            + dsBook.getDouble("cr_amount_"));
                }
                // 最后修改
                dsBook.setValue("update_user_", manage.getUserCode());
                dsBook.setValue("update_time_", new Datetime());
                dsBook.setValue("update_key_", Utils.newGuid());
            } else {
                // 尝试获取AccList中的科目数据，以补充不足字段
                if (!dsList.locate("AccCode_", dsBuff.getString("acc_code_")))
                    throw new AccCodeNotFindException(dsBuff.getString("acc_code_"));
                // Existing rows keep their opening balance plus any buffered virtual amounts, then
                // get their totals added and the closing balance recomputed. Update stamps are
                // written only on new rows.
                dsBook.edit();
                // 累加月初值
                dsBook.setValue("init_amount_", dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"));
                // 累加本月发生的借贷数据
                write(dsBook, dsBuff);
                // 结余
                if (!dsList.getBoolean("DrCr_")) {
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
     * Doubles backslashes and single quotes so codes can sit inside quoted MySQL literals; null is
     * returned unchanged.
     */
    private static String quote(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds the buffered debit and credit totals onto the stored ones.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("dr_amount_", dsBook.getDouble("dr_amount_") + dsBuff.getDouble("dr_amount_"));
        dsBook.setValue("cr_amount_", dsBook.getDouble("cr_amount_") + dsBuff.getDouble("cr_amount_"));
    }

    @Override
    public void save() {
        if (dsBook != null) {
            // Preview runs leave the table untouched; dsBook is cleared in both cases.
            if (!manage.isPreviewUpdate())
                dsBook.save();
            dsBook.clear();
        }
    }
}
