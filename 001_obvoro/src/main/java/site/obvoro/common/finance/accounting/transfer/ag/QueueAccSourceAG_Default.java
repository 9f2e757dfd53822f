/*
 * Supplies the accounting side of sales return documents of type AG: identification, a default
 * voucher template, the field values that template's formulas draw on, and write-back of the
 * transfer status. tableHead and tableBoby load the Tranb2h head and Tranb2b body by document
 * number. functionData and presetFactorData take a head and a body DataSet of the kind those two
 * return. Template groups merge the inherited ones with custom groups from the receive-dispatch
 * service.
 */
package site.obvoro.common.finance.accounting.transfer.ag;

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
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;

@Component
public class QueueAccSourceAG_Default extends QueueAccSource {

    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAG_Default.class);

    @Override
    public TBType getTB() {
        return TBType.AG;
    }

    @Override
    public String getCode() {
        return "AG-Default";
    }

    @Override
    public String getGroup() {
        return "销售退货单";
    }

    @Override
    public String getTitle() {
        return "销售退货单";
    }

    @Override
    public String getCRCP() {
        return TBType.CR.name();
    }

    @Override
    public Map<String, String> getFields() {
        // Labels come from a new, empty FunctionAGData, so they depend only on its declared fields
        // and never on a document.
        return new FunctionAGData().gatherFieldDescriptions();
    }

    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        // Starts from the inherited groups and adds each custom group from the receive-dispatch
        // search, keyed by code_ with name_ as the value; a code already present is overwritten,
        // and a failed call leaves only the inherited groups.
        Map<String, String> tempGroup = super.getTempGroup(handle);

        // 获取自定义单据组
        ServiceSign svr = FinanceServices.SvrReceiveDispatch.search.callLocal(handle, new DataRow());
        if (!svr.isFail()) {
            svr.dataOut().records().stream()
                    .forEach(item -> tempGroup.put(item.getString("code_"), item.getString("name_")));
        }

        return tempGroup;
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        // The three lines balance: with toriAmount 113 and taxRate 0.13, the first gives 113/1.13
        // = 100 on ACC_5100_1030 and the second 100*0.13 = 13 on ACC_2221_02_ROOT, both in the
        // third argument, while the customer line carries 113 in the fourth, so 100 + 13 matches
        // 113.
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_5100_1030(), "={toriAmount}/(1+{taxRate})", "",
                "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_2221_02_ROOT(),
                "={toriAmount}/(1+{taxRate})*{taxRate}", "", "", ""));
        // The account comes from the accCodeCus field rather than a fixed account, so it follows
        // each document's customer.
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "", "{toriAmount}", "", ""));
        return items;
    }

    // 凭证可供抽取的字段类
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // Subject and remark both take Remark_, amount and amountHead both take Amount_, and
        // amountBody reads OriAmount_ from cdsTranB's current record.
        FunctionAGData functionData = new FunctionAGData();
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
        // A failure in either customer lookup clears both codes to "" and logs the head data set,
        // so the voucher data is still returned and the exception does not propagate.
        try {
            functionData.setAccCodeCus(TAppCusInfo.GetAccCode(handle, cdsTranH.getString("CusCode_")));
            functionData.setCusObjCode(TAppCusInfo.GetObjCode(handle, cdsTranH.getString("CusCode_")));
        } catch (DataValidateException | CusNotFindException e) {
            functionData.setAccCodeCus("");
            functionData.setCusObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        // tranb2h 用于模板的字段
        functionData.setToriAmount(cdsTranH.getDouble("BoxAmount_"));
        functionData.setTaxRate(cdsTranH.getDouble("TaxRate_"));
        functionData.setTax(cdsTranH.getDouble("Tax_"));
        functionData.setProfit(cdsTranH.getDouble("Profit_"));
        return functionData;
    }

    // 预设 因子数据类
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // Unlike functionData, the head amount here is TOriAmount_, and the body contributes part
        // code and quantity alongside its OriAmount_.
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
        // Opens the single head record keyed by tbNo and hands back its data set.
        EntityOne<Tranb2h> b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        return b2hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Tranb2b> b2bMany = EntityMany.open(handle, Tranb2b.class, tbNo);
        return b2bMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // Writes the transfer flag and voucher number onto the head; a tbNo with no head record is
        // ignored without error.
        EntityOne<Tranb2h> b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isPresent()) {
            b2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }

}
