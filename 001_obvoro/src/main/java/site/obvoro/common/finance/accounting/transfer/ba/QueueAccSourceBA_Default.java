/*
 * Turns a material-requisition document into voucher input. The amounts come from summed rows of
 * t_stock_acc_total rather than from the document itself. functionData builds the head-level data,
 * with a contra account resolved per RDCode_ and department. presetFactorData builds per-row
 * factor data from the current body row. queryStockAcc is shared by both for the document total.
 * rewriteBusinessStatus writes the transfer flag and voucher number back to the header once a
 * voucher is made.
 */
package site.obvoro.common.finance.accounting.transfer.ba;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.entity.PresetFactorEntity;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.finance.accounting.transfer.ad.FunctionADData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.stock.entity.StockOffsetAccountEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.trade.entity.StockAccTotalEntity;

@Component
@LastModified(name = "示例作者", date = "2023-11-24")
public class QueueAccSourceBA_Default extends QueueAccSource {

    @Override
    public String getCode() {
        return "BA-Default";
    }

    @Override
    public String getGroup() {
        return "领料单";
    }

    @Override
    public String getTitle() {
        return "领料单";
    }

    @Override
    public TBType getTB() {
        return TBType.BA;
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();
        // The first line posts the amount against the resolved contra account. The second posts
        // the same amount on the other side against the company's 1403 root account.
        items.add(AccTranTemplate.of(title, "{accCodeOffset}", "{amount}",
                "", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_1403_ROOT(), "",
                "{amount}", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionBAData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // The returned object is a FunctionADData, even though getFields describes FunctionBAData.
        // The setters used below all exist on FunctionADData.
        FunctionADData functionData = new FunctionADData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));
        MysqlQuery query = queryStockAcc(handle, cdsTranH.getString("TBNo_"));
        // The query groups by one tb_no_, so it gives at most one row. When there are no stock
        // rows, amount, materialAmount and makeAmount become 0 and amountHead stays unset.
        if (!query.eof()) {
            functionData.setAmountHead(query.getDouble("amount_"));
            functionData.setAmount(query.getDouble("amount_"));
            functionData.setMaterialAmount(query.getDouble("amount_"));
            functionData.setMakeAmount(query.getDouble("make_amount_"));
        } else {
            functionData.setAmount(0.0);
            functionData.setMaterialAmount(0.0);
            functionData.setMakeAmount(0.0);
        }
        // The body amount is always zero here, because this method produces head-level data only.
        functionData.setAmountBody(0.0);
        functionData.setMaterial_code_(PresetFactorEntity.CostEnum.材料费用.ordinal());
        String rdCode = cdsTranH.getString("RDCode_");
        String deptCode = cdsTranH.getString("DeptCode_");
        // The offset account is keyed by the header's RDCode_ and DeptCode_.
        EntityOne<StockOffsetAccountEntity> entity = EntityOne.open(handle, StockOffsetAccountEntity.class, rdCode, deptCode);
        StockOffsetAccountEntity offsetAccountEntity = entity.get();
        // The default is the 5300 root account. For example, if no row matches, or the matched
        // acc_code_ is blank, the default is kept. A row with a filled acc_code_ replaces it.
        String accCodeOffset = AccBaseFactory.get(handle).ACC_5300_ROOT();
        if (offsetAccountEntity != null && !Utils.isEmpty(offsetAccountEntity.getAcc_code_())) {
            accCodeOffset = offsetAccountEntity.getAcc_code_();
        }
        functionData.setAccCodeOffset(accCodeOffset);
        return functionData;
    }

    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(this.getTB().name());
        // The class value is the part code of whichever body row cdsTranB is currently on.
        presetFactorData.setClassValue(cdsTranB.getString("PartCode_"));
        MysqlQuery query = queryStockAcc(handle, cdsTranH.getString("TBNo_"));
        query.openReadonly();
        if (!query.eof()) {
            presetFactorData.setAmountHead(query.getDouble("amount_"));
        }
        // Matches the per-row stock accounting record by the body row's TBNo_ and It_. If none
        // exists, amountBody and num are left unset.
        EntityOne<StockAccTotalEntity> stockAccOne = EntityOne.open(handle, StockAccTotalEntity.class, where -> {
            where.eq("tb_no_", cdsTranB.getString("TBNo_"));
            where.eq("it_", cdsTranB.getString("It_"));
        });
        if (stockAccOne.isPresent()) {
            StockAccTotalEntity stockAcc = stockAccOne.get();
            Double amount = stockAcc.getAmount_();
            presetFactorData.setAmountBody(amount);
            presetFactorData.setNum(stockAcc.getNum_());
        }
        return presetFactorData;
    }

    /**
     * Returns an already opened query, so callers can check eof and read amount_ directly. The
     * corp_no_ filter keeps the sum inside the current company.
     */
    private MysqlQuery queryStockAcc(IHandle handle, String tbNo) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select sum(amount_) as amount_,sum(make_amount_) as make_amount_");
        query.add("from %s", "t_stock_acc_total");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo());
        where.eq("tb_no_", tbNo);
        where.build();
        query.add("group by tb_no_");
        query.openReadonly();
        return query;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        return c2hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Tranc2bEntity> c2bMany = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
        return c2bMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // An absent header leaves the method without writing anything.
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        if (c2hOne.isPresent()) {
            c2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
