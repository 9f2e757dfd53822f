/*
 * Books each finalized collection document, except the initial collection-bill types, as one
 * customer receivable record. The header amount becomes billAmount, and the summed line additions
 * and reductions become addCrCpAmount and backCrCpAmount. open builds the query and caches the
 * excluded types; output turns each grouped row into a record.
 */
package site.obvoro.common.finance.ar;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import site.obvoro.common.finance.SvrCrBillType;

@LastModified(main = "开发者甲", name = "开发者甲", date = "2024-04-12")
public class CRBillH implements IBookSource {
    private MysqlQuery ds;
    private List<String> typeList;

    @Override
    public void open(IBookManage sess) {
        // The excluded types are loaded only while the list is empty; an empty service result
        // makes every open repeat the lookup.
        if (Utils.isEmpty(typeList)) {
            DataSet dsExclude = SvrCrBillType.getInitCrType(sess);
            typeList = dsExclude.records().stream().map(m -> m.getString("type_code_")).toList();
        }

        ds = new MysqlQuery(sess);
        ds.add("select h.CusCode_,h.TBDate_,h.Currency_,h.Amount_,h.CrBillType_");
        // Line amounts are summed per document, e.g. lines adding 30 and 20 give AddAmount_ 50.
        ds.add(",sum(b.AddAmount_) as AddAmount_,sum(b.ReduceAmount_) as ReduceAmount_");
        ds.add("from %s h", "crbillh");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "crbillb");
        ds.add("where h.CorpNo_='%s'", sess.getCorpNo());
        // 是否本月
        if (!sess.getBookMonth().equals(new Datetime().getYearMonth())) {
            // A past book month is bounded at both ends; for the current month only the start date
            // limits the rows.
            ds.add("and h.TBDate_ between '%s' and '%s'", sess.getDateFrom(), sess.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", sess.getDateFrom());
        }
        // Only the head's Final_ is checked; line finality is not filtered here.
        ds.add("and h.Final_=1");
        // 排除初始化代收单类型
        if (!Utils.isEmpty(typeList)) {
            // Several types are inlined into a NOT IN list; a single type uses the formatted <>
            // form.
            if (typeList.size() > 1) {
                ds.add("and h.CrBillType_ not in ('" + String.join("','", typeList) + "')");
            } else {
                ds.add("and h.CrBillType_<>'%s'", typeList.get(0));
            }
        }
        // Grouping by TBNo_ collapses the head-line join to one row per document, so the header
        // columns appear once while the line amounts are summed.
        ds.add("group by h.TBNo_");
        ds.open();
    }

    @Override
    public void output(BookDataList book) throws Exception {
        while (ds.fetch()) {
            ARAmountData amount = new ARAmountData();
            amount.setCusCode(ds.getString("CusCode_"));
            amount.setDate(ds.getFastDate("TBDate_"));
            amount.setCurrency(ds.getString("Currency_"));
            amount.setBillAmount(ds.getDouble("Amount_")); // 应收开票：发票金额
            // Additions raise the collected-on-behalf amount and reductions are booked as
            // repayments.
            amount.setAddCrCpAmount(ds.getDouble("AddAmount_"));
            amount.setBackCrCpAmount(ds.getDouble("ReduceAmount_"));
            book.add(amount);
        }
    }

}
