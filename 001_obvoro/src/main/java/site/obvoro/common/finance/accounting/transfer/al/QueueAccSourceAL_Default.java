/*
 * Queue source for AL (商品拆装单) documents. It supplies a two-line voucher template, loads the
 * TranD2H header and TranD2B body, and builds the FunctionALData that fills the template. After
 * transfer it writes the status back to the header. Both template lines use outAmount minus
 * inAmount. Those totals come from an aggregate query that splits the body rows by Type_ and keeps
 * the document only when the two totals differ.
 */
package site.obvoro.common.finance.accounting.transfer.al;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Trand2b;
import site.obvoro.common.core.entity.Trand2h;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.config.AccBaseFactory;

@Component
public class QueueAccSourceAL_Default extends QueueAccSource {

    @Override
    public String getCode() {
        return "AL-Default";
    }

    @Override
    public String getGroup() {
        return "拆装单";
    }

    @Override
    public String getTitle() {
        return "商品拆装单";
    }

    @Override
    public TBType getTB() {
        return TBType.AL;
    }

    /**
     * Both lines carry the same expression, so the voucher balances. For example, outAmount 500
     * and inAmount 320 give 180 on the ACC_4100_1010 line and 180 on the ACC_1200_1000 line, each
     * in a different side argument.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        // 拆装单
        String title = getTitle();
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_4100_1010(),
                "={outAmount}-{inAmount}", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_1200_1000(),
                "", "={outAmount}-{inAmount}", ""));

        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionALData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionALData functionData = new FunctionALData();
        // The header's Amount_ fills both amount and amountHead. amountBody reads OriAmount_ from
        // the row the cdsTranB cursor is on.
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));
        // The query yields no row when the document is not final, is missing, has ToAcc_ other
        // than 0 or 1, or has equal out and in totals. Both amounts then fall back to 0, which
        // makes the template expression 0.
        var query = queryTranD2B(handle, cdsTranH.getString("TBNo_"));
        if (!query.eof()) {
            functionData.setOutAmount(query.getDouble("OutAmount_"));
            functionData.setInAmount(query.getDouble("InAmount_"));
        } else {
            functionData.setOutAmount(0D);
            functionData.setInAmount(0D);
        }
        return functionData;
    }

    // 查询拆装单出、入金额合计，仅返回两者不等的单据
    private MysqlQuery queryTranD2B(IHandle handle, String tbNo) {
        // Body rows of Type_ 0 are summed into OutAmount_ and rows of Type_ 1 into InAmount_; rows
        // of any other type count in neither. For example, rows (0, 300), (0, 200) and (1, 320)
        // give 500 and 320.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select h.CorpNo_,h.TBNo_,h.TBDate_,h.ToAcc_,h.DeptCode_,");
        query.add("sum(case when b.Type_= 0 then b.OriAmount_ else 0 end) as OutAmount_,");
        query.add("sum(case when b.Type_= 1 then b.OriAmount_ else 0 end) as InAmount_");
        query.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranD2H", "TranD2B");
        SqlWhere where = query.addWhere();
        where.eq("h.CorpNo_", handle.getCorpNo());
        where.eq("h.TB_", TBType.AL.name());
        where.eq("h.TBNo_", tbNo);
        where.eq("h.Final_", true);
        where.build();
        // Added after where.build(), so it is appended as an extra AND on the built conditions,
        // keeping only headers whose ToAcc_ is 0 or 1.
        query.add("and (ToAcc_=0 or ToAcc_=1)");
        query.add("group by h.CorpNo_,h.TBNo_,h.TBDate_,h.ToAcc_,h.DeptCode_ having(OutAmount_<>InAmount_)");
        query.open();
        return query;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // The returned dataset is what functionData later receives as cdsTranH.
        EntityOne<Trand2h> d2hOne = EntityOne.open(handle, Trand2h.class, tbNo);
        return d2hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Trand2b> d2bMany = EntityMany.open(handle, Trand2b.class, tbNo);
        return d2bMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // Only an existing header gets ToAcc_ and ToAccNo_ updated; an unknown tbNo is skipped
        // without error.
        EntityOne<Trand2h> d2hOne = EntityOne.open(handle, Trand2h.class, tbNo);
        if (d2hOne.isPresent()) {
            d2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
