/*
 * Turns one BG document into voucher input. tableHead and tableBoby load the Trana2h header and
 * the Trana2b lines by document number. functionData and presetFactorData then read the current
 * rows of those data sets into value objects. getTemplate supplies three lines whose placeholders
 * name those values. After posting, rewriteBusinessStatus writes the flag and the voucher number
 * back to the header, so the data sets must be loaded before either data method is called.
 */
package site.obvoro.common.finance.accounting.transfer.bg;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;

/**
 * A Spring bean, so the transfer classes can fetch it from the application context by its source
 * class.
 */
@Component
public class QueueAccSourceBG_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceBG_Default.class);

    @Override
    public String getCode() {
        return "BG-Default";
    }

    @Override
    public String getGroup() {
        return "进货退回单";
    }

    @Override
    public String getTitle() {
        return "进货退回单";
    }

    @Override
    public TBType getTB() {
        return TBType.BG;
    }

    @Override
    public String getCRCP() {
        return TBType.CP.name();
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionBGData().gatherFieldDescriptions();
    }

    /**
     * Starts from the inherited groups and adds one entry per record from the local
     * SvrReceiveDispatch search, keyed by code_ and named by name_. If the search fails, only the
     * inherited groups are returned.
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
     * The first line puts the full {toriAmount} in one amount column against the supplier account.
     * The other two lines split it in the opposite column, so the voucher balances. For 113 at
     * rate 0.13, the tax line gives 113/1.13*0.13 = 13 and the stock line gives 113/1.13 = 100,
     * which together make 113.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        items.add(AccTranTemplate.of(title, "{accCodeSup}", "{toriAmount}", "", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_2221_01_ROOT(), "", "={toriAmount}/(1+{taxRate})*{taxRate}", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_1403_ROOT(), "", "={toriAmount}/(1+{taxRate})", "", ""));
        return items;
    }

    /**
     * Reads the current header row and the current body row only. The body supplies just
     * OriAmount_, and the remaining fields come from the header.
     */
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionBGData functionData = new FunctionBGData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("Amount_"));
        functionData.setObjCode(cdsTranH.getString("SupCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("Amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        // A supplier lookup failure does not stop conversion. Both codes become empty strings and
        // the error is logged with the header data, so {accCodeSup} resolves to an empty account.
        try {
            functionData.setAccCodeSup(ScmTools.getAccCode(handle, cdsTranH.getString("SupCode_")));
            functionData.setSupObjCode(ScmTools.getObjCode(handle, cdsTranH.getString("SupCode_")));
        } catch (ServiceExecuteException | SupNotFindException e) {
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        functionData.setToriAmount(cdsTranH.getDouble("BoxAmount_"));
        functionData.setTaxRate(cdsTranH.getDouble("TaxRate_"));
        functionData.setTax(cdsTranH.getDouble("Tax_"));
        return functionData;
    }

    /**
     * Gives the matching factors used to choose a preset. These are the document type name, the
     * supplier, and the header total from TOriAmount_, which differs from the Amount_ used in
     * functionData. It also takes the part code, amount and quantity from the current body row.
     */
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData data = new PresetFactorData();
        data.setTbValue(getTB().name());
        data.setSupValue(cdsTranH.getString("SupCode_"));
        data.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        data.setClassValue(cdsTranB.getString("PartCode_"));
        data.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        data.setNum(cdsTranB.getDouble("Num_"));
        return data;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Trana2h> a2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        return a2hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Trana2b> a2bMany = EntityMany.open(handle, Trana2b.class, tbNo);
        return a2bMany.dataSet();
    }

    /**
     * Does nothing when no header exists for tbNo. Otherwise it stores the posting flag and the
     * voucher number on the header.
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        EntityOne<Trana2h> a2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        if (a2hOne.isPresent()) {
            a2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
