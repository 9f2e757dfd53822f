/*
 * Supplies the voucher-generation rules for payment documents settled by acceptance bill,
 * registered as source AP-Bill with bill type AP. functionData fills a FunctionAPBillData from the
 * payment header and body, and its field names match the getTemplate placeholders.
 * presetFactorData gathers the values used to choose a template. tableHead and tableBoby load the
 * Apcashh header and Apcashb lines by bill number, and rewriteBusinessStatus stores the transfer
 * flag and voucher number on the header.
 */
package site.obvoro.common.finance.accounting.transfer.ap;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Apcashb;
import site.obvoro.common.core.entity.Apcashh;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;

@Component
public class QueueAccSourceAP_Bill extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAP_Bill.class);

    @Override
    public String getCode() {
        return "AP-Bill";
    }

    @Override
    public String getGroup() {
        return "付款单";
    }

    @Override
    public String getTitle() {
        return "付款单（票据）";
    }

    @Override
    public TBType getTB() {
        return TBType.AP;
    }

    @Override
    public String getCRCP() {
        return TBType.CP.name();
    }

    /**
     * Two rows balance on the same {outAmount}: the supplier account sits in the debit slot. The
     * credit slot holds the fixed account that ACC_1121_ROOT returns for this handle, in place of
     * a bank account.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> result = new ArrayList<>();
        String title = getTitle();
        // 借方为供应商科目
        result.add(AccTranTemplate.of(title, "{accCodeSup}", "{outAmount}", "", ""));
        // 贷方为应收票据科目
        result.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_1121_ROOT(), "", "{outAmount}", "", "", ""));
        return result;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionAPBillData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // amount and amountHead both take header Amount_, while outAmount, the value the template
        // posts, takes OriAmount_. amountBody reads Amount_ from the body's current row.
        FunctionAPBillData functionData = new FunctionAPBillData();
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

        // Both supplier lookups share one try, so if either fails both codes become empty strings
        // and the error is logged with the header set. The data is still returned.
        try {
            // 供应商科目
            functionData.setAccCodeSup(ScmTools.getAccCode(handle, cdsTranH.getString("ObjCode_")));
            functionData.setSupObjCode(ScmTools.getObjCode(handle, cdsTranH.getString("ObjCode_")));
        } catch (ServiceExecuteException | SupNotFindException e) {
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, ((ServiceException) e).getMessage(), e);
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
        PresetFactorData presetFactorData = new PresetFactorData();
        // amountHead here is OriAmount_, whereas functionData stores Amount_ under the same name.
        // The supplier group is set only when a SupInfoEntity exists for ObjCode_; otherwise it
        // stays unset.
        presetFactorData.setTbValue(this.getTB().name());
        // 供应商 值
        presetFactorData.setSupValue(cdsTranH.getString("ObjCode_"));
        // 付款方式 值
        presetFactorData.setBankValue(cdsTranH.getString("BankName_"));
        // 金额
        presetFactorData.setAmountBody(cdsTranB.getDouble("Amount_"));
        // 原票金额
        presetFactorData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        // 根据供应商 值 查找供应商组别
        EntityOne<SupInfoEntity> supinfo = EntityOne.open(handle, SupInfoEntity.class,
                new String[]{cdsTranH.getString("ObjCode_")});
        if (supinfo.isPresent()) {
            presetFactorData.setSupGroupValue_(supinfo.get().getObjType_());
        }
        return presetFactorData;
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
        // Header and lines come from the same Apcashh and Apcashb tables that
        // QueueAccSourceAP_Default reads, keyed by bill number.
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
        // A missing header is skipped silently, so nothing is written back and no error is raised.
        if (aphOne.isPresent()) {
            aphOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
