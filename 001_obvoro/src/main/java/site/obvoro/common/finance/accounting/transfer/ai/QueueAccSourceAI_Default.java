/*
 * Supplies voucher generation for retail return documents of type AI, reading the Tranb2h head and
 * Tranb2b body tables by document number. It labels the source and offers a three-line default
 * template of negated amounts. It fills FunctionAIData with customer, bank, cash and fast account
 * codes plus the head totals, and builds PresetFactorData from customer, bank name and amounts.
 * rewriteBusinessStatus writes the transfer flag and voucher number back to the head.
 */
package site.obvoro.common.finance.accounting.transfer.ai;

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
public class QueueAccSourceAI_Default extends QueueAccSource {

    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAI_Default.class);

    @Override
    public String getCode() {
        return "AI-Default";
    }

    @Override
    public String getGroup() {
        return "零售退货单";
    }

    @Override
    public String getTitle() {
        return "零售退货单";
    }

    @Override
    public TBType getTB() {
        return TBType.AI;
    }

    @Override
    public String getCRCP() {
        return TBType.CR.name();
    }

    @Override
    public Map<String, String> getFields() {
        // Labels are gathered from a new, empty FunctionAIData and do not depend on any document.
        return new FunctionAIData().gatherFieldDescriptions();
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        // The three lines balance in the negative: with toriAmount 113 and tax 13, the customer
        // account gets -113 in the third argument, and the tax and income accounts together get
        // -113 in the fourth.
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();
        // 取负值 公式-括起来
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "-{toriAmount}", "", ""));
        // Unlike the template for sales returns, the tax figure here comes straight from the
        // head's Tax_ and not from the tax rate.
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_2221_02_ROOT(), "", "=-{tax}", ""));
        // With toriAmount 113 and tax 13, this credits -100.
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_5100_1030(), "", "=-({toriAmount}-{tax})", ""));
        return items;
    }

    // 凭证可供抽取的字段类
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // Subject and remark both come from Remark_, and amount and amountHead both from Amount_;
        // the template's toriAmount is read later, from TOriAmount_.
        FunctionAIData functionData = new FunctionAIData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        // 单据的日期
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        // 单据的总金额
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setObjCode(cdsTranH.getString("CusCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        // Preset to "" so the fast codes are defined when FastCorpNo_ is empty or when the fast
        // lookup throws.
        functionData.setAccCodeFast("");
        functionData.setFastObjCode("");

        try {
            // Lookups run in a fixed order (fast, customer, cash, bank); the first exception skips
            // the rest and lands in the catch.
            if (Utils.isNotEmpty(cdsTranH.getString("FastCorpNo_"))) {
                functionData.setAccCodeFast(TAppCusInfo.GetAccCode(handle, cdsTranH.getString("FastCorpNo_")));
                functionData.setFastObjCode(TAppCusInfo.GetObjCode(handle, cdsTranH.getString("FastCorpNo_")));
            }

            functionData.setAccCodeCus(TAppCusInfo.GetAccCode(handle, cdsTranH.getString("CusCode_")));
            functionData.setCusObjCode(TAppCusInfo.GetObjCode(handle, cdsTranH.getString("CusCode_")));

            // An empty bank name is used as the key for the cash account and object.
            functionData.setAccCodeCash(FinanceTools.getBankAccCode(handle, "")); // 预设现金科目
            functionData.setCashObjCode(FinanceTools.getBankObjCode(handle, "")); // 预设现金对象

            // 银行编号取到账户科目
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

        // tranb2h 用于模板的字段
        functionData.setToriAmount(cdsTranH.getDouble("TOriAmount_"));

        functionData.setFastAmount(cdsTranH.getDouble("FastAmount_"));
        functionData.setCashAmount(cdsTranH.getDouble("CashAmount_"));
        functionData.setBankAmount(cdsTranH.getDouble("BankAmount_"));

        functionData.setProfit(cdsTranH.getDouble("Profit_"));
        functionData.setTax(cdsTranH.getDouble("Tax_"));
        functionData.setTaxRate(cdsTranH.getDouble("TaxRate_"));
        return functionData;
    }

    // 预设 因子数据类
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // The head amount here is TOriAmount_, not Amount_ as in functionData, and the bank name
        // is supplied as a factor value; the body contributes only its OriAmount_.
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(getTB().name());
        presetFactorData.setCusValue(cdsTranH.getString("CusCode_"));
        presetFactorData.setBankValue(cdsTranH.getString("BankName_"));
        presetFactorData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        presetFactorData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        return presetFactorData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // Opens the single head record keyed by tbNo and returns its data set.
        EntityOne<Tranb2h> b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        return b2hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        // Loads the body rows stored under tbNo.
        EntityMany<Tranb2b> b2bMany = EntityMany.open(handle, Tranb2b.class, tbNo);
        return b2bMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // A missing head makes this a no-op; otherwise ToAcc_ and ToAccNo_ are updated together.
        EntityOne<Tranb2h> b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isPresent()) {
            b2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
