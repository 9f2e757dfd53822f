/*
 * Turns a sales document (type BC) into accounting-voucher inputs. tableHead and tableBoby open
 * the Tranb1h header and Tranb1b body rows by document number. functionData and presetFactorData
 * copy their columns and the looked-up customer codes into template values and matching factors.
 * rewriteBusinessStatus records the voucher result on the header. getTemplate splits the gross
 * amount into tax and revenue lines, and getTempGroup lists the template groups on offer.
 */
package site.obvoro.common.finance.accounting.transfer.bc;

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
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;

@Component
public class QueueAccSourceBC_Default extends QueueAccSource {

    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceBC_Default.class);

    @Override
    public String getCode() {
        return "BC-Default";
    }

    @Override
    public String getGroup() {
        return "销售单";
    }

    @Override
    public String getTitle() {
        return "销售单";
    }

    @Override
    public TBType getTB() {
        return TBType.BC;
    }

    /**
     * Reports the receivables side (CR) rather than the document's own type.
     */
    @Override
    public String getCRCP() {
        return TBType.CR.name();
    }

    /**
     * The first line carries {toriAmount} in its third argument, and the other two lines fill the
     * fourth with its tax and net parts, so the two sides balance. Example: toriAmount 113 and
     * taxRate 0.13 give 113/1.13*0.13 = 13 and 113/1.13 = 100, which sum back to 113. A taxRate of
     * 0 sends the whole amount to revenue.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "{toriAmount}", "", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_2221_02_ROOT(), "", "={toriAmount}/(1+{taxRate})*{taxRate}", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_5100_1030(), "", "={toriAmount}/(1+{taxRate})", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionBCData().gatherFieldDescriptions();
    }

    /**
     * Adds every code_/name_ pair returned by the receive-dispatch search to the base groups. A
     * later duplicate code overwrites an earlier name, and when the service call fails the base
     * groups are returned unchanged.
     */
    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        Map<String, String> tempGroup = super.getTempGroup(handle);
        ServiceSign svr = FinanceServices.SvrReceiveDispatch.search.callLocal(handle, new DataRow());
        if (!svr.isFail()) {
            svr.dataOut().records().stream().forEach(item -> tempGroup.put(item.getString("code_"), item.getString("name_")));
        }
        return tempGroup;
    }

    /**
     * Subject and remark both come from Remark_, and amount and amountHead both come from Amount_.
     * toriAmount comes from BoxAmount_ rather than the TOriAmount_ that presetFactorData reads.
     */
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        var functionData = new FunctionBCData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setObjCode(cdsTranH.getString("CusCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        // A customer that cannot be resolved does not stop the transfer: both customer codes are
        // blanked, the error is logged with the header, and the amounts below are still filled.
        // This also clears an account code that was found before the object-code lookup failed.
        try {
            functionData.setAccCodeCus(TAppCusInfo.GetAccCode(handle, cdsTranH.getString("CusCode_")));
            functionData.setCusObjCode(TAppCusInfo.GetObjCode(handle, cdsTranH.getString("CusCode_")));
        } catch (DataValidateException | CusNotFindException e) {
            functionData.setAccCodeCus("");
            functionData.setCusObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        functionData.setToriAmount(cdsTranH.getDouble("BoxAmount_"));
        functionData.setTaxRate(cdsTranH.getDouble("TaxRate_"));
        functionData.setTax(cdsTranH.getDouble("Tax_"));
        functionData.setProfit(cdsTranH.getDouble("Profit_"));
        return functionData;
    }

    /**
     * Only the header's customer code and TOriAmount_, plus the body's PartCode_, OriAmount_ and
     * Num_, feed the preset factors; no bank value is set.
     */
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData data = new PresetFactorData();
        data.setTbValue(this.getTB().name());
        data.setCusValue(cdsTranH.getString("CusCode_"));
        data.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        data.setClassValue(cdsTranB.getString("PartCode_"));
        data.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        data.setNum(cdsTranB.getDouble("Num_"));
        return data;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        var b1hOne = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        return b1hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        var b1bMany = EntityMany.open(handle, Tranb1bEntity.class, tbNo);
        return b1bMany.dataSet();
    }

    /**
     * A document number with no header row is ignored silently.
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        var b1hOne = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        if (b1hOne.isPresent()) {
            b1hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
