/*
 * Turns a retail document (type BE) into accounting-voucher inputs. It opens the Tranb2h header
 * and Tranb2b body rows by document number. It copies their columns and the looked-up account
 * codes into a FunctionBEData for the posting templates and a PresetFactorData for matching. It
 * records the voucher result back on the header. getTemplate splits the gross amount into the
 * stored tax and the remaining revenue, and getFields reports the template variables.
 */
package site.obvoro.common.finance.accounting.transfer.be;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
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
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;

@Component
public class QueueAccSourceBE_Default extends QueueAccSource {

    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceBE_Default.class);

    @Override
    public String getCode() {
        return "BE-Default";
    }

    @Override
    public String getGroup() {
        return "零售单";
    }

    @Override
    public String getTitle() {
        return "零售单";
    }

    @Override
    public TBType getTB() {
        return TBType.BE;
    }

    /**
     * Reports the receivables side (CR) rather than the document's own type.
     */
    @Override
    public String getCRCP() {
        return TBType.CR.name();
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionBEData().gatherFieldDescriptions();
    }


    /**
     * The first line carries {toriAmount} in its third argument, and the other two lines fill the
     * fourth, so the two sides balance by construction. Example: toriAmount 113 and tax 13 give a
     * tax line of 13 and a revenue line of 113 - 13 = 100. Unlike the sales template, tax is taken
     * as stored rather than derived from the rate.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        var title = this.getTitle();
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "{toriAmount}", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_2221_02_ROOT(), "", "{tax}", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_5100_1030(), "", "={toriAmount}-{tax}", ""));
        return items;
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        var functionData = new FunctionBEData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setObjCode(cdsTranH.getString("CusCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        // Preset so that both fast fields are empty when the header has no FastCorpNo_.
        functionData.setAccCodeFast("");
        functionData.setFastObjCode("");
        // All lookups share one try, so a failure in any of them skips the lookups after it. The
        // catch blanks the customer, cash and bank codes but not the fast pair, so fast codes
        // resolved before a later customer failure are kept. The error is logged, and the amounts
        // below are still filled.
        try {
            if (Utils.isNotEmpty(cdsTranH.getString("FastCorpNo_"))) {
                functionData.setAccCodeFast(TAppCusInfo.GetAccCode(handle, cdsTranH.getString("FastCorpNo_")));
                functionData.setFastObjCode(TAppCusInfo.GetObjCode(handle, cdsTranH.getString("FastCorpNo_")));
            }
            functionData.setAccCodeCus(TAppCusInfo.GetAccCode(handle, cdsTranH.getString("CusCode_")));
            functionData.setCusObjCode(TAppCusInfo.GetObjCode(handle, cdsTranH.getString("CusCode_")));
            // Cash codes come from the bank lookups called with an empty name; bank codes come
            // from the same lookups with the header's BankName_.
            functionData.setAccCodeCash(FinanceTools.getBankAccCode(handle, ""));
            functionData.setCashObjCode(FinanceTools.getBankObjCode(handle, ""));
            functionData.setAccCodeBank(FinanceTools.getBankAccCode(handle, cdsTranH.getString("BankName_")));
            functionData.setBankObjCode(FinanceTools.getBankObjCode(handle, cdsTranH.getString("BankName_")));
        } catch (DataValidateException | CusNotFindException e) {
            functionData.setAccCodeCus("");
            functionData.setCusObjCode("");
            functionData.setAccCodeCash("");
            functionData.setCashObjCode("");
            functionData.setAccCodeBank("");
            functionData.setBankObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        // Amounts are read outside the try, so they are set even when a lookup failed.
        functionData.setToriAmount(cdsTranH.getDouble("TOriAmount_"));
        functionData.setFastAmount(cdsTranH.getDouble("FastAmount_"));
        functionData.setCashAmount(cdsTranH.getDouble("CashAmount_"));//现金收款
        functionData.setBankAmount(cdsTranH.getDouble("BankAmount_"));//银行转款
        functionData.setProfit(cdsTranH.getDouble("Profit_"));
        functionData.setTax(cdsTranH.getDouble("Tax_"));
        functionData.setTaxRate(cdsTranH.getDouble("TaxRate_"));
        return functionData;
    }

    /**
     * Besides the customer and the amounts, the header's BankName_ becomes the bank factor. Unlike
     * the sales source, no part code or quantity is set.
     */
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(this.getTB().name());
        presetFactorData.setCusValue(cdsTranH.getString("CusCode_"));
        presetFactorData.setBankValue(cdsTranH.getString("BankName_"));
        presetFactorData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        presetFactorData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        return presetFactorData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        var b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        return b2hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        var b2bMany = EntityMany.open(handle, Tranb2b.class, tbNo);
        return b2bMany.dataSet();
    }

    /**
     * A document number with no header row is ignored silently.
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        var b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isPresent()) {
            b2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }

}
