/*
 * Feeds bank deposit movements into a book rebuild. open selects final voucher lines on the
 * version's bank-deposit root with an empty or null BusNo_, inside the book's date window, and
 * then tags each row with the name of the bank whose account code matches. output turns each
 * tagged row into a BankData entry and skips rows that no bank matched.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.finance.entity.BankInfoEntity;
import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.accounting.config.AccBaseFactory;

@LastModified(name = "陈立", date = "2023-10-13")
public class AC_TranH implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(AC_TranB.class);

    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select h.TBDate_,b.AccCode_,b.DrAmount_+b.CrAmount_ as OriAmount_,h.Final_ as HFinal,b.Final_ as BFinal");
        ds.add("from %s h ", "AC_TranH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ and h.It_=b.Pit_", "AC_TranB");
        // The like filter uses the root from the company's chart version, which is 1300 under the
        // 2008 chart and 1002 under the 2022 chart.
        SqlWhere where = ds.addWhere();
        where.eq("h.CorpNo_", manage.getCorpNo());
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            where.between("h.TBDate_", manage.getDateFrom(), manage.getDateTo());
        else
            where.gte("h.TBDate_ ", manage.getDateFrom());
        where.eq("h.Final_", true)
                .like("b.AccCode_", AccBaseFactory.get(manage).ACC_1300_ROOT());
        where.AND().eq("BusNo_","").or().isNull("BusNo_", true);
        where.build();

        ds.open();
        var entityMany = EntityMany.open(manage, BankInfoEntity.class);
        while (ds.fetch()) {
            // The bank name goes into an extra BankName_ field on the query rows, which output
            // reads later; rows with no matching bank are left without it.
            if (entityMany.dataSet().locate("AccCode_", ds.getString("AccCode_"))) {
                ds.setValue("BankName_", entityMany.dataSet().getString("Name_"));

            }
        }
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        // Rewinds the query after open's own pass over it, so output reads again from the start.
        ds.first();
        while (ds.fetch()) {
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }

           if (Utils.isEmpty(ds.getString("BankName_")))
               continue;
            BankData data = new BankData();
            data.setBankCode(ds.getString("BankName_"));
            data.setDate(ds.getDatetime("TBDate_"));
            double oriAmount = ds.getDouble("OriAmount_");
            // Rows for the bank named 代收账户 are emitted with a zero amount and so take the inflow
            // branch with nothing moved.
            if ("代收账户".equals(ds.getString("BankName_")))
            {
                oriAmount = 0;
            }
            // A positive debit-plus-credit sum is booked as an outflow: 100 gives outAmount 100
            // and localEndAmount -100, while -50 gives inAmount 50 and localEndAmount 50.
            if (oriAmount > 0) {
                data.setOutAmount(oriAmount);
                data.setLocalEndAmount(oriAmount*(-1));
            }
            else {
                data.setInAmount(oriAmount*(-1));
                data.setLocalEndAmount(oriAmount*(-1));
            }
            list.add(data);
        }
    }
}
