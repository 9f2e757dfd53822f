/*
 * Reads final purchase invoices of type VP from t_invoice_h and books each one twice. The first
 * record is an invoice amount on the supplier's payable, and the second is a finished amount in
 * CPIVAmountData. Supplier currencies come from a single batch lookup over the fetched rows.
 */
package site.obvoro.common.finance.ap;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.CPIVAmountData;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.ap.services.book.data.APAmountData;

@LastModified(name = "赵强", date = "2024-01-25")
public class APInvoiceH implements IBookSource {

    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.add("select ObjCode_,TBDate_,Amount_,IsRed_ from %s", "t_invoice_h");
        ds.add("where CorpNo_='%s' and TB_='%s'", manage.getCorpNo(), TBType.VP.name());
        // Past book months use both dateFrom and dateTo as bounds; the current month has only the
        // lower bound.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        }
        ds.add("and Final_=1");
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        // An empty result returns before the batch lookup, so no supplier query runs.
        if (ds.eof()) {
            return;
        }
        // 供应商资料
        BatchCache<SupInfoEntity> sup = EntityQuery.findBatch(ds, SupInfoEntity.class);
        while (ds.fetch()) {
            APAmountData data = new APAmountData();
            data.setObjCode(ds.getString("ObjCode_"));
            data.setDate(ds.getFastDate("TBDate_"));
            Optional<SupInfoEntity> optional = sup.get(ds.getString("ObjCode_"));
            // Suppliers without a record in the batch default to CNY.
            data.setCurrency(optional.isPresent() ? optional.get().getCurrency_() : "CNY");
            // Red invoices are negated, so a red invoice of 300 books -300 on both records.
            data.setIvAmount(ds.getBoolean("IsRed_") ? ds.getDouble("Amount_") * -1 : ds.getDouble("Amount_"));
            list.add(data);

            CPIVAmountData cpivData = new CPIVAmountData();
            cpivData.setObjCode(ds.getString("ObjCode_"));
            cpivData.setDate(ds.getFastDate("TBDate_"));
            cpivData.setFinishAmount(ds.getBoolean("IsRed_") ? ds.getDouble("Amount_") * -1 : ds.getDouble("Amount_"));
            list.add(cpivData);
        }
    }
}
