/*
 * Turns a month's stock-cost totals into a cost carry-forward voucher source of type FT. The
 * document number is the prefix FT followed by a month key. tableHead, tableBoby and
 * rewriteBusinessStatus each strip that prefix and reopen StockCostTotalEntity for the key.
 * tableHead sums the rows into one header row and tableBoby returns the rows themselves, which
 * functionData and presetFactorData then read as one header row paired with one body row. After
 * posting, rewriteBusinessStatus stamps every row of the month with the voucher state and number.
 */
package site.obvoro.common.finance.accounting.transfer.cost;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.trade.entity.StockCostTotalEntity;

@Component
public class QueueAccSourceFT_Default extends QueueAccSource {

    @Override
    public String getCode() {
        return "FT-Default";
    }

    @Override
    public String getGroup() {
        return "结转贸易成本";
    }

    @Override
    public String getTitle() {
        return "结转贸易成本";
    }

    @Override
    public TBType getTB() {
        return TBType.FT;
    }

    @Override
    public String getCRCP() {
        return null;
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();
        // Both template lines post the same {amount}, this one in the third argument and the next
        // in the fourth. QueueAccSourceER_Default fills those same slots with {drAmount} and
        // {crAmount}, so the total lands once on each side.
        items.add(AccTranTemplate.of(title, "", "{amount}", "", "", ""));
        items.add(AccTranTemplate.of(title, "", "", "{amount}", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionData functionData = new FunctionData();
        String title = this.getTitle();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(title);
        functionData.setRemark(title);
        // Amount_ is the summed header value built by tableHead, while amountBody below reads the
        // lowercase amount_ of a single cost row.
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("amount_"));
        return functionData;
    }

    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData data = new PresetFactorData();
        data.setTbValue(this.getTB().name());
        // The part code of each cost row selects the preset factor class.
        data.setClassValue(cdsTranB.getString("part_code_"));
        data.setAmountHead(cdsTranH.getDouble("Amount_"));
        data.setAmountBody(cdsTranB.getDouble("amount_"));
        return data;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // String.replace removes every occurrence of FT, not only the leading one, and what is
        // left is the key used to open the month's rows.
        String ym = tbNo.replace(TBType.FT.name(), "");
        EntityMany<StockCostTotalEntity> entity = EntityMany.open(handle, StockCostTotalEntity.class, ym);
        double sum = entity.stream().mapToDouble(m -> m.getAmount_()).sum();
        DataSet data = new DataSet();
        // One row is always appended, so a month with no cost rows still yields a header with
        // Amount_ 0; rows of 120.5 and 79.5 give 200.0.
        data.append();
        data.setValue("Amount_", sum);
        data.setValue("TBDate_", new Datetime(ym).toMonthEof());
        data.setValue("TBNo_", tbNo);
        return data;
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        String ym = tbNo.replace(TBType.FT.name(), "");
        EntityMany<StockCostTotalEntity> entity = EntityMany.open(handle, StockCostTotalEntity.class, ym);
        return entity.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        String ym = tbNo.replace(TBType.FT.name(), "");
        EntityMany<StockCostTotalEntity> entity = EntityMany.open(handle, StockCostTotalEntity.class, ym);
        // Every row of the month gets the same state and voucher number, because one voucher
        // covers the whole month.
        if (entity.isPresent()) {
            entity.updateAll(item -> {
                item.setTo_acc_(toAcc);
                item.setAcc_no_(toAccNo);
            });
        }
    }
}
