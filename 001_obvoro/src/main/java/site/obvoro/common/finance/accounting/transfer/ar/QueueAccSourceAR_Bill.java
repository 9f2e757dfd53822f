/*
 * Maps a receipt paid with an acceptance bill onto the voucher-transfer framework, working from a
 * bill number. tableHead and tableBoby load the Arcashh header and the Arcashb rows for that
 * number. functionData and presetFactorData turn those rows into template variables and matching
 * factors, and getTemplate gives the two voucher lines. rewriteBusinessStatus writes the transfer
 * result back onto the header. TransferAccAR and TransferAccARCR choose this bean when the
 * header's BankName_ equals a bill type name.
 */
package site.obvoro.common.finance.accounting.transfer.ar;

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
import site.obvoro.common.core.entity.Arcashb;
import site.obvoro.common.core.entity.Arcashh;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;

@Component
public class QueueAccSourceAR_Bill extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAR_Bill.class);

    @Override
    public String getCode() {
        return "AR-Bill";
    }

    @Override
    public String getGroup() {
        return "收款单";
    }

    @Override
    public String getTitle() {
        return "收款单（票据）";
    }

    @Override
    public TBType getTB() {
        return TBType.AR;
    }

    @Override
    public String getCRCP() {
        return TBType.CR.name();
    }

    /**
     * Builds two lines, both titled with getTitle. The first puts {outAmount} in the first amount
     * position against the account root returned by AccBaseFactory for this handle. The second
     * puts it in the next position against {accCodeCus}, so the same amount sits in opposite
     * positions.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_1121_ROOT(), "{outAmount}", "", ""));
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "", "{outAmount}", "", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionARBillData().gatherFieldDescriptions();
    }

    /**
     * Reads the header row and the current body row. The header Amount_ feeds amount, bankAmount
     * and amountHead, while only amountBody comes from the body.
     */
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionARBillData functionData = new FunctionARBillData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setObjCode(cdsTranH.getString("ObjCode_"));
        functionData.setBankAmount(cdsTranH.getDouble("Amount_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("Amount_"));
        // If either lookup fails, both customer codes are blanked, even when the account code was
        // already set. The bill then comes back with empty codes instead of the method throwing.
        try {
            //客户科目
            String accCodeCus = TAppCusInfo.GetAccCode(handle, cdsTranH.getString("ObjCode_"));
            functionData.setAccCodeCus(accCodeCus);
            //客户对象
            String cusCodeObj = TAppCusInfo.GetObjCode(handle, cdsTranH.getString("ObjCode_"));
            functionData.setCusObjCode(cusCodeObj);
        } catch (DataValidateException | CusNotFindException e) {
            functionData.setAccCodeCus("");
            functionData.setCusObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        // outAmount, which is the value the template uses, comes from OriAmount_ rather than
        // Amount_.
        functionData.setOutAmount(cdsTranH.getDouble("OriAmount_"));
        functionData.setCashCode(cdsTranH.getString("CashCode_"));
        return functionData;
    }

    /**
     * Unlike functionData, amountHead here is taken from OriAmount_. bankValue is the raw
     * BankName_, which for this source is a bill type name.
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
     * A missing header is silently skipped, so an unknown tbNo raises no error. Only ToAcc_ and
     * ToAccNo_ are written.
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
