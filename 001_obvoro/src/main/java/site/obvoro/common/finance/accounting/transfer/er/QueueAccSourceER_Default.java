/*
 * Supplies the expense-reimbursement (ER) voucher source. It loads one reimbursement header and
 * its body rows by document number and maps each header and body pair into a FunctionERData for
 * the three-line template. The debit side splits a body amount into an expense part and its share
 * of the header tax. The credit side takes the header total against the account from ACC_1300_ROOT,
 * tagged with the bank object resolved from the header's bank name.
 */
package site.obvoro.common.finance.accounting.transfer.er;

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
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.charge.entity.ChargeReimbursedBEntity;
import site.obvoro.common.charge.entity.ChargeReimbursedHEntity;
import site.obvoro.common.accounting.config.AccBaseFactory;

@Component
public class QueueAccSourceER_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceER_Default.class);

    @Override
    public String getCode() {
        return "ER_Default";
    }

    @Override
    public String getGroup() {
        return "费用报销单";
    }

    @Override
    public String getTitle() {
        return "费用报销单";
    }

    @Override
    public TBType getTB() {
        return TBType.ER;
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        // {subject} comes from the body row's Subject_, so every line carries the expense subject;
        // only the credit line fixes its account, and both debit lines leave the second argument
        // empty.
        items.add(AccTranTemplate.of("{subject}", "", "{drAmount}", "", "", ""));
        items.add(AccTranTemplate.of("{subject}", "", "{taxAmount}", "", "", ""));
        items.add(AccTranTemplate.of("{subject}", AccBaseFactory.get(handle).ACC_1300_ROOT(), "", "{crAmount}", "{bankObjCode}", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionERData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionERData functionData = new FunctionERData();
        /*
         * subject 科目 业务备注
         * drAmount 借方金额
         * taxAmount 税金
         * bankObjCode 银行对象
         * crAmount 贷方金额
         * */
        functionData.setTbNo(cdsTranH.getString("TBNo_")); // 业务单号
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));// 业务日期
        functionData.setSubject(cdsTranB.getString("Subject_"));
        functionData.setRemark(cdsTranB.getString("Subject_"));
        functionData.setAmount(cdsTranH.getDouble("Amount_"));// 业务金额
        // The department code of the header serves as the business object.
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));// 业务对象
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("Amount_"));

        // A bank name that cannot be resolved does not stop the voucher: the bank object becomes
        // an empty string, and the header and the error are logged.
        try {
            functionData.setBankObjCode(FinanceTools.getBankObjCode(handle, cdsTranH.getString("BankName_")));
        } catch (DataValidateException e) {
            functionData.setBankObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        // The header total and tax are given on the first body row only, so lines made row by
        // row add up to them once, and a line made from the head (the first row) keeps them.
        boolean firstRow = cdsTranB.recNo() == 1;
        functionData.setCrAmount(firstRow ? cdsTranH.getDouble("Amount_") : 0D);
        // The header tax is shared across body rows in proportion to their amounts.
        double taxAmount = cdsTranH.getDouble("TaxAmount_");
        double headAmount = cdsTranH.getDouble("Amount_");
        if (headAmount != 0 && headAmount != cdsTranB.getDouble("Amount_"))
            taxAmount = taxAmount * cdsTranB.getDouble("Amount_") / headAmount;
        // The net debit is the body amount minus its share of the tax. For example, a body of
        // 1130.00 with a tax share of 130.00 gives 1000.00, and the tax line carries the 130.00,
        // so the two debits add back to 1130.00.
        functionData.setDrAmount(cdsTranB.getDouble("Amount_") - taxAmount);
        functionData.setTaxAmount(firstRow ? cdsTranH.getDouble("TaxAmount_") : 0D);
        return functionData;
    }

    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(this.getTB().name());
        // Only the body row's expense code feeds the preset factors; no class value or amounts are
        // set here.
        presetFactorData.setFactorChargeType(cdsTranB.getString("ExpenseCode_"));
        return presetFactorData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // The header's Amount_, TaxAmount_, DeptCode_ and BankName_ fields are the ones
        // functionData reads.
        EntityOne<ChargeReimbursedHEntity> crhOne = EntityOne.open(handle, ChargeReimbursedHEntity.class, tbNo);
        return crhOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        // All body rows for tbNo are returned; functionData reads Subject_ and Amount_ from each
        // row, and presetFactorData reads ExpenseCode_.
        EntityMany<ChargeReimbursedBEntity> crbMany = EntityMany.open(handle, ChargeReimbursedBEntity.class, tbNo);
        return crbMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {

    }
}
