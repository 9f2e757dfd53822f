/*
 * Accumulates MRP purchase, order and surplus quantities per part for the csm application and
 * writes them to t_entrust_partstock. The code expects ready, which creates the buffer and in
 * batch mode rejects months older than the allowed window, to run before enroll. enroll adds each
 * MrpNumStockData of a non-virtual part in an eligible warehouse to that buffer. For the current
 * month only, reset loads the stored rows and overwrites or zeroes them from the buffer, and save
 * posts them with available stock recomputed.
 */
package site.obvoro.task.vine.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.plugins.PluginsFactory;

import java.util.List;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.bo.TVirtualProduct;
import site.obvoro.common.stock.bo.MrpNumStockData;

public class CsmMrpNumStockBook implements IResetBook {
    private IBookManage manage;
    private MysqlQuery dsBook;
    /**
     * Holds one row per part code with running totals of pur_num_, ord_num_ and surplus_. It is
     * created only in ready, which must therefore be called before enroll.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    private MysqlQuery dsCWList;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
    }

    public void ready() throws WorkingException {
        if (dsBuff == null) {
            dsBuff = new DataSet();

            if (manage.isBatchMode()) {
                // In batch mode the initial month is left untouched: the buffer exists, but the
                // window check below is skipped.
                if (manage.getBookMonth().equals(manage.getInitMonth()))
                    return;//不更新初始月份的库存

                // 允许回算的最早月份默认为6个月前，可由插件修改
                String beginMonth = manage.getBookMonth();
                String month = "";
                // With no plugin, the earliest allowed month is six months before now. With
                // plugins, each is asked in turn and the last answer wins.
                List<MrpNumStockBook.MrpNumStockBook_readyImpl> plugins = PluginsFactory.getPluginsList(manage,
                        MrpNumStockBook.MrpNumStockBook_readyImpl.class);
                if (plugins.isEmpty()) {
                    month = new Datetime().inc(DateType.Month, -6).getYearMonth();
                } else {
                    for (MrpNumStockBook.MrpNumStockBook_readyImpl plugin : plugins) {
                        month = plugin.ready_modifyBookMonth();
                    }
                }

                // Both months are YYYYMM strings compared as integers, so a book month earlier
                // than the limit stops the run with a WorkingException.
                if (Integer.parseInt(beginMonth) < Integer.parseInt(month)) {
                    throw new WorkingException("仅允许回算半年内的 MRP参量");
                }
            }
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataException {
        if (!(bookData instanceof MrpNumStockData)) {
            return false;
        }
        MrpNumStockData data = (MrpNumStockData) bookData;
        // 虚拟件不纳入计算
        if (virtualProduct.IsVirtual(data.getPartCode()))
            return false;

        // An unknown warehouse code is an error rather than a skip, so a record pointing at an
        // unlisted warehouse halts the rebuild.
        DataRow cw = this.getCWData(data.getCwCode());
        if (cw == null)
            throw new DataValidateException(String.format("仓别 %s 不存在！", data.getCwCode()));
        //	仅统计 repaired_cw_ 为 0 或 4 的仓别
        if (!(cw.getInt("repaired_cw_") == 0 || cw.getInt("repaired_cw_") == 4))
            return false;

        // A part seen again adds to its existing row, so two records with purchase 3 and 2 leave
        // pur_num_ at 5.
        if (!dsBuff.locate("code_", data.getPartCode())) {
            dsBuff.append();
            dsBuff.setValue("code_", data.getPartCode());
        }
        dsBuff.setValue("pur_num_", dsBuff.getDouble("pur_num_") + data.getPurNum());
        dsBuff.setValue("ord_num_", dsBuff.getDouble("ord_num_") + data.getOrdNum());
        dsBuff.setValue("surplus_", dsBuff.getDouble("surplus_") + data.getSurNum());
        return true;
    }

    @Override
    public void reset() throws ServiceException, DataException {
        // Only the current month's book is rebuilt; for other months dsBook stays unopened and
        // save does nothing.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }
        this.dsBook = new MysqlQuery(manage);
        // Batch save with no row limit set here: every company row, or just the one part's row, is
        // loaded.
        this.dsBook.setMaximum(-1).setBatchSave(true);
        this.dsBook.add("select * from %s", "t_entrust_partstock");
        this.dsBook.add("where corp_no_='%s'", manage.getCorpNo());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode()))
            this.dsBook.add("and code_='%s' ", escapeSqlText(manage.getPartCode()));
        this.dsBook.open();
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "code_");
        // Rows are matched on code_. From the branches, a null second argument means the buffer
        // has nothing for a stored part, which is then zeroed. A buffered part missing from the
        // table raises PartNotFindException instead of being inserted.
        sync.execute(((sourceRow, targetRow) -> {
            // 如果来源记录不存在，则将账簿的数据清零
            if (targetRow == null) {
                dsBook.edit();
                dsBook.setValue("pur_num_", 0);
                dsBook.setValue("ord_num_", 0);
                dsBook.setValue("surplus_", 0);
            } else {
                // 找不到对应的零件，需要抛出异常，以便专门处理
                if (sourceRow == null)
                    throw new PartNotFindException(dsBuff.getString("code_"));

                dsBook.edit();
                // 更改账簿为来源
                dsBook.setValue("pur_num_", dsBuff.getDouble("pur_num_"));
                dsBook.setValue("ord_num_", dsBuff.getDouble("ord_num_"));
                dsBook.setValue("surplus_", dsBuff.getDouble("surplus_"));
            }
        }));
    }

    public void save() {
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }
        if (dsBook != null) {
            // In preview mode nothing is written, but the loaded rows are still cleared.
            if (!manage.isPreviewUpdate()) {
                dsBook.onBeforePost(ds -> {
                    // Available stock is stock_ minus the surplus_ just written, so 20 in stock
                    // with 4 surplus gives 16; stock_ itself is not changed here.
                    double avaiStock = ds.getDouble("stock_") - ds.getDouble("surplus_");
                    ds.setValue("avai_stock_", avaiStock);
                });
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    private DataRow getCWData(String cwCode) {
        // The warehouse list is loaded once per instance for the whole company and reused by every
        // enroll.
        if (this.dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select csm_cw_code_,stock_state_,used_,repaired_cw_ from %s ", "t_cw_entrust_list");
            dsCWList.add("where corp_no_='%s'", manage.getCorpNo());
            dsCWList.open();
        }
        return dsCWList.lookup("csm_cw_code_", cwCode);
    }

    private static String escapeSqlText(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
