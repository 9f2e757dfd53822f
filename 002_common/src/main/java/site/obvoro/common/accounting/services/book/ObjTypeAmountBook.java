/*
 * Keeps monthly totals per object type and currency in objtypeamount. It follows the same steps as
 * the other book: init, ready, enroll per item, then update and save. enroll adds each item's
 * amounts into dsBuff, one row per ObjType_ and Currency_ pair. update merges dsBuff into that
 * month's rows, opening last month's rows only when a new row needs an opening balance. save
 * rounds the end balance and writes unless in preview mode.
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

import site.obvoro.common.accounting.services.book.data.ObjTypeAmountData;
import site.obvoro.common.admin.other.exception.WorkingException;

public class ObjTypeAmountBook extends Handle implements UpdateBook {
    private BatchManager manage;
    private MysqlQuery dsBook;
    // 更新前临时账
    private DataSet dsBuff;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        // Queries built on this handle use the manager's session.
        this.setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        // A fresh buffer on each ready keeps totals from earlier runs out.
        dsBuff = new DataSet();
        if (!manage.isBatchMode()) {
            return;
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        if (!(dataItem instanceof ObjTypeAmountData)) {
            // Other data types are declined so the manager can route them elsewhere.
            return false;
        }
        ObjTypeAmountData data = (ObjTypeAmountData) dataItem;

        // Items with the same type and currency share one buffer row and their amounts add up.
        if (!dsBuff.locate("ObjType_;Currency_", data.getObjType(), data.getCurrency())) {
            dsBuff.append();
            dsBuff.setValue("ObjType_", data.getObjType());
            dsBuff.setValue("Currency_", data.getCurrency());
        }
        if (!virtual) {
            write(dsBuff, data);
        } else {
            // Virtual items only shift the opening amount by add - back - diff + adj. Example: add
            // 100, back 20, diff 5, adj 3 adds 78.
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_")
                    + data.getAddAmount() - data.getBackAmount() - data.getDiffAmount() + data.getAdjAmount());
        }
        return true;
    }

    @Override
    public void update() throws DataException {
        if (dsBuff.size() == 0) {
            return;
        }
        // 查询相关查询当前账套下所有用到的余额账目拼凑 sql 语句
        StringBuffer sql = new StringBuffer();
        int i = 0;
        dsBuff.first();
        while (dsBuff.fetch()) {
            i++;
            // The separator is written before each condition after the first, so one row gives
            // "(A)" and two give "(A) or (B)".
            sql.append(String.format("%s(ObjType_='%s' and Currency_='%s')", i == 1 ? "" : " or ", escapeSql(dsBuff.getString("ObjType_")), escapeSql(dsBuff.getString("Currency_"))));
        }
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "objtypeamount");
        dsBook.add("where CorpNo_='%s' ", manage.getCorpNo());
        dsBook.add("and YM_=%s ", manage.getBookMonth());
        dsBook.add("and (%s)", sql);
        dsBook.open();

        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select ObjType_,Currency_,EndAmount_ from %s ", "objtypeamount");
        dsInit.add("where CorpNo_='%s'", manage.getCorpNo());
        // The same conditions are used for the month before the start date; this query feeds
        // opening balances only.
        dsInit.add("and YM_=%s ", manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth());
        dsInit.add("and (%s)", sql);

        //存在本月尚无记录的账目时，才加载上月期末值
        dsBuff.first();
        while (dsBuff.fetch()) {
            // dsInit is opened only if some pair has no row this month; it is searched only when
            // such a row is appended.
            if (!dsBook.locate("ObjType_;Currency_", dsBuff.getString("ObjType_"), dsBuff.getString("Currency_"))) {
                dsInit.open();
                break;
            }
        }

        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "ObjType_;Currency_");
        sync.execute((src, tar) -> {
            // dsBook was loaded by buffer keys, so a book row without a buffer row is treated as
            // an error.
            if (tar == null) {
                throw new WorkingException(Lang.as("不应该存在现象"));
            }
            if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                // 年月
                dsBook.setValue("YM_", manage.getBookMonth());
                // 对象类型
                dsBook.setValue("ObjType_", dsBuff.getString("ObjType_"));
                // 币别
                dsBook.setValue("Currency_", dsBuff.getString("Currency_"));
                // 初始值：上个月的期末值
                if (dsInit.locate("ObjType_;Currency_", dsBuff.getString("ObjType_"), dsBuff.getString("Currency_"))) {
                    // A new row opens with last month's EndAmount_, or 0 if the pair had no row
                    // then.
                    dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                } else {
                    dsBook.setValue("InitAmount_", 0);
                }
            } else {
                dsBook.edit();
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
            }
            //计算发生额
            write(dsBook, dsBuff);
            // Only BillAmount_ moves the balance. Example: init 200 plus bill 50 gives end 250,
            // whatever the other totals are.
            dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("BillAmount_"));
        });
    }

    @Override
    public void save() {
        if (dsBook != null) {
            dsBook.onBeforePost(ds -> {
                // EndAmount_ is rounded to two decimals before each row is posted.
                ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2));
            });
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            // The rows are cleared even in preview mode, when nothing was saved.
            dsBook.clear();
        }
    }

    private static String escapeSql(String value) {
        // Doubles backslashes and quotes for the SQL literals; null becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    private void write(DataSet dsBuff, ObjTypeAmountData data) {
        dsBuff.setValue("AddAmount_", dsBuff.getDouble("AddAmount_") + data.getAddAmount());
        dsBuff.setValue("BackAmount_", dsBuff.getDouble("BackAmount_") + data.getBackAmount());
        // ActualAmount_ accumulates the item's diff amount.
        dsBuff.setValue("ActualAmount_", dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());
        dsBuff.setValue("AdjAmount_", dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
        dsBuff.setValue("TaxAmount_", dsBuff.getDouble("TaxAmount_") + data.getTaxAmount());
        dsBuff.setValue("BillAmount_", dsBuff.getDouble("BillAmount_") + data.getBillAmount());
    }

    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        // Adds the buffered totals to the book row field by field.
        dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_") + dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_") + dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_") + dsBuff.getDouble("ActualAmount_"));
        dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_") + dsBuff.getDouble("AdjAmount_"));
        dsBook.setValue("TaxAmount_", dsBook.getDouble("TaxAmount_") + dsBuff.getDouble("TaxAmount_"));
        dsBook.setValue("BillAmount_", dsBook.getDouble("BillAmount_") + dsBuff.getDouble("BillAmount_"));
    }
}
