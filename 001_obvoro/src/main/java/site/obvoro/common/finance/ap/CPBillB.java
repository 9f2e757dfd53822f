/*
 * Reads the lines of final supplier bills in the book window and skips bills of the types that
 * SvrCpBillType reports as initial. Lines whose source document type is in
 * InvoiceMonthAmountEntity.listCP are booked as an added amount in CPIVAmountData. Lines from
 * other sources are read but produce nothing.
 */
package site.obvoro.common.finance.ap;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import site.obvoro.common.core.entity.InvoiceMonthAmountEntity;
import site.obvoro.common.finance.CPIVAmountData;
import site.obvoro.common.finance.SvrCpBillType;

@LastModified(main = "赵强", name = "赵强", date = "2024-04-16")
public class CPBillB implements IBookSource {
    private MysqlQuery ds;
    /**
     * Type codes to exclude, loaded once per instance and reused by later open calls. If the
     * lookup returns nothing, it is fetched again on each open.
     */
    private List<String> typeList;

    @Override
    public void open(IBookManage manage) {
        if (Utils.isEmpty(this.typeList)) {
            DataSet initCpType = SvrCpBillType.getInitCpType(manage);
            typeList = initCpType.records().stream().map(m -> m.getString("type_code_")).toList();
        }

        ds = new MysqlQuery(manage);
        ds.add("select h.SupCode_,h.TBDate_,b.Amount_,b.SrcTB_ from %s h", "cpbillh");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "cpbillb");
        // Both the bill header and the line must be final.
        ds.add("where h.CorpNo_='%s' and h.Final_=1 and b.Final_=1", manage.getCorpNo());
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }

        // 排除初始化的账单类型
        if (!Utils.isEmpty(typeList)) {
            // Several codes become a NOT IN list, for example ('A','B'), and a single code uses
            // <>. An empty list adds no filter.
            if (typeList.size() > 1) {
                ds.add("and h.CpBillType_ not in ('" + String.join("','", typeList) + "')");
            } else {
                ds.add("and h.CpBillType_<>'%s'", typeList.get(0));
            }
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        List<String> srctbs = InvoiceMonthAmountEntity.listCP;

        while (ds.fetch()) {
            // Only lines from the listed source types count, and each one adds a single record
            // carrying the line's Amount_.
            if (srctbs.contains(ds.getString("SrcTB_"))) {
                CPIVAmountData cpivData = new CPIVAmountData();
                cpivData.setObjCode(ds.getString("SupCode_"));
                cpivData.setDate(ds.getFastDate("TBDate_"));
                cpivData.setAddAmount(ds.getDouble("Amount_"));
                list.add(cpivData);
            }
        }
    }
}
