/*
 * Supplies MRP planned demand from unfinished MakeListB lines for a book run. open reads the lines
 * for the company, the optional part and the date window. It then loads the final DB-type PurB
 * lines for the distinct order numbers that were read. output emits one MrpNumStockData per
 * unfinished line that has no matching DB purchase line for the same order and part, unless a
 * company config check lets it through anyway.
 */
package site.obvoro.common.manufacture.pmc;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.stream.Collectors;

import site.obvoro.common.core.TBType;
import site.obvoro.common.plugins.CorpConfig;
import site.obvoro.common.stock.bo.MrpNumStockData;

@LastModified(name = "陈晨", date = "2023-09-26")
public class MakeListB implements IBookSource {
    private MysqlQuery ds;
    /**
     * Starts empty, so when no order numbers are found every locate in output fails and no line is
     * excluded by a DB purchase.
     */
    private DataSet dbParts = new DataSet();

    @Override
    public void open(IBookManage manage) {
        var handle = manage;
        ds = new MysqlQuery(handle);
        ds.setMaximum(-1);
        ds.add("select * from %s", "MakeListB");
        var where = ds.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            where.eq("PartCode_", manage.getPartCode());
        }
        where.build();
        // The window logic works like the transfer source: a past month is bounded at both ends,
        // while the current month is open-ended after its start date.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        }
        ds.open();

        // Order numbers are de-duplicated before being used as the IN list for the purchase
        // lookup.
        var ordNos = ds.records().stream()
                .map(m -> m.getString("OrdNo_"))
                .distinct()
                .collect(Collectors.toList());
        if (!Utils.isEmpty(ordNos)) {
            dbParts = searchDbParts(handle, ordNos);
        }

    }

    @Override
    public void output(BookDataList list) throws Exception {
        ds.first();
        while (ds.fetch()) {
            var fromDB = dbParts.locate("ODNo_;PartCode_", ds.getString("OrdNo_"), ds.getString("PartCode_"));
            // A line counts only while Finish_ is 0. A line whose order and part already have a
            // final DB purchase line is left out, unless CorpConfig.skipDeputeInventoryControl
            // returns true for it.
            if (ds.getInt("Finish_") == 0 && (!fromDB || CorpConfig.skipDeputeInventoryControl(ds))) {
                var data = new MrpNumStockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setPartCode(ds.getString("PartCode_"));
                data.setCwCode("仓库");
                // Planned quantity is the amount still to take, for example NeedNum_ 10 and
                // TakeNum_ 4 give 6. All rows go under the same fixed warehouse code.
                data.setPlanNum(ds.getDouble("NeedNum_") - ds.getDouble("TakeNum_"));
                list.add(data);
            }
        }
    }

    /**
     * Returns final PurB lines whose TBNo_ is LIKE-matched against the DB type name and whose
     * ODNo_ is in the given list. Only ODNo_ and PartCode_ are selected, for the locate in output.
     */
    public static DataSet searchDbParts(IHandle handle, List<String> ordNo) {
        var query = new MysqlQuery(handle);
        query.add("select ODNo_,PartCode_ from %s", "PurB");
        var where = query.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        where.like("TBNo_", TBType.DB.name(), SqlWhere.LinkOptionEnum.Right);
        where.eq("Final_", true);
        where.in("ODNo_", ordNo);
        where.build();
        query.openReadonly();
        return query;
    }


}
