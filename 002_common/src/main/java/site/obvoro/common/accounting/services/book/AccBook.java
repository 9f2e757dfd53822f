/*
 * Posts accounting entries into monthly account balances as one book in a BatchManager run. init
 * binds the manager and session, ready resets the per-account buffer, enroll is called once per
 * entry, update merges the buffer into the AC_Amount2 rows of the book month, and save writes
 * them. dsList caches account definitions from AccType2 and survives across ready calls. dsBuff
 * holds one row per account code with signed DrAmount_, CrAmount_, ProfitAmount_ and InitAmount_
 * totals, and dsBook holds the month rows being changed.
 */
package site.obvoro.common.accounting.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;

import site.obvoro.common.accounting.config.TAccType;
import site.obvoro.common.accounting.other.AccCodeNotFindException;
import site.obvoro.common.accounting.services.book.data.AccData;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;

public class AccBook extends Handle implements UpdateBook {
    private BatchManager manage;
    private DataSet dsBuff;
    private MysqlQuery dsList, dsBook;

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
    public void ready() {
        dsBuff = new DataSet();
        // dsList is created only once. In batch mode every account of the company is loaded up
        // front; otherwise it starts empty and fills lazily in enroll.
        if (this.dsList == null) {
            this.dsList = new MysqlQuery(this);
            if (manage.isBatchMode()) {
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2");
                dsList.add("where CorpNo_='%s' ", this.getCorpNo());
                dsList.open();
            }

        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws AccCodeNotFindException {
        // Entries that are not AccData are ignored and reported with false.
        if (!(dataItem instanceof AccData data))
            return false;

        // The DrCr_ and Type_ reads below take the current dsList row, so this lookup must come
        // first. An unknown code throws AccCodeNotFindException.
        if (manage.isBatchMode()) {
            if (!dsList.locate("AccCode_", data.getAccCode()))
                throw new AccCodeNotFindException(data.getAccCode());
        } else {
            StringBuffer sql = new StringBuffer();
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", this.getCorpNo()));
            // 转义科目代码中的引号与反斜杠
            sql.append(String.format("and Code_='%s'", data.getAccCode() == null ? null
                    : data.getAccCode().replace("\\", "\\\\").replace("'", "''")));

            // Outside batch mode, the database is queried only for codes not yet cached. A zero
            // result from attach means the code does not exist for this company.
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                if (dsList.attach(sql.toString()) == 0)
                    throw new AccCodeNotFindException(data.getAccCode());
            }
        }

        // One buffer row per account code, created on first sight and accumulated by later
        // entries.
        if (!dsBuff.locate("AccCode_", data.getAccCode())) {
            this.dsBuff.append();
            this.dsBuff.setValue("AccCode_", data.getAccCode());
        }
        if (!virtual) {
            // amount is positive when the entry's side matches the account's DrCr_ side and
            // negative otherwise, limited to two decimals. For example, a 100 credit to an account
            // with DrCr_ false gives -100, which the branch below subtracts from CrAmount_, so
            // CrAmount_ grows by 100.
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr() ? Double.parseDouble(Utils.formatFloat("0.##", data.getAmount())) : Double.parseDouble(Utils.formatFloat("0.##", -data.getAmount()));
            if (!dsList.getBoolean("DrCr_")) {
                // 处理科目如果是收入或者费用科目，期末金额要考虑成本计算的结转
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {
                    dsBuff.setValue("ProfitAmount_", dsBuff.getDouble("ProfitAmount_") + amount);
                }
                // 借方科目：借方为正，贷方为负
                if (dsList.getBoolean("DrCr_") == data.getDrcr()) {
                    dsBuff.setValue("DrAmount_", Utils.formatFloat("0.##", dsBuff.getDouble("DrAmount_") + amount));
                } else {
                    dsBuff.setValue("CrAmount_", Utils.formatFloat("0.##", dsBuff.getDouble("CrAmount_") - amount));
                }
            } else {
                // 处理科目如果是收入或者费用科目，期末金额要考虑成本计算的结转
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {
                    dsBuff.setValue("ProfitAmount_", dsBuff.getDouble("ProfitAmount_") + amount);
                }
                // 贷方科目：贷方为正，借方为负
                if (dsList.getBoolean("DrCr_") == data.getDrcr()) {
                    dsBuff.setValue("CrAmount_", Utils.formatFloat("0.##", dsBuff.getDouble("CrAmount_") + amount));
                } else {
                    dsBuff.setValue("DrAmount_", Utils.formatFloat("0.##", dsBuff.getDouble("DrAmount_") - amount));
                }
            }
        } else {
            // Virtual entries only adjust the opening amount, signed the same way but without
            // rounding.
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr() ? data.getAmount() : -data.getAmount();
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + amount);
        }

        return true;
    }

