/*
 * Turns an accounts-payable increase document into voucher data, reading the same Apdepth and
 * Apdeptb tables as the FY source. functionData returns null unless the AP module is enabled.
 * Otherwise it resolves the supplier account, the counter account and a tax rate. getTemplate
 * splits the gross outAmount into a net line and a tax line against one supplier line.
 * presetFactorData supplies the document type, supplier and amounts. rewriteBusinessStatus records
 * the transfer result on the head.
 */
package site.obvoro.common.finance.accounting.transfer.pa;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;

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
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;

@Component
public class QueueAccSourcePA_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourcePA_Default.class);

    @Override
    public String getCode() {
        return "PA-Default";
    }

    @Override
    public String getGroup() {
        return "应付增加";
    }

    @Override
    public String getTitle() {
        return "应付增加";
    }

    @Override
    public TBType getTB() {
        return TBType.PA;
    }

    /**
     * Reports CP as the counterpart type name, unlike the FY source, which does not override this
     * method.
     */
    @Override
    public String getCRCP() {
        return TBType.CP.name();
    }

    /**
     * The three lines stay in balance. With outAmount 113 and taxRate 0.13, the net line is
     * 113/1.13 = 100 and the tax line is 100*0.13 = 13. Together they equal the 113 on the
     * supplier line. A taxRate of 0 puts the whole amount on the net line and 0 on the tax line.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        AccTranTemplate head = AccTranTemplate.of(title, "{accCode}", "={outAmount}/(1+{taxRate})", "", "", "");
        items.add(head);

        // The tax line's account is a fixed code from AccBaseFactory, not a field of
        // FunctionPAData.
        AccTranTemplate head2 = AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_2221_01_ROOT(), "={outAmount}/(1+{taxRate})*{taxRate}", "", "", "");
        items.add(head2);

        AccTranTemplate body = AccTranTemplate.of(title, "{accCodeSup}", "", "{outAmount}", "", "");
        items.add(body);
        return items;
    }


    @Override
    public Map<String, String> getFields() {
        return new FunctionPAData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // Callers must handle a null result when the AP module is disabled.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AP))
            return null;
        
        FunctionPAData functionData = new FunctionPAData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        // Unlike the FY source, subject and remark come from the head, so every body row of a
        // document gets the same text.
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("OriAmount_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));

        // DeptCode_ on this head is used as the supplier code for both lookups. If either one
        // fails, both fields are cleared, so the supplier line's account may be empty.
        try {
            functionData.setAccCodeSup(ScmTools.getAccCode(handle, cdsTranH.getString("DeptCode_")));
            functionData.setSupObjCode(ScmTools.getObjCode(handle, cdsTranH.getString("DeptCode_")));
        } catch (SupNotFindException | ServiceExecuteException e) {
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, ((ServiceException) e).getMessage(), e);
        }

        // A blank AccCode_ falls back to ACC_5200_1010.
        String accCode = cdsTranH.getString("AccCode_");
        if ("".equals(Utils.trim(accCode))) {
            accCode = AccBaseFactory.get(handle).ACC_5200_1010();
        }

        functionData.setAccCode(accCode);

        // Supplier rate first. If there is no supplier record or its rate is 0, the
        // TCAPTaxRateSetup value for this handle is used, and an empty setting leaves the rate at
        // 0.
        EntityOne<SupInfoEntity> entity = EntityOne.open(handle, SupInfoEntity.class, cdsTranH.getString("DeptCode_"));
        double taxRate = 0d;
        if (entity.isPresent()) {
            taxRate = entity.get().getTaxRate_();
        }
        if (taxRate == 0d) {
            String taxString = Application.getBean(TCAPTaxRateSetup.class).getValue(handle);
            if (!Utils.isEmpty(taxString)) {
                taxRate = Double.parseDouble(taxString);
            }
        }
        // 税率以百分数录入时换算为小数
        if (taxRate > 1) {
            // Only values above 1 are divided. An entered 13 becomes 0.13, while exactly 1 is kept
            // as 1.
            taxRate = Utils.roundTo(taxRate / 100, -4);
        }

        functionData.setTaxRate(taxRate);
        // The gross head amount that the template splits into net and tax.
        functionData.setOutAmount(cdsTranH.getDouble("OriAmount_"));

        return functionData;
    }

    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(getTB().name());
        presetFactorData.setSupValue(cdsTranH.getString("DeptCode_"));
        presetFactorData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        presetFactorData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        return presetFactorData;
    }

    /**
     * 取得头表数据集
     * @param handle 当前用户的上下文
     * @param tbNo 交易单号
     * @return 交易头表数据集
     */
    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // The head dataset is empty when no document matches tbNo.
        EntityOne<Apdepth> aphOne = EntityOne.open(handle, Apdepth.class, tbNo);
        return aphOne.dataSet();
    }

    /**
     * 取得身表数据集
     * @param handle 当前用户的上下文
     * @param tbNo  交易单号
     * @return 交易身表数据集
     */
    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Apdeptb> apdMany = EntityMany.open(handle, Apdeptb.class, tbNo);
        return apdMany.dataSet();
    }

    /**
     * 更改单据的转账状态
     * @param handle 当前用户的上下文
     * @param tbNo 交易单号
     * @param toAcc  是否转账
     * @param toAccNo 凭证号
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // An unknown tbNo leaves everything unchanged and raises no error.
        EntityOne<Apdepth> aphOne = EntityOne.open(handle, Apdepth.class, tbNo);
        if (aphOne.isPresent())
            aphOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
    }
}
