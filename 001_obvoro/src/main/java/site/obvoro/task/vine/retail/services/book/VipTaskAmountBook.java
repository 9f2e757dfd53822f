/*
 * Keeps the monthly stored-value book for member cards in vipamount. The calls must come in order:
 * init stores the manager and session, ready creates the per-card buffer, and enroll adds each
 * VipAmountData entry into it. Entries marked forth go into the opening amount, and the others go
 * into the movement fields. reset loads the month's rows, zeroes them, and takes opening amounts
 * from the initial settings or the previous month's end. It then merges the buffer in. save posts
 * the rows with EndAmount_ recomputed, except in preview.
 */
package site.obvoro.task.vine.retail.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.finance.core.VipAmountData;

@LastModified(name = "王小明", date = "2024-02-20")
public class VipTaskAmountBook extends Handle implements IResetBook {
    /**
     * Supplies the session, book month, initial month, start date and preview flag used below.
     */
    private IBookManage manage;
    /**
     * Stays null until reset runs, which is why save returns early without it.
     */
    private MysqlQuery dsBook;
    /**
     * Holds one row per CardNo_ with the enrolled totals. It must be created by ready before
     * enroll runs.
     */
    private DataSet dsBuff;

    @Override
    public void init(IBookManage book) {
        this.manage = book;
        this.setSession(book.getSession());
    }

    public void ready() {
        this.dsBuff = new DataSet();
    }

