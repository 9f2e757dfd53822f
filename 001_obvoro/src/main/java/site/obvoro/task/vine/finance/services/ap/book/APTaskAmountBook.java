/*
 * Keeps the monthly payable amounts for each supplier and currency in ARAPamount rows tagged AP.
 * The book manager calls init first, then ready, then enroll for each bill, gathering totals in
 * the in-memory dsBuff. reset then rebuilds the month's book rows: it zeroes them, loads opening
 * balances from the initial balances or from last month's closing, and merges the buffer. save
 * rounds EndAmount_ and writes the rows unless the run is a preview.
 */
package site.obvoro.task.vine.finance.services.ap.book;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ap.services.book.data.APAmountData;

// 供应商应付金额账簿
@LastModified(main = "张三", name = "张三", date = "2024-04-12")
public class APTaskAmountBook extends Handle implements IResetBook {
    /**
     * Supplies the session, book month, initial month, date range and preview flag; it is set by
     * init, which must run before anything else.
     */
    private IBookManage manage;
    private MysqlQuery dsBook;// 目标账簿
    private DataSet dsBuff;// 缓存当月各个供应商中的金额

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        setSession(manage.getSession());
    }

    /**
     * Must run before enroll and reset, since both use dsBuff, which starts out null.
     */
    public void ready() {
        // 初始化buffer，将数据加载到内存中，以降低数据库的读写压力
        dsBuff = new DataSet();
    }

    /**
     * Accepts only APAmountData and keys the buffer on supplier plus currency. A virtual item only
     * raises InitAmount_ by its bill amount, moving the opening balance; a real item adds all nine
     * movement amounts. Returning false tells the caller the item does not belong to this book.
     */
    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        if (!(dataItem instanceof APAmountData)) {
            return false;
        }
        APAmountData data = (APAmountData) dataItem;
        if (!dsBuff.locate("ObjCode_;Currency_", data.getObjCode(), data.getCurrency())) {
            dsBuff.append();
            dsBuff.setValue("ObjCode_", data.getObjCode());
            dsBuff.setValue("Currency_", data.getCurrency());
        }
        if (!virtual) {
            write(dsBuff, data);
        } else {
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + data.getBillAmount());
        }
        return true;
    }

    @Override
    public void reset() {
        dsBook = new MysqlQuery(this);
        // A maximum of -1 loads every row of the month at once, and batch save writes all the
        // edits together in save.
        dsBook.setMaximum(-1); // 读取状态，获得所有的sql查询记录，每当重置账簿刷新数据时，须及时获得所有的供应商明细账数据
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ARAPamount");
        dsBook.add("where CorpNo_='%s'", getCorpNo());
        dsBook.add("and YM_='%s' and TB_='AP' ", manage.getBookMonth());// 根据条件还原明细账中的供应商数据
        dsBook.open();
        // 对供应商账簿金额初始化
        dsBook.first();
        // Every existing row of the month is zeroed in memory first, so amounts from an earlier
        // run do not survive the rebuild.
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("InitAmount_", 0);
            dsBook.setValue("AddAmount_", 0);
            dsBook.setValue("BackAmount_", 0);
            dsBook.setValue("AddCrCpAmount_", 0);
            dsBook.setValue("BackCrCpAmount_", 0);
            dsBook.setValue("ActualAmount_", 0);
            dsBook.setValue("EndAmount_", 0);
            dsBook.setValue("AdjAmount_", 0);
            dsBook.setValue("TaxAmount_", 0);
            dsBook.setValue("BillAmount_", 0);
            dsBook.setValue("IVAmount_", 0);
        }
        // 获得供应商期初数据
        MysqlQuery dsInit = new MysqlQuery(this);
        dsInit.setMaximum(-1);

        // In the corporation's initial month, opening balances come from the final ac_cp_init rows
        // joined to supinfo for the currency; in any later month, they come from last month's
        // EndAmount_.
        if (manage.getBookMonth().equals(manage.getInitMonth()))
        {
            dsInit.add("select ci.Code_ as ObjCode_,ci.Currency_,ai.amount_ as EndAmount_ from %s ai", "ac_cp_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.sup_code_=ci.Code_", "supinfo");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", getCorpNo(), manage.getBookMonth());
        } else {
            // The previous month is taken from the book month, so resetting March reads
            // February's rows.
            String lastMonth = new Datetime(manage.getBookMonth()).inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select ObjCode_,Currency_,EndAmount_ from %s ", "ARAPamount");
            dsInit.add("where CorpNo_='%s' and YM_='%s' and TB_='AP'", getCorpNo(), lastMonth);
        }
        dsInit.open();
        for (dsInit.first(); dsInit.fetch(); ) {
            String objCode = dsInit.getString("ObjCode_");
            String currency = dsInit.getString("Currency_");
            if (dsBook.locate("ObjCode_;Currency_", objCode, currency)) {
                dsBook.edit();
            } else {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ObjCode_", objCode);
                dsBook.setValue("Currency_", currency);
                dsBook.setValue("TB_", TBType.AP.name());
            }
            //设置两个字段期初及期末与期末初始数据
            dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));// 同步月初数
            // Closing starts equal to opening, so a supplier with no movement this month carries
            // its balance forward unchanged.
            dsBook.setValue("EndAmount_", dsInit.getDouble("EndAmount_"));// 同步月末数
        }
        // 清除期初数据
        dsInit.clear();

        // 将现存的buff数据写入book里
        dsBook.first();
        dsBuff.first();
        // A supplier only in the buffer gets a new row whose opening balance is the buffer's
        // virtual InitAmount_. For an existing row, it is added to the loaded opening balance.
        while (dsBuff.fetch()) {
            String objCode = dsBuff.getString("ObjCode_");
            String currency = dsBuff.getString("Currency_");
            if (!dsBook.locate("ObjCode_;Currency_", objCode, currency)) {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ObjCode_", objCode);
                dsBook.setValue("Currency_", currency);
                dsBook.setValue("TB_", TBType.AP.name());
                dsBook.setValue("InitAmount_", dsBuff.getDouble("InitAmount_"));
            } else {
                dsBook.edit();
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
            }
            write(dsBook, dsBuff);
            // Closing is opening plus billed amount: an opening of 1000, virtual bills of 50 and
            // bills of 300 give InitAmount_ 1050 and EndAmount_ 1350.
            dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("BillAmount_"));
        }
    }

    /**
     * Does nothing when reset never ran. In preview mode the rows are not saved, but they are
     * still cleared.
     */
    public void save() {
        if (dsBook != null) {
            // 对结果进行四舍五入
            dsBook.onBeforePost(ds -> {
                // roundTo with -2 keeps two decimals, so 1350.456 is posted as 1350.46.
                ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2));
            } );
            if (!manage.isPreviewUpdate())
                dsBook.save();
            dsBook.clear();
        }
    }

    // 常规数据写入
    private void write(DataSet dsBuff, APAmountData data) {
        // Adds one bill into the buffer row that enroll located or appended; ActualAmount_ takes
        // the bill's diff amount.
        dsBuff.setValue("AddAmount_", dsBuff.getDouble("AddAmount_") + data.getAddAmount());// 应付加项
        dsBuff.setValue("BackAmount_", dsBuff.getDouble("BackAmount_") + data.getBackAmount());// 应付冲销
        dsBuff.setValue("AddCrCpAmount_", dsBuff.getDouble("AddCrCpAmount_") + data.getAddCrCpAmount());// 加项贷项
        dsBuff.setValue("BackCrCpAmount_", dsBuff.getDouble("BackCrCpAmount_") + data.getBackCrCpAmount());// 冲销贷项
        dsBuff.setValue("ActualAmount_", dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());// 实付
        dsBuff.setValue("AdjAmount_", dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
        dsBuff.setValue("TaxAmount_", dsBuff.getDouble("TaxAmount_") + data.getTaxAmount());
        dsBuff.setValue("BillAmount_", dsBuff.getDouble("BillAmount_") + data.getBillAmount());
        dsBuff.setValue("IVAmount_", dsBuff.getDouble("IVAmount_") + data.getIvAmount());
    }

    /**
     * Adds the buffered totals onto the book row that reset located or appended.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_") + dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_") + dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("AddCrCpAmount_", dsBook.getDouble("AddCrCpAmount_") + dsBuff.getDouble("AddCrCpAmount_"));
        dsBook.setValue("BackCrCpAmount_", dsBook.getDouble("BackCrCpAmount_") + dsBuff.getDouble("BackCrCpAmount_"));
        dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_") + dsBuff.getDouble("ActualAmount_"));
        dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_") + dsBuff.getDouble("AdjAmount_"));
        dsBook.setValue("TaxAmount_", dsBook.getDouble("TaxAmount_") + dsBuff.getDouble("TaxAmount_"));
        dsBook.setValue("BillAmount_", dsBook.getDouble("BillAmount_") + dsBuff.getDouble("BillAmount_"));
        dsBook.setValue("IVAmount_", dsBook.getDouble("IVAmount_") + dsBuff.getDouble("IVAmount_"));
    }
}
