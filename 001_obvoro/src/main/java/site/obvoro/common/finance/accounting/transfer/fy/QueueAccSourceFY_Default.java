/*
 * Turns an expense document into voucher data. tableHead and tableBoby load the Apdepth head and
 * the Apdeptb body rows for a document number. functionData maps one head and body record into a
 * FunctionFYData, resolving the bank and counter accounts. getTemplate defines two voucher lines
 * that reference that data by field name. rewriteBusinessStatus writes the transfer flag and
 * voucher number back onto the head after a voucher is made.
 */
package site.obvoro.common.finance.accounting.transfer.fy;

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
import site.obvoro.common.core.entity.Apdeptb;
import site.obvoro.common.core.entity.Apdepth;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.config.AccBaseFactory;

@Component
public class QueueAccSourceFY_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceFY_Default.class);

    @Override
    public String getCode() {
        return "FY-Default";
    }

    @Override
    public String getGroup() {
        return "费用单";
    }

    @Override
    public String getTitle() {
        return "费用单";
    }

    @Override
    public TBType getTB() {
        return TBType.FY;
    }

    /**
     * Builds two lines with the same {outAmount}. The counter account {accCode} gets it in the
     * third argument and the bank account {accCodeBank} in the fourth, so the amounts sit in
     * opposite columns. With an amount of 500, one line holds 500 in each column.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        AccTranTemplate head = AccTranTemplate.of(title, "{accCode}", "{outAmount}", "", "", "");
        items.add(head);

        AccTranTemplate body = AccTranTemplate.of(title, "{accCodeBank}", "", "{outAmount}", "", "");
        items.add(body);
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionFYData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionFYData functionData = new FunctionFYData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranB.getString("Subject_"));
        functionData.setRemark(cdsTranB.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("OriAmount_"));
        functionData.setObjCode(cdsTranH.getString("BankName_"));
        functionData.setAmountHead(cdsTranH.getDouble("OriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));

        // A null, empty or whitespace-only AccCode_ falls back to the ACC_4100_1000 account from
        // AccBaseFactory for this handle.
        String accCode = cdsTranH.getString("AccCode_");
        if ("".equals(Utils.trim(accCode))) {
            accCode = AccBaseFactory.get(handle).ACC_4100_1000();
        }

        // setAccCode runs before either lookup, so accCode stays set even when a lookup fails. If
        // getBankObjCode throws after getBankAccCode succeeded, the catch clears both bank fields,
        // so they are never left half filled.
        try {
            functionData.setAccCode(accCode);
            functionData.setAccCodeBank(FinanceTools.getBankAccCode(handle, cdsTranH.getString("BankName_")));
            functionData.setBankObjCode(FinanceTools.getBankObjCode(handle, cdsTranH.getString("BankName_")));
        } catch (DataValidateException e) {
            functionData.setAccCodeBank("");
            functionData.setBankObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }

        // outAmount repeats the head OriAmount_, already stored as amount and amountHead.
        functionData.setItemCode(cdsTranH.getString("ItemCode_"));
        functionData.setOutAmount(cdsTranH.getDouble("OriAmount_"));

        return functionData;
    }

    /**
     * 取得头表数据集
     * @param handle 当前用户的上下文
     * @param tbNo 交易单号
     * @return 交易头表数据集
     */
    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Apdepth> apbOne = EntityOne.open(handle, Apdepth.class, tbNo);
        return apbOne.dataSet();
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
        // If no head exists for tbNo, nothing is written and no error is raised.
        EntityOne<Apdepth> apbOne = EntityOne.open(handle, Apdepth.class, tbNo);
        if (apbOne.isPresent())
            apbOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
    }
}
