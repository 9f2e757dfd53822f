/*
 * Defines the "PB-Default" accounting source for payables-decrease documents (TBType.PB). Its
 * three templates split an amount into a net line, a tax line and a supplier line. functionData
 * reads a head row (Apdepth) and a body row (Apdeptb) and fills a FunctionPAData record. That
 * record holds the supplier account, the counter account and the resolved tax rate that the
 * templates need. tableHead and tableBoby load those rows by document number, and
 * rewriteBusinessStatus writes the transfer result back onto the head.
 */
package site.obvoro.common.finance.accounting.transfer.pb;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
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
import site.obvoro.common.finance.accounting.transfer.pa.FunctionPAData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;

/**
 * It is a Spring bean, so the transfer classes can look it up by its source class through the
 * application context.
 */
@Component
public class QueueAccSourcePB_Default extends QueueAccSource {

    private static final Logger log = LoggerFactory.getLogger(QueueAccSourcePB_Default.class);

    @Override
    public String getCode() {
        return "PB-Default";
    }

    @Override
    public String getGroup() {
        return "应付减少";
    }

    @Override
    public String getTitle() {
        return "应付减少";
    }

    @Override
    public TBType getTB() {
        return TBType.PB;
    }

    @Override
    public String getCRCP() {
        // It reports the CP type name as its CRCP value, not its own PB type.
        return TBType.CP.name();
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        // The three lines balance when taxRate is a fraction. For example, outAmount 113 and
        // taxRate 0.13 give a counter-account line of -113/1.13 = -100, a tax line of -100*0.13 =
        // -13, and a supplier line of -113 in the other amount column. The net line and the tax
        // line together equal the supplier line.
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();

        items.add(AccTranTemplate.of(title, "{accCode}", "=-{outAmount}/(1+{taxRate})", "", "", ""));
        // The tax line posts to the account that AccBaseFactory resolves for the current handle,
        // so the account can differ from one handle to another.
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_2221_01_ROOT(),
                "=-{outAmount}/(1+{taxRate})*{taxRate}", "", "", ""));
        items.add(AccTranTemplate.of(title, "{accCodeSup}", "", "-{outAmount}", "", ""));

        return items;
    }

    @Override
    public Map<String, String> getFields() {
        // The field descriptions come from FunctionPBData.
        return new FunctionPBData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // When the AP module is off, it returns null and builds no record.
        if(!FinanceTools.isEnable(handle, BusinessModuleImpl.AP)){
            return null;
        }

        FunctionPAData functionData = new FunctionPAData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("OriAmount_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));

        // Both amounts come from OriAmount_, the head amount from the head row and the body amount
        // from the current body row.
        functionData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));

        // 供应商对象代码、供应商科目
        try {
            // The supplier is keyed by the head's DeptCode_. If either lookup throws, both values
            // are set to "" and the error is logged, so building the record still continues.
            functionData.setAccCodeSup(ScmTools.getAccCode(handle, cdsTranH.getString("DeptCode_")));
            functionData.setSupObjCode(ScmTools.getObjCode(handle, cdsTranH.getString("DeptCode_")));
        } catch (SupNotFindException | ServiceExecuteException e) {
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");

            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }

        // 对方科目
        String accCode = cdsTranH.getString("AccCode_");
        // A null, empty or blank AccCode_ falls back to the substitute account from
        // AccBaseFactory.
        if ("".equals(Utils.trim(accCode))) {
            // 读取替代科目
            accCode = AccBaseFactory.get(handle).ACC_5200_1010();
        }
        functionData.setAccCode(accCode);

        // 供应商税金
        // 系统参数-采购：采购税率
        EntityOne<SupInfoEntity> entity = EntityOne.open(handle, SupInfoEntity.class, cdsTranH.getString("DeptCode_"));
        double taxRate = 0;
        if (entity.isPresent()) {
            taxRate = entity.get().getTaxRate_();
        }
        if (taxRate == 0) {
            TCAPTaxRateSetup tcapTaxRateSetup = Application.getBean(TCAPTaxRateSetup.class);
            String taxString = tcapTaxRateSetup.getValue(handle);
            if (!Utils.isEmpty(taxString)) {
                taxRate = Double.parseDouble(taxString);
            }
        }
        // A value above 1 is taken as a percentage and divided by 100, so 13 becomes 0.13. A value
        // of exactly 1 is left as it is. If the rate stays 0, the template tax line is 0 and the
        // net line equals the full amount.
        if (taxRate > 1) {
            taxRate = Utils.roundTo(taxRate / 100, -4);
        }
        functionData.setTaxRate(taxRate);

        // outAmount is the head's OriAmount_, which the templates negate.
        functionData.setOutAmount(cdsTranH.getDouble("OriAmount_"));
        return functionData;
    }

    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // The preset factors carry the document type name, the supplier code from DeptCode_ and
        // the head and body amounts.
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(getTB().name());
        presetFactorData.setSupValue(cdsTranH.getString("DeptCode_"));
        presetFactorData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        presetFactorData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        return presetFactorData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // The head is loaded by document number. The returned DataSet comes from the entity query
        // whether or not a row was found.
        EntityOne<Apdepth> aphOne = EntityOne.open(handle, Apdepth.class, tbNo);
        return aphOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Apdeptb> apbMany = EntityMany.open(handle, Apdeptb.class, tbNo);
        return apbMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // If the document number has no head row, nothing is written and no error is raised.
        EntityOne<Apdepth> aphOne = EntityOne.open(handle, Apdepth.class, tbNo);
        if (aphOne.isPresent()) {
            aphOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
