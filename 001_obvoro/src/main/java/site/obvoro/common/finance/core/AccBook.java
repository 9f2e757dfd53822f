/*
 * Posts voucher lines into per-account monthly balances in table AC_Amount2, as an UpdateBook
 * driven by an IBookManage. ready resets the buffer dsBuff and loads the account list dsList once.
 * enroll sums each AccData into one buffer row per account code. update merges those sums into the
 * book rows for the book month, and save writes them unless the run is a preview. enroll and
 * update use dsBuff, which only ready creates, and save acts on dsBook, which only update builds,
 * so ready must come before enroll and update before save.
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

import site.obvoro.common.admin.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.finance.entity.TAccType;

/**
 * 随凭证记账
 */
public class AccBook extends Handle implements UpdateBook {
    /**
     * Supplies the session, corp, book month, date range, user, and the batch and preview flags
     * used in every step.
     */
    private IBookManage manage;
    /**
     * Holds one row per AccCode_ with DrAmount_, CrAmount_, ProfitAmount_ and InitAmount_ totals,
     * and is recreated by each ready call.
     */
    private DataSet dsBuff;// 本次APP服务所有需要更新的数据
    /**
     * Created once per instance and kept across cycles: in batch mode it holds every account of
     * the corp, otherwise enroll grows it one account at a time. DrCr_, Type_ and PCode_ are read
     * from whichever record was last located.
     */
    private MysqlQuery dsList;// 科目列表，以字段AccCode_为unique
    /**
     * Built by update for the book month and emptied by save.
     */
    private MysqlQuery dsBook;// 科目已记账数据，AccCode_为unique

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        // Queries built on this handle use this session, so init has to run before ready.
        this.setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        // A fresh buffer each cycle, so totals from an earlier run are never carried into this
        // one.
        dsBuff = new DataSet();
        if (dsList == null) {
            dsList = new MysqlQuery(this);
            // Outside batch mode dsList stays empty here, and enroll looks accounts up on demand.
            if (manage.isBatchMode()) {
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2");
                dsList.add("where CorpNo_='%s' ", this.getCorpNo());
                dsList.open();
            }
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws AccCodeNotFindException {
        // Items that are not AccData are not posted and report false.
        if (!(dataItem instanceof AccData data)) {
            return false;
        }
        // 获取指定的科目代码信息
        if (manage.isBatchMode()) {
            // 批量模式下，直接定位即可
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                throw new AccCodeNotFindException(data.getAccCode());
            }
        } else {
            // A single-account query, run only when the code is not already in dsList; quote
            // escapes the code for the SQL literal.
            StringBuffer sql = new StringBuffer();
            //  获取该凭证所有需要刷新的科目信息
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", this.getCorpNo()));
            sql.append(String.format("and Code_='%s'", quote(data.getAccCode())));
            // 不是批量模式下，若dsList无所需要的数据，则直接请求数据库补查
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                // attach adds the matching rows to dsList; a count of zero means the corp has no
                // such account.
                if (dsList.attach(sql.toString()) == 0) {
                    throw new AccCodeNotFindException(data.getAccCode());
                }
            }
        }

