/*
 * Books the corporation's finalized VR invoices from t_invoice_h for the booking period. Each row
 * yields two records: a customer receivable record carrying the amount as ivAmount, and a CRIV
 * record carrying it as the finished amount. The customer's currency is taken from a batch-loaded
 * customer entity.
 */
package site.obvoro.common.finance.ar;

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
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.finance.CRIVAmountData;

@LastModified(name = "开发者丙", date = "2023-11-03")
public class ARInvoiceH implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage sess) {
        ds = new MysqlQuery(sess);
        ds.add("select ObjCode_,TBDate_,Amount_ from %s", "t_invoice_h");
        ds.add("where CorpNo_='%s' and TB_='%s'", sess.getCorpNo(), TBType.VR.name());
        // 判断是否本月
        if (!sess.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", sess.getDateFrom(), sess.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", sess.getDateFrom());
        }
        ds.add("and Final_=1");
        ds.open();
    }

    @Override
    public void output(BookDataList book) throws Exception {
        // With no rows, output returns before building the customer batch.
        if (ds.eof()) {
            return;
        }
        // Customer entities for the result rows are loaded as one batch and looked up per row by
        // ObjCode_.
        BatchCache<CusInfoEntity> customs = EntityQuery.findBatch(ds, CusInfoEntity.class);
        while (ds.fetch()) {
            ARAmountData arAmount = new ARAmountData();
            arAmount.setCusCode(ds.getString("ObjCode_"));
            arAmount.setDate(ds.getFastDate("TBDate_"));
            Optional<CusInfoEntity> cus = customs.get(ds.getString("ObjCode_"));
            // An unknown customer falls back to CNY. A found customer's currency still goes
            // through setCurrency, so blank or RMB becomes CNY.
            arAmount.setCurrency(cus.isPresent() ? cus.get().getCurrency_() : "CNY");
            arAmount.setIvAmount(ds.getDouble("Amount_"));
            book.add(arAmount);

            CRIVAmountData crIVAmount = new CRIVAmountData();
            crIVAmount.setObjCode(ds.getString("ObjCode_"));
            crIVAmount.setDate(ds.getFastDate("TBDate_"));
            crIVAmount.setFinishAmount(ds.getDouble("Amount_"));
            book.add(crIVAmount);
        }
    }

}
