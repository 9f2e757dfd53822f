/*
 * Supplies the voucher-generation rules for ordinary payment documents, registered as source
 * AP-Default with bill type AP. functionData copies the payment header, the body's current Amount_
 * and the looked-up supplier and payment-method accounts into a FunctionAPData, whose field names
 * match the getTemplate placeholders. presetFactorData gathers the values used to choose a
 * template, and getTempGroup adds AP-enabled payment items to the template groups. tableHead and
 * tableBoby load the Apcashh header and Apcashb lines by bill number, and rewriteBusinessStatus
 * stores the transfer flag and voucher number on the header.
 */
package site.obvoro.common.finance.accounting.transfer.ap;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Apcashb;
import site.obvoro.common.core.entity.Apcashh;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;

@Component
public class QueueAccSourceAP_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAP_Default.class);

    @Override
    public String getCode() {
        return "AP-Default";
    }

    @Override
    public String getGroup() {
        return "付款单";
    }

    @Override
    public String getTitle() {
        return "付款单";
    }

    @Override
    public TBType getTB() {
        return TBType.AP;
    }

    @Override
    public String getCRCP() {
        return TBType.CP.name();
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionAPData().gatherFieldDescriptions();
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        // Two rows balance on the same {outAmount}: the supplier account sits in the debit slot
        // and the payment method's account {accCodeBank} in the credit slot. The bill source uses
        // a fixed credit account instead.
        List<AccTranTemplate> result = new ArrayList<>();
        String title = getTitle();
        // 借方为供应商科目
        result.add(AccTranTemplate.of(title, "{accCodeSup}", "{outAmount}", "", ""));
        // 贷方为付款方式科目
        result.add(AccTranTemplate.of(title, "{accCodeBank}", "", "{outAmount}", "", ""));
        return result;
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // amount and amountHead both take header Amount_, while outAmount, the value the template
        // posts, takes OriAmount_. amountBody reads Amount_ from the body's current row.
        FunctionAPData functionData = new FunctionAPData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setObjCode(cdsTranH.getString("ObjCode_"));
        // 表头金额
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        // 表体金额
        functionData.setAmountBody(cdsTranB.getDouble("Amount_"));

        // All four lookups share one try. If the bank lookup fails after the supplier ones
        // succeed, the supplier codes are still cleared, so the data comes back with every account
        // code empty and the error logged.
        try {
            // 供应商科目
            functionData.setAccCodeSup(ScmTools.getAccCode(handle, cdsTranH.getString("ObjCode_")));
            functionData.setSupObjCode(ScmTools.getObjCode(handle, cdsTranH.getString("ObjCode_")));
            // 付款方式科目
            functionData.setAccCodeBank(FinanceTools.getBankAccCode(handle, cdsTranH.getString("BankName_")));
            functionData.setBankObjCode(FinanceTools.getBankObjCode(handle, cdsTranH.getString("BankName_")));
        } catch (DataValidateException | ServiceExecuteException | SupNotFindException e) {
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            functionData.setAccCodeBank("");
            functionData.setBankObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        // 金额
        functionData.setOutAmount(cdsTranH.getDouble("OriAmount_"));
        // 现金流量
        functionData.setCashCode(cdsTranH.getString("CashCode_"));

        return functionData;
    }

    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // 预设因子
        PresetFactorData factorData = new PresetFactorData();
        // amountHead here is OriAmount_, whereas functionData stores Amount_ under the same name.
        // The supplier group is set only if a SupInfoEntity exists for ObjCode_.
        factorData.setTbValue(this.getTB().name());
        // 供应商 值
        factorData.setSupValue(cdsTranH.getString("ObjCode_"));
        // 付款方式 值
        factorData.setBankValue(cdsTranH.getString("BankName_"));
        // 金额
        factorData.setAmountBody(cdsTranB.getDouble("Amount_"));
        // 原票金额
        factorData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        // 根据供应商 值 查找供应商组别
        EntityOne<SupInfoEntity> supinfo = EntityOne.open(handle, SupInfoEntity.class,
                new String[]{cdsTranH.getString("ObjCode_")});
        if (supinfo.isPresent()) {
            factorData.setSupGroupValue_(supinfo.get().getObjType_());
        }
        return factorData;
    }

    /**
     * 模板分组，在默认分组之外加入已启用 AP 的付款项目名称
     *
     * @param handle
     * @return
     */
    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        Map<String, String> tempGroup = super.getTempGroup(handle);
        // Calls the paid-item download service locally, asking only for AP-enabled items. Each
        // returned Name_ becomes both key and value, so duplicates merge and a name equal to an
        // inherited key overwrites it. If the call fails, the inherited groups come back
        // unchanged.
        ServiceSign svr = FinanceServices.TAppTranAP.paidDownload.callLocal(handle,
                DataRow.of("EnableAP_", true));
        if (!svr.isFail()) {
            svr.dataOut().records().stream().forEach(item -> {
                tempGroup.put(item.getString("Name_"), item.getString("Name_"));
            });
        }
        return tempGroup;
    }

    /**
     * 单据表头业务数据
     *
     * @param handle
     * @param tbNo   单号
     * @return
     */
    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // Header and lines are keyed by the same bill number that TransferAccAP uses to open the
        // header.
        EntityOne<Apcashh> aphOne = EntityOne.open(handle, Apcashh.class, new String[]{tbNo});
        return aphOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Apcashb> apbOne = EntityMany.open(handle, Apcashb.class, new String[]{tbNo});
        return apbOne.dataSet();
    }

    /**
     * 回写业务单据中是否转账和转账期间
     *
     * @param handle
     * @param tbNo
     * @param toAcc
     * @param toAccNo
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        EntityOne<Apcashh> aphOne = EntityOne.open(handle, Apcashh.class, new String[]{tbNo});
        // No header means nothing is written and no error is raised.
        if (aphOne.isPresent()) {
            aphOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
