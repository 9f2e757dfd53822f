/*
 * Turns one BM document into voucher input. tableHead and tableBoby load the Apdepth header and
 * the Apdeptb lines by document number. functionData reads the current header row and the current
 * body row into a FunctionBMData. getTemplate supplies two lines keyed to those values.
 * rewriteBusinessStatus later stores the posting flag and voucher number on the header.
 */
package site.obvoro.common.finance.accounting.transfer.bm;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Apdeptb;
import site.obvoro.common.core.entity.Apdepth;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.pdm.PdmTools;

@Component
public class QueueAccSourceBM_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceBM_Default.class);

    @Override
    public String getCode() {
        return "BM-Default";
    }

    @Override
    public String getGroup() {
        return "转账单";
    }

    @Override
    public String getTitle() {
        return "转账单";
    }

    @Override
    public TBType getTB() {
        return TBType.BM;
    }

    /**
     * Both lines carry the same {outAmount} in opposite amount columns, one against {accCodeSup}
     * and one against {accCodeBank}, so the voucher balances. For example, 500 on one side is
     * matched by 500 on the other.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        items.add(AccTranTemplate.of(title, "{accCodeSup}", "{outAmount}", "", ""));
        items.add(AccTranTemplate.of(title, "{accCodeBank}", "", "{outAmount}", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionBMData().gatherFieldDescriptions();
    }

    /**
     * The object code is the header DeptCode_. The body contributes only its OriAmount_.
     */
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionBMData functionData = new FunctionBMData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("OriAmount_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        // Any DataValidateException from one of the four lookups clears all four codes, including
        // any that had already succeeded. The error is logged and conversion continues.
        try {
            functionData.setAccCodeBank(FinanceTools.getBankAccCode(handle, cdsTranH.getString("BankName_")));
            functionData.setBankObjCode(FinanceTools.getBankObjCode(handle, cdsTranH.getString("BankName_")));
            functionData.setAccCodeSup(PdmTools.getAccCodeByCode(handle, cdsTranH.getString("DeptCode_")));
            functionData.setSupObjCode(PdmTools.getObjCodeByCode(handle, cdsTranH.getString("DeptCode_")));
        } catch (DataValidateException e) {
            functionData.setAccCodeBank("");
            functionData.setBankObjCode("");
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        functionData.setCashCode(cdsTranH.getString("CashCode_"));
        functionData.setOutAmount(cdsTranH.getDouble("OriAmount_"));
        return functionData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Apdepth> aphOne = EntityOne.open(handle, Apdepth.class, tbNo);
        return aphOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Apdeptb> apbMay = EntityMany.open(handle, Apdeptb.class, tbNo);
        return apbMay.dataSet();
    }

    /**
     * Has no effect when the header for tbNo is missing.
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        EntityOne<Apdepth> aphOne = EntityOne.open(handle, Apdepth.class, tbNo);
        if (aphOne.isPresent()) {
            aphOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
