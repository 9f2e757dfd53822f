/*
 * Turns one receivable-decrease document, an Apdepth header with its Apdeptb lines, into values
 * for a voucher that reverses the receivable with negative amounts. getTemplate lays out the
 * lines, and functionData fills a FunctionRAData from the header to resolve their placeholders.
 * presetFactorData gathers the document type, customer and amounts, and rewriteBusinessStatus
 * stores the transfer flag and voucher number on the header.
 */
package site.obvoro.common.finance.accounting.transfer.rb;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.TCAPTaxRateSetup;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Apdeptb;
import site.obvoro.common.core.entity.Apdepth;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.finance.accounting.transfer.ra.FunctionRAData;
import site.obvoro.common.accounting.config.AccBaseFactory;

@Component
public class QueueAccSourceRB_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceRB_Default.class);

    @Override
    public String getCode() {
        return "RB-Default";
    }

    @Override
    public String getGroup() {
        return "应收减少";
    }

    @Override
    public String getTitle() {
        return "应收减少";
    }

    @Override
    public TBType getTB() {
        return TBType.RB;
    }

    @Override
    public String getCRCP() {
        return TBType.CR.name();
    }

    /**
     * Keeps the sides of the increase voucher but negates every amount, and lists the credits
     * first. Example: outAmount 113 with taxRate 0.13 gives counterpart -100, tax -13 and a
     * customer debit of -113, which still balances.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();
        // 贷：对方科目（负数冲减）
        items.add(AccTranTemplate.of(title, "{accCode}", "", "=-{outAmount}/(1+{taxRate})", "", ""));
        // 贷：2221.02 销项税额（负数冲减）
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_2221_02_ROOT(), "", "=-{outAmount}/(1+{taxRate})*{taxRate}", "", ""));
        // 借：应收账款（负数冲减）
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "-{outAmount}", "", "", ""));

        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionRBData().gatherFieldDescriptions();
    }

    /**
     * Returns null when the AR module is disabled. Otherwise values come from the header, except
     * AmountBody, which is taken from the body DataSet.
     */
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) {
            return null;
        }
        FunctionRAData functionData = new FunctionRAData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        // Only Amount is negated, e.g. OriAmount_ 500 gives -500. AmountHead, AmountBody and
        // outAmount stay positive.
        functionData.setAmount(-1.0 * cdsTranH.getDouble("OriAmount_"));
        functionData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));
        // A customer that cannot be found or validated by DeptCode_ leaves both customer fields
        // empty and is only logged. The {accCodeCus} line then has no account, and the transfer
        // goes on.
        try {
            functionData.setAccCodeCus(TAppCusInfo.GetAccCode(handle, cdsTranH.getString("DeptCode_")));
            functionData.setCusObjCode(TAppCusInfo.GetObjCode(handle, cdsTranH.getString("DeptCode_")));
        } catch (DataValidateException | CusNotFindException e) {
            functionData.setAccCodeCus("");
            functionData.setCusObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }

        String accCode = cdsTranH.getString("AccCode_");
        // A blank or whitespace-only AccCode_ falls back to the default counterpart account.
        if ("".equals(Utils.trim(accCode))) {
            accCode = AccBaseFactory.get(handle).ACC_5100_1030();
        }
        functionData.setAccCode(accCode);

        // Without a customer record, taxRate stays 0, and the company default below is tried.
        EntityOne<CusInfoEntity> entity = EntityOne.open(handle, CusInfoEntity.class, cdsTranH.getString("DeptCode_"));
        double taxRate = 0;
        if (entity.isPresent())
            // 取客户税率
            taxRate = entity.get().getTaxRate_();
        // 客户未设税率时取公司默认税率
        if (taxRate == 0) {
            // An empty setting keeps the rate at 0. A non-numeric one makes Double.parseDouble
            // throw NumberFormatException, which nothing here catches.
            String taxString = Application.getBean(TCAPTaxRateSetup.class).getValue(handle);
            if (!Utils.isEmpty(taxString))
                taxRate = Double.parseDouble(taxString);
        }
        // 税率大于 1 时按百分数处理，例：17 表示 17%
        if (taxRate > 1)
            taxRate = Utils.roundTo(taxRate / 100, -4);
        // Values of 1 or less count as fractions, so 1 means 100%. A rate of 17 has been turned
        // into 0.17 above.
        functionData.setTaxRate(taxRate);
        functionData.setOutAmount(cdsTranH.getDouble("OriAmount_"));
        return functionData;
    }

    /**
     * Checks no module setting, unlike functionData. It records the amounts unsigned, with the
     * header's DeptCode_ as the customer value.
     */
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(getTB().name());
        presetFactorData.setCusValue(cdsTranH.getString("DeptCode_"));
        presetFactorData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        presetFactorData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        return presetFactorData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Apdepth> aphOne = EntityOne.open(handle, Apdepth.class, tbNo);
        return aphOne.dataSet();
    }

    /**
     * Returns every Apdeptb line under the document number, alongside the single header from
     * tableHead.
     */
    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Apdeptb> apbMany = EntityMany.open(handle, Apdeptb.class, tbNo);
        return apbMany.dataSet();
    }

    /**
     * Writes nothing when the header is missing. The ToAcc_ set here is the value that the
     * transfer classes compare with 1.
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
