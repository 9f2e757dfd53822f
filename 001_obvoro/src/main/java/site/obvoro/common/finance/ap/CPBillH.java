/*
 * Books one payable record for each final supplier bill in the book window. The record holds the
 * bill's header amount together with the summed additions and reductions of its lines. Bills whose
 * type SvrCpBillType reports as initial are left out. The list of those types is fetched once per
 * instance and reused on later open calls.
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

import site.obvoro.common.finance.SvrCpBillType;
import site.obvoro.common.ap.services.book.data.APAmountData;

@LastModified(main = "王明", name = "王明", date = "2024-04-12")
public class CPBillH implements IBookSource {
    private MysqlQuery ds;
    private List<String> typeList;

    @Override
    public void open(IBookManage manage) {
        if (Utils.isEmpty(this.typeList)) {
            DataSet initCpType = SvrCpBillType.getInitCpType(manage);
            typeList = initCpType.records().stream().map(m -> m.getString("type_code_")).toList();
        }

        ds = new MysqlQuery(manage);
        ds.add("select h.SupCode_,h.TBDate_,h.Currency_,h.Amount_,h.CpBillType_");
        // Line amounts are summed per bill by the group by below. Because of the inner join, a
        // bill with no lines produces no row.
        ds.add(",sum(b.AddAmount_) as AddAmount_,sum(b.ReduceAmount_) as ReduceAmount_");
        ds.add("from %s h", "cpbillh");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "cpbillb");
        ds.add("where h.CorpNo_='%s'", manage.getCorpNo());
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        // Only the header's Final_ is checked; line rows are not filtered on their own flag.
        ds.add("and h.Final_=1");

        // 排除初始化的账单类型
        if (!Utils.isEmpty(typeList)) {
            // Several excluded codes go into a NOT IN list and a single code into <>. An empty
            // list adds no filter.
            if (typeList.size() > 1) {
                ds.add("and h.CpBillType_ not in ('" + String.join("','", typeList) + "')");
            } else {
                ds.add("and h.CpBillType_<>'%s'", typeList.get(0));
            }
        }

        // Grouping on TBNo_ gives one row per bill. A bill whose lines add 50 and 30 and reduce 20
        // books 80 added and 20 reduced.
        ds.add("group by h.TBNo_");
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        while (ds.fetch()) {
            APAmountData apData = new APAmountData();
            apData.setObjCode(ds.getString("SupCode_"));
            apData.setDate(ds.getFastDate("TBDate_"));
            apData.setCurrency(ds.getString("Currency_"));
            apData.setBillAmount(ds.getDouble("Amount_"));
            apData.setAddCrCpAmount(ds.getDouble("AddAmount_"));
            apData.setBackCrCpAmount(ds.getDouble("ReduceAmount_"));
            list.add(apData);
        }
    }
}