    @Override
    public boolean enroll(IBookData data, boolean forth) {
        if (!(data instanceof VipAmountData)) {
            return false;
        }
        VipAmountData obj = (VipAmountData) data;

        // 按卡号汇总会员储值数据
        if (!dsBuff.locate("CardNo_", obj.getCardNo())) {
            dsBuff.append();
            dsBuff.setValue("CardNo_", obj.getCardNo());
        }
        if (!forth) {
            // 当月其它资讯
            write(dsBuff, obj);
        } else {
            // 当月以前期初处理，初始值等于所有储值累计，加上新增，减上相关扣除项
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + obj.getAddAmount() - obj.getBackAmount()
                    - obj.getDiffAmount() + obj.getAdjAmount());
        }
        return true;
    }

    @Override
    public void reset() throws ServiceException, DataException {
        // 处理需处理的数据
        this.dsBook = new MysqlQuery(this);
        this.dsBook.setMaximum(-1);
        this.dsBook.setBatchSave(true);
        this.dsBook.add("select * from %s", "vipamount");
        this.dsBook.add("where CorpNo_='%s'", getCorpNo());
        this.dsBook.add("and YM_='%s'", manage.getBookMonth());
        this.dsBook.open();
        // 先清零相关字段
        this.dsBook.first();
        // Zeroing first lets a month be rebuilt without adding the new totals on top of old ones,
        // since both write methods add to what is already there.
        while (this.dsBook.fetch()) {
            this.dsBook.edit();
            dsBook.setValue("InitAmount_", 0);
            dsBook.setValue("AddAmount_", 0);
            dsBook.setValue("BackAmount_", 0);
            dsBook.setValue("ActualAmount_", 0);
            dsBook.setValue("EndAmount_", 0);
            dsBook.setValue("AdjAmount_", 0);
        }
        // 读取期初的资料
        MysqlQuery dsInit = new MysqlQuery(this);
        dsInit.setMaximum(-1);
        // 首月取期初设置，非首月数据取上月结存
        if (manage.getBookMonth().equals(manage.getInitMonth())) {
            dsInit.add("select ci.Code_ as CardNo_,ai.amount_ as EndAmount_ from %s ai ", "ac_cr_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.cus_code_=ci.AccCode_ ", "cusinfo");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", getCorpNo(), manage.getBookMonth());
            dsInit.add("and ci.SalesMode_=1");
        } else {
            // For example, a date range starting in March 2024 reads February 2024 rows.
            String preMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth(); //上月月份    
            dsInit.add("select CardNo_,EndAmount_ from %s ", "vipamount");
            dsInit.add("where CorpNo_='%s' and YM_='%s'", getCorpNo(), preMonth);
        }
        dsInit.open();
        SyncDataSet sync = new SyncDataSet(dsBook, dsInit, "CardNo_");
        // The callback works on the current rows of dsBook and dsInit. If src is null, the card
        // exists only in the opening data. If tar is null, it exists only in the book.
        sync.execute((src, tar) -> {
            if (src == null) {
                //插入新纪录
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("CardNo_", dsInit.getString("CardNo_"));
                dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
            } else if (tar == null) {
                dsBook.edit();
                //期初资料里没有这张卡号，将期初金额改为0
                dsBook.setValue("InitAmount_", 0);
            } else {
                // 更新期初金额
                dsBook.edit();
                dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
            }
        });
        // 合并汇总记录
        sync = new SyncDataSet(dsBook, dsBuff, "CardNo_");
        // In this second merge, tar is null when the card had no enrolled entries. Its movement
        // fields were zeroed above, so EndAmount_ comes out equal to InitAmount_.
        sync.execute((src, tar) -> {
            if (tar == null) {
                //汇总中没有此卡号，按现有数据计算期末金额
                dsBook.edit();
                dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("AddAmount_")
                        - dsBook.getDouble("BackAmount_") - dsBook.getDouble("ActualAmount_") + dsBook.getDouble("AdjAmount_"));
            } else if (src == null) {
                // A card found only in the enrolled entries gets a new row for the month. Its end
                // amount is built from the buffered movement totals.
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("CardNo_", dsBuff.getString("CardNo_"));
                dsBook.setValue("InitAmount_", dsBuff.getDouble("InitAmount_"));
                write(dsBook, dsBuff);
                dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("AddAmount_")
                        - dsBook.getDouble("BackAmount_") - dsBook.getDouble("ActualAmount_") + dsBook.getDouble("AdjAmount_"));
            } else {
                dsBook.edit();
                // Buffered opening amounts from earlier entries are added to the carried amount.
                // For example, 200 plus 50, with add 100 and actual 30, gives init 250 and end
                // 320.
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
                write(dsBook, dsBuff);
                dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("AddAmount_")
                        - dsBook.getDouble("BackAmount_") - dsBook.getDouble("ActualAmount_") + dsBook.getDouble("AdjAmount_"));
            }
        });
    }

    public void save() {
        if (dsBook == null) {
            return;
        }
        // EndAmount_ is recomputed as each row posts, so it always matches the final field values.
        dsBook.onBeforePost(ds -> {
            ds.setValue("EndAmount_", ds.getDouble("InitAmount_") + ds.getDouble("AddAmount_")
                    - ds.getDouble("BackAmount_") - ds.getDouble("ActualAmount_") + ds.getDouble("AdjAmount_"));
        });
        // In preview the rows are not saved but are still cleared below.
        if (!manage.isPreviewUpdate())
            dsBook.save();
        dsBook.clear();
    }

    /**
     * Adds one entry into the buffer row. The entry's diff amount is kept as ActualAmount_.
     */
    private void write(DataSet dsBuff, VipAmountData obj) {
        dsBuff.setValue("AddAmount_", dsBuff.getDouble("AddAmount_") + obj.getAddAmount());
        dsBuff.setValue("BackAmount_", dsBuff.getDouble("BackAmount_") + obj.getBackAmount());
        dsBuff.setValue("ActualAmount_", dsBuff.getDouble("ActualAmount_") + obj.getDiffAmount());
        dsBuff.setValue("AdjAmount_", dsBuff.getDouble("AdjAmount_") + obj.getAdjAmount());
    }

    /**
     * Adds a card's buffered movement totals onto its current book row.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_") + dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_") + dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_") + dsBuff.getDouble("ActualAmount_"));
        dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_") + dsBuff.getDouble("AdjAmount_"));
    }
}
