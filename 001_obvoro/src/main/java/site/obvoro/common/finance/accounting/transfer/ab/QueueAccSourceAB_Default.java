/*
 * Supplies the voucher rules for purchase receipts (TBType AB), with CP as the offset type.
 * Document data is read from Trana2h (header) and Trana2b (body). It is turned into a
 * FunctionABData for template formulas and a PresetFactorData for preset matching. The voucher
 * result is written back onto the header. getTempGroup adds the groups from
 * SvrReceiveDispatch.search, which TransferAccAB and TransferAccABCP select through the header's
 * RDCode_.
 */
package site.obvoro.common.finance.accounting.transfer.ab;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;

// 得到凭证模板
@Component
public class QueueAccSourceAB_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAB_Default.class);

    @Override
    public String getCode() {
        return "AB-Default";
    }

    @Override
    public String getGroup() {
        return "进货单";
    }

    @Override
    public String getTitle() {
        return "进货单";
    }

    // 交易类型（TB、TC、TD等）
    @Override
    public TBType getTB() {
        return TBType.AB;
    }

    // 对冲类型（TB、TC、TD等）
    @Override
    public String getCRCP() {
        return TBType.CP.name();
    }

    // 凭证模板
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        // Net line on the 1403 root account: the box amount divided by one plus the rate, so
        // toriAmount 113 with taxRate 0.13 gives 113 / 1.13 = 100.
        items.add(AccTranTemplate.of(
                title, //
                AccBaseFactory.get(handle).ACC_1403_ROOT(),//
                "={toriAmount}/(1+{taxRate})", "", "", ""));

        // Tax line on the 2221-01 root account: the same net figure times the rate, 100 × 0.13 =
        // 13, so the first two lines add back to 113.
        items.add(AccTranTemplate.of(
                title, //
                AccBaseFactory.get(handle).ACC_2221_01_ROOT(),//
                "={toriAmount}/(1+{taxRate})*{taxRate}", "", "", ""));
        // The account comes from the document's own accCodeSup value, and the full toriAmount sits
        // in the other amount column, so the three lines balance (100 + 13 against 113).
        items.add(AccTranTemplate.of(title, "{accCodeSup}", "", "{toriAmount}", "", ""));

        return items;
    }

    @Override
    public Map<String, String> getFields() {
        // Descriptions come from a fresh FunctionABData, so the offered fields follow whatever
        // that class and FunctionData declare.
        return new FunctionABData().gatherFieldDescriptions();
    }

    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        // Starts from the parent's groups and adds each code_/name_ record from the local search.
        // A later record with the same code replaces an earlier one. If the call fails, only the
        // parent's groups are returned.
        Map<String, String> tempGroup = super.getTempGroup(handle);

        // 查询有效分组
        ServiceSign svr = FinanceServices.SvrReceiveDispatch.search.callLocal(handle, new DataRow());
        if (!svr.isFail()) {
            svr.dataOut().records().stream()
                    .forEach(item -> tempGroup.put(item.getString("code_"), item.getString("name_")));
        }
        return tempGroup;
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionABData functionData = new FunctionABData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        // Amount and AmountHead both take the header Amount_, while AmountBody reads OriAmount_
        // from whichever row cdsTranB is currently on.
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setObjCode(cdsTranH.getString("SupCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        try {
            functionData.setAccCodeSup(ScmTools.getAccCode(handle, cdsTranH.getString("SupCode_")));
            functionData.setSupObjCode(ScmTools.getObjCode(handle, cdsTranH.getString("SupCode_")));
        } catch (ServiceExecuteException | SupNotFindException e) {
            // A missing supplier or failed lookup does not stop the data from being built: both
            // codes are blanked, even if the first lookup had succeeded, and the error is logged
            // with the header data set.
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, ((ServiceException) e).getMessage(), e);
        }
        functionData.setToriAmount(cdsTranH.getDouble("BoxAmount_"));
        functionData.setTaxRate(cdsTranH.getDouble("TaxRate_"));
        functionData.setTax(cdsTranH.getDouble("Tax_"));
        return functionData;
    }

    // 预设类型数据
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData data = new PresetFactorData();
        data.setTbValue(getTB().name());
        data.setSupValue(cdsTranH.getString("SupCode_"));
        // Head amount here is TOriAmount_, a different header column than functionData uses; part
        // code, amount and quantity come from the current body row.
        data.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        data.setClassValue(cdsTranB.getString("PartCode_"));
        data.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        data.setNum(cdsTranB.getDouble("Num_"));
        return data;
    }

    // 表头数据集
    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Trana2h> a2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        return a2hOne.dataSet();
    }

    // 表体数据集
    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Trana2b> a2bMany = EntityMany.open(handle, Trana2b.class, tbNo);
        return a2bMany.dataSet();
    }

    // 重写单据状态
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // 返写单据状态
        EntityOne<Trana2h> a2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        // Nothing is written when the header cannot be found.
        if (a2hOne.isPresent()) {
            a2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
