/*
 * Feeds the stock book recalculation with planned demand from MakeListB. open loads this
 * corporation's rows for the book period, optionally for one part, plus the closed transfer
 * purchase lines that share their order numbers. output then emits one MrpNumStockData plan
 * quantity for each qualifying unfinished row. open must run before output.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookSource;

import java.util.List;
import java.util.stream.Collectors;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.stock.bo.MrpNumStockData;

//进销存回算
@LastModified(name = "王五", date = "2023-09-26")
public class MakeListB implements IBookSource {

    private MysqlQuery ds;
    /**
     * Stays empty when no order numbers were loaded, so every locate in output then fails.
     */
    private DataSet dbParts = new DataSet();

    @Override
    public void open(BatchManager manage) {
        IHandle handle = manage;
        ds = new MysqlQuery(handle);
        ds.setMaximum(-1);
        ds.add("select * from %s", "MakeListB");
        ds.add("where CorpNo_='%s' ", handle.getCorpNo());
        // A past book month is bounded by its date range; the current month has only a lower
        // bound.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        }
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            ds.add("and PartCode_='%s' ", manage.getPartCode());
        }
        ds.open();

        // 查询调拨内采需求单对应的内采订单是否结案
        List<String> ordNos = ds.records().stream()
                .map(m -> m.getString("OrdNo_"))
                .distinct()
                .collect(Collectors.toList());
        if (!Utils.isEmpty(ordNos)) {
            this.dbParts = searchDbParts(handle, ordNos);
        }
    }

    @Override
    public void output(BookDataList list) throws Exception {
        ds.first();
        while (ds.fetch()) {
            boolean fromDB = dbParts.locate("ODNo_;PartCode_", ds.getString("OrdNo_"), ds.getString("PartCode_"));
            // 当调拨内采需求单对应的内采订单结案，且已请打单时。该计划需求不进库存帐
            if (ds.getInt("Finish_") == 0 && (!fromDB || CorpConfig.skipDeputeInventoryControl(ds))) {
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setPartCode(ds.getString("PartCode_"));
                data.setCwCode(Lang.as("仓库"));
                // The open plan quantity is need minus taken, e.g. NeedNum_ 10 and TakeNum_ 4 give
                // 6.
                data.setPlanNum(ds.getDouble("NeedNum_") - ds.getDouble("TakeNum_"));
                list.add(data);
            }
        }
    }

    /**
     * Returns the order and part codes of this corporation's closed PurB lines whose TBNo_ is
     * LIKE-matched on the DB type name with the Right option and whose ODNo_ is in the list,
     * opened read-only.
     */
    public static DataSet searchDbParts(IHandle handle, List<String> ordNo) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select ODNo_,PartCode_ from %s", "PurB");
        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        // 调拨内采
        where.like("TBNo_", TBType.DB.name(), SqlWhere.LinkOptionEnum.Right);
        // 已结案
        where.eq("Final_", true);
        where.in("ODNo_", ordNo);
        where.build();
        query.openReadonly();
        return query;
    }
}