        // 若无法定位，则自动新建一笔数据，准备更新
        if (!dsBuff.locate("AccCode_", data.getAccCode())) {
            dsBuff.append();
            dsBuff.setValue("AccCode_", data.getAccCode());
        }
        // 记账
        if (!virtual) {
            // The sign depends on whether the line's side equals the account's normal side DrCr_:
            // equal gives +amount, opposite gives -amount, rounded to two decimals. For example, a
            // 100 credit line on a debit-normal account (DrCr_ false) gives -100.
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr()
                    ? Double.parseDouble(Utils.formatFloat("0.##", data.getAmount()))
                    : Double.parseDouble(Utils.formatFloat("0.##", -data.getAmount()));
            // For a debit-normal account, a matching line adds to DrAmount_ and an opposite line
            // subtracts its negative amount from CrAmount_, so each column grows by the raw line
            // amount (above, CrAmount_ rises by 100). Type_ 5 accounts also collect the signed
            // amount in ProfitAmount_ unless the voucher type is the 损益结转凭证 ordinal.
            if (!dsList.getBoolean("DrCr_")) {
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5)
                    dsBuff.setValue("ProfitAmount_", dsBuff.getDouble("ProfitAmount_") + amount);
                if (dsList.getBoolean("DrCr_") == data.getDrcr()) // 借
                    dsBuff.setValue("DrAmount_", Utils.formatFloat("0.##", dsBuff.getDouble("DrAmount_") + amount));
                else // 贷
                    dsBuff.setValue("CrAmount_", Utils.formatFloat("0.##", dsBuff.getDouble("CrAmount_") - amount));
            } else {
                // Credit-normal accounts mirror this: matching lines go to CrAmount_ and opposite
                // lines to DrAmount_.
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5)
                    dsBuff.setValue("ProfitAmount_", dsBuff.getDouble("ProfitAmount_") + amount);
                if (dsList.getBoolean("DrCr_") == data.getDrcr()) // 贷
                    dsBuff.setValue("CrAmount_", Utils.formatFloat("0.##", dsBuff.getDouble("CrAmount_") + amount));
                else // 借
                    dsBuff.setValue("DrAmount_", Utils.formatFloat("0.##", dsBuff.getDouble("DrAmount_") - amount));
            }
        } else {
            // Virtual items only move the opening amount, signed by the same rule but not rounded.
            double amount = dsList.getBoolean("DrCr_") == data.getDrcr() ? data.getAmount() : -data.getAmount();
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + amount);
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // Nothing was enrolled this cycle, so no query runs and dsBook is not rebuilt.
        if (dsBuff.size() == 0)
            return;
        // 读取科目已结转数据

        StringBuffer sql = new StringBuffer();
        // Builds a comma-separated list of quoted codes such as 'A','B'; recNo equals size only on
        // the last row, so that row gets no trailing comma.
        dsBuff.first();
        while (dsBuff.fetch()) {
            sql.append(String.format("'%s'", quote(dsBuff.getString("AccCode_"))));
            if (dsBuff.recNo() != dsBuff.size()) {
                sql.append(",");
            }
        }
        dsBook = new MysqlQuery(this);
        // No row limit, and saves are sent as a batch.
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "AC_Amount2");
        dsBook.add("where CorpNo_='%s' ", manage.getCorpNo());
        dsBook.add("and YM_=%s ", manage.getBookMonth());
        dsBook.add("and AccCode_ in (%s)", sql);
        dsBook.open();

        // 获取这些科目的月初数据
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        // The previous month's closing balances for the same codes; a date range starting in March
        // reads February's EndAmount_.
        MysqlQuery dsInit = new MysqlQuery(manage);// 所有科目的月初数据
        dsInit.setMaximum(-1);
        dsInit.add("select ParentCode_,AccCode_,EndAmount_ from %s ", "AC_Amount2");
        dsInit.add("where CorpNo_='%s'", manage.getCorpNo());
        dsInit.add("and YM_=%s ", yearMonth);
        dsInit.add("and AccCode_ in (%s)", sql);
        // 仅在发现账本中某笔记录不存在时，才去查询dsInit；避免不必要的查询
        dsBuff.first();
        // Every buffered code that lacks a book row is created later from dsInit, so opening
        // dsInit as soon as one is missing covers every src == null case below.
        while (dsBuff.fetch()) {
            if (!dsBook.locate("AccCode_", dsBuff.getString("AccCode_"))) {
                dsInit.open();
                break;
            }
        }

        // Pairs book rows with buffer rows by AccCode_. The callback reads dsBook, dsBuff and
        // dsList at their current records, so it relies on the sync positioning dsBook and dsBuff
        // on each matched pair.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "AccCode_");
        sync.execute((src, tar) -> {
            // dsBook was selected only for buffered codes, so a book row without a buffer partner
            // is treated as an error.
            if (tar == null)
                throw new WorkingException("不应该发生的事情！");
            // 账本没有记录时，新增一笔记录
            if (src == null) {
                // The account must be in dsList because PCode_ and DrCr_ are read from it.
                if (!dsList.locate("AccCode_", dsBuff.getString("AccCode_")))
                    throw new AccCodeNotFindException(dsBuff.getString("AccCode_"));
                dsBook.append();
                dsBook.setValue("CorpNo_", manage.getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ParentCode_", dsList.getString("PCode_"));
                dsBook.setValue("AccCode_", dsList.getString("AccCode_"));

                // The opening balance is the previous month's closing balance. It is 0 when there
                // is no such row or when AccGeneralInitYearMonth.isLtAccOpening is true for that
                // month.
                if (dsInit.locate("AccCode_", dsBuff.getString("AccCode_"))
                        && !AccGeneralInitYearMonth.isLtAccOpening(this, yearMonth)) {
                    dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                } else {
                    dsBook.setValue("InitAmount_", 0);
                }
                // 累加本月发生的借贷数据
                write(dsBook, dsBuff);
                // 结余
                if (!dsList.getBoolean("DrCr_")) {
                    // Debit-normal closing balance is init + debit - credit, e.g. 500 + 200 - 50 =
                    // 650; credit-normal accounts use init - debit + credit.
                    dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("DrAmount_")
                            - dsBook.getDouble("CrAmount_"));
                } else {
                    dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") - dsBook.getDouble("DrAmount_")
                            + dsBook.getDouble("CrAmount_"));
                }
                // 最后修改
                dsBook.setValue("UpdateUser_", manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());
                dsBook.setValue("UpdateKey_", Utils.newGuid());
            } else {
                // 尝试获取AccList中的科目数据，以补充不足字段
                if (!dsList.locate("AccCode_", dsBuff.getString("AccCode_")))
                    throw new AccCodeNotFindException(dsBuff.getString("AccCode_"));
                // An existing row keeps its stored opening balance and adds only the buffered
                // InitAmount_ from virtual items.
                dsBook.edit();
                // 累加月初值
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
                // 累加本月发生的借贷数据
                write(dsBook, dsBuff);
                // 结余
                if (!dsList.getBoolean("DrCr_")) {
                    // The closing balance is recomputed from the row's full totals rather than
                    // incremented.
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
     * Doubles backslashes and single quotes for use inside a quoted MySQL literal, so O'K becomes
     * O''K; null is returned unchanged.
     */
    private static String quote(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds the buffered amounts onto the book row's stored values, so repeated runs in the same
     * month accumulate.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("DrAmount_", dsBook.getDouble("DrAmount_") + dsBuff.getDouble("DrAmount_"));
        dsBook.setValue("CrAmount_", dsBook.getDouble("CrAmount_") + dsBuff.getDouble("CrAmount_"));
        dsBook.setValue("ProfitAmount_", dsBook.getDouble("ProfitAmount_") + dsBuff.getDouble("ProfitAmount_"));
    }

    @Override
    public void save() {
        if (dsBook != null) {
            // Preview runs compute the rows but do not write them; dsBook is cleared in both
            // cases.
            if (!manage.isPreviewUpdate())
                dsBook.save();
            dsBook.clear();
        }
    }
}
