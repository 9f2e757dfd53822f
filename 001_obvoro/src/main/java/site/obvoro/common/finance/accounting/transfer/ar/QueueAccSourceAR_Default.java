/*
 * Maps an ordinary receipt onto the voucher-transfer framework, posting the amount against a bank
 * account and a customer account. tableHead and tableBoby load the Arcashh header and the Arcashb
 * rows for a bill number. functionData resolves the bank and customer codes into FunctionARData,
 * presetFactorData builds the matching factors, and rewriteBusinessStatus records the transfer
 * result on the header. getTempGroup extends the inherited template groups with names from a local
 * finance service. TransferAccAR and TransferAccARCR choose this source unless the bill is an
 * acceptance bill.
 */
package site.obvoro.common.finance.accounting.transfer.ar;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Arcashb;
import site.obvoro.common.core.entity.Arcashh;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;

@Component
public class QueueAccSourceAR_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAR_Default.class);

    @Override
    public String getCode() {
        return "AR-Default";
    }

    @Override
    public String getGroup() {
        return "收款单";
    }

    @Override
    public String getTitle() {
        return "收款单";
    }

    @Override
    public TBType getTB() {
        return TBType.AR;
    }

    @Override
    public String getCRCP() {
        return TBType.CR.name();
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        // The bank line and the customer line carry {outAmount} in opposite amount positions. One
        // receipt therefore yields a pair of equal amounts on opposite sides.
        items.add(AccTranTemplate.of(title, "{accCodeBank}", "{outAmount}", "", ""));
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "", "{outAmount}", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionARData().gatherFieldDescriptions();
    }

    /**
     * The head Amount_ fills amount, bankAmount and amountHead. The body Amount_ from the current
     * row fills amountBody.
     */
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionARData functionData = new FunctionARData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setObjCode(cdsTranH.getString("ObjCode_"));
        functionData.setBankAmount(cdsTranH.getDouble("Amount_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("Amount_"));
        // Bank codes come from BankName_ via FinanceTools, and customer codes come from ObjCode_
        // via TAppCusInfo. The four calls run in order, so a failure in a later call still blanks
        // values set before it.
        try {
            //银行科目
            String accCodeBank = FinanceTools.getBankAccCode(handle, cdsTranH.getString("BankName_"));
            functionData.setAccCodeBank(accCodeBank);
            //银行对象
            String bankCodeObj = FinanceTools.getBankObjCode(handle, cdsTranH.getString("BankName_"));
            functionData.setBankObjCode(bankCodeObj);
            //客户科目
            String accCodeCus = TAppCusInfo.GetAccCode(handle, cdsTranH.getString("ObjCode_"));
            functionData.setAccCodeCus(accCodeCus);
            //客户对象
            String cusCodeObj = TAppCusInfo.GetObjCode(handle, cdsTranH.getString("ObjCode_"));
            functionData.setCusObjCode(cusCodeObj);
        } catch (DataValidateException | CusNotFindException e) {
            functionData.setAccCodeBank("");
            functionData.setBankObjCode("");
            functionData.setAccCodeCus("");
            functionData.setCusObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        // outAmount uses OriAmount_, so the template amount can differ from the Amount_ values set
        // above.
        functionData.setOutAmount(cdsTranH.getDouble("OriAmount_"));
        functionData.setCashCode(cdsTranH.getString("CashCode_"));
        return functionData;
    }

    /**
     * Uses the same factor mapping as QueueAccSourceAR_Bill: amountHead from OriAmount_, cusValue
     * from ObjCode_ and bankValue from BankName_.
     */
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData factorData = new PresetFactorData();
        factorData.setTbValue(this.getTB().name());
        factorData.setCusValue(cdsTranH.getString("ObjCode_"));
        factorData.setBankValue(cdsTranH.getString("BankName_"));
        factorData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        factorData.setAmountBody(cdsTranB.getDouble("Amount_"));
        return factorData;
    }

    /**
     * Starts from the inherited groups and calls paidDownload locally with EnableAR_ set to true.
     * It adds each returned record with Name_ as both key and value, so duplicate names collapse
     * into one entry. A failed call leaves the inherited map as it was.
     */
    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        Map<String, String> tempGroup = super.getTempGroup(handle);
        ServiceSign svr = FinanceServices.TAppTranAP.paidDownload.callLocal(handle,
                DataRow.of("EnableAR_", true));
        if (!svr.isFail()) {
            svr.dataOut().records().stream().forEach(item -> {
                tempGroup.put(item.getString("Name_"), item.getString("Name_"));
            });
        }
        return tempGroup;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Arcashh> arhOne = EntityOne.open(handle, Arcashh.class, tbNo);
        return arhOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Arcashb> arbMany = EntityMany.open(handle, Arcashb.class, tbNo);
        return arbMany.dataSet();
    }

    /**
     * Updates only an existing header. For an unknown tbNo nothing is written and no error is
     * raised.
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        EntityOne<Arcashh> arhOne = EntityOne.open(handle, Arcashh.class, tbNo);
        if (arhOne.isPresent()) {
            arhOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
