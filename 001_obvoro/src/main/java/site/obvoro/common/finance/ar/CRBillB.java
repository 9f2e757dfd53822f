/*
 * Books the lines of finalized collection documents as additions to CRIV amounts per customer,
 * counting only lines whose source type is in InvoiceMonthAmountEntity.listCR. Documents of the
 * initial collection-bill types are excluded in the query. The type list is kept on the instance,
 * and open must run before output.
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

import site.obvoro.common.core.entity.InvoiceMonthAmountEntity;
import site.obvoro.common.finance.CRIVAmountData;
import site.obvoro.common.finance.SvrCrBillType;

@LastModified(main = "开发者乙", name = "开发者乙", date = "2024-04-16")
public class CRBillB implements IBookSource {
    private MysqlQuery ds;
    private List<String> typeList;

    @Override
    public void open(IBookManage sess) {
        // The type list is loaded only while empty, so a reused instance keeps its first list. If
        // the service returns no types, the lookup repeats on every open.
        if (Utils.isEmpty(typeList)) {
            DataSet dsExclude = SvrCrBillType.getInitCrType(sess);
            typeList = dsExclude.records().stream().map(m -> m.getString("type_code_")).toList();
        }

        ds = new MysqlQuery(sess);
        ds.add("select h.CusCode_,h.TBDate_,b.Amount_,b.SrcTB_ from %s h", "crbillh");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "crbillb");
        // Both the document head and the line must be final.
        ds.add("where h.CorpNo_='%s' and h.Final_=1 and b.Final_=1", sess.getCorpNo());
        //是否本月
        if (!sess.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", sess.getDateFrom(), sess.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", sess.getDateFrom());
        }
        // 排除初始化代收单类型
        if (!Utils.isEmpty(typeList)) {
            // Several types are inlined into a NOT IN list, e.g. [A, B] gives not in ('A','B'); a
            // single type uses the formatted <> form.
            if (typeList.size() > 1) {
                ds.add("and h.CrBillType_ not in ('" + String.join("','", typeList) + "')");
            } else {
                ds.add("and h.CrBillType_<>'%s'", typeList.get(0));
            }
        }
        ds.open();
    }

    @Override
    public void output(BookDataList book) throws Exception {
        List<String> listCR = InvoiceMonthAmountEntity.listCR;
        while (ds.fetch()) {
            // 只统计 listCR 中的来源单别
            if (listCR.contains(ds.getString("SrcTB_"))) {
                CRIVAmountData amountData = new CRIVAmountData();
                amountData.setObjCode(ds.getString("CusCode_"));
                amountData.setDate(ds.getFastDate("TBDate_"));
                amountData.setAddAmount(ds.getDouble("Amount_"));
                book.add(amountData);
            }
        }
    }
}