    @Override
    public void update() throws DataException {
        if (dsBuff.size() == 0)
            return;

        // Builds the quoted, comma-separated code list used by both queries; for codes A and B'C
        // it gives 'A','B''C', with no comma after the last row.
        StringBuffer sql = new StringBuffer();
        dsBuff.first();
        while (dsBuff.fetch()) {
            sql.append(String.format("'%s'", escapeCode(dsBuff.getString("AccCode_"))));
            if (dsBuff.recNo() != dsBuff.size())
                sql.append(",");
        }

        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "AC_Amount2");
        dsBook.add("where CorpNo_='%s' ", manage.getCorpNo());
        dsBook.add("and YM_=%s ", manage.getBookMonth());
        dsBook.add("and AccCode_ in (%s)", sql);
        dsBook.open();

        // The previous month is the one before the manager's start date. Its rows are loaded only
        // if some buffered code has no row in the book month yet, since only new rows read dsInit.
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select ParentCode_,AccCode_,EndAmount_ from %s ", "AC_Amount2");
        dsInit.add("where CorpNo_='%s'", manage.getCorpNo());
        dsInit.add("and YM_=%s ", yearMonth);
        dsInit.add("and AccCode_ in (%s)", sql);

        dsBuff.first();
        while (dsBuff.fetch()) {
            if (!dsBook.locate("AccCode_", dsBuff.getString("AccCode_"))) {
                dsInit.open();
                break;
            }
        }

        // Pairs month rows with buffered rows by AccCode_. A month row without a buffered row is
        // treated as an error.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "AccCode_");
        sync.execute((src, tar) -> {
            if (tar == null) {
                throw new WorkingException(Lang.as("不应该发生的事情！"));
            }

            if (src == null) {
                if (!dsList.locate("AccCode_", dsBuff.getString("AccCode_")))
                    throw new AccCodeNotFindException(dsBuff.getString("AccCode_"));

                dsBook.append();
                dsBook.setValue("CorpNo_", manage.getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ParentCode_", dsList.getString("PCode_"));
                dsBook.setValue("AccCode_", dsList.getString("AccCode_"));
                // A new row carries over the previous month's EndAmount_ unless
                // AccGeneralInitYearMonth.isLtAccOpening is true for that month; otherwise it
                // starts at 0.
                if (dsInit.locate("AccCode_", dsBuff.getString("AccCode_")) && !AccGeneralInitYearMonth.isLtAccOpening(this, yearMonth))
                    dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                else
                    dsBook.setValue("InitAmount_", 0);
                write(dsBook, dsBuff);
                // With DrCr_ false the end amount is opening plus debits minus credits, and the
                // reverse otherwise. For example, opening 1000 with 300 debit and 100 credit ends
                // at 1200.
                if (!dsList.getBoolean("DrCr_")) {
                    dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("DrAmount_")
                            - dsBook.getDouble("CrAmount_"));
                } else {
                    dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") - dsBook.getDouble("DrAmount_")
                            + dsBook.getDouble("CrAmount_"));
                }
                dsBook.setValue("UpdateUser_", manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());
                dsBook.setValue("UpdateKey_", Utils.newGuid());
            } else {
                if (!dsList.locate("AccCode_", dsBuff.getString("AccCode_")))
                    throw new AccCodeNotFindException(dsBuff.getString("AccCode_"));

                dsBook.edit();
                // For an existing row, the buffered virtual opening amount is added to InitAmount_
                // before the end amount is recomputed.
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
                write(dsBook, dsBuff);
                if (!dsList.getBoolean("DrCr_")) {
                    dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("DrAmount_")
                            - dsBook.getDouble("CrAmount_"));
                } else {
                    dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") - dsBook.getDouble("DrAmount_")
                            + dsBook.getDouble("CrAmount_"));
                }
            }
        });
    }


    /**
     * Doubles backslashes and single quotes so a code can sit inside the quoted SQL list; a null
     * value is returned as null.
     */
    private String escapeCode(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds the buffered movement totals to the current dsBook row. The caller must already have
     * put dsBook in append or edit state.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("DrAmount_", dsBook.getDouble("DrAmount_") + dsBuff.getDouble("DrAmount_"));
        dsBook.setValue("CrAmount_", dsBook.getDouble("CrAmount_") + dsBuff.getDouble("CrAmount_"));
        dsBook.setValue("ProfitAmount_", dsBook.getDouble("ProfitAmount_") + dsBuff.getDouble("ProfitAmount_"));
    }

    @Override
    public void save() {
        if (dsBook != null) {
            // Preview runs skip writing, but the rows are still cleared, so every save call
            // discards this run's month rows.
            if (!manage.isPreviewUpdate())
                dsBook.save();
            dsBook.clear();
        }
    }
}
