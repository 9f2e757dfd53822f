/*
 * Supplies the voucher template, data, document loading and status write-back for an offset
 * document that sets a supplier payable against a customer receivable. getTemplate builds one
 * debit line on the customer account and one credit line on the supplier account. Its placeholders
 * share names with the fields that functionData fills from the header DataSet and the body's
 * current record. Customer codes come from the header's offset_code_ and supplier codes from its
 * obj_code_. tableHead and tableBoby load the offset header and body by document number, and
 * rewriteBusinessStatus stores the transfer flag and voucher number back on that header.
 */
package site.obvoro.common.finance.accounting.transfer.pr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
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
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.finance.entity.ArApOffsetBEntity;
import site.obvoro.common.finance.entity.ArApOffsetHEntity;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;

@Component
public class QueueAccSourcePR_APOffsetAR extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourcePR_APOffsetAR.class);

    @Override
    public String getCode() {
        return "APOffsetAR";
    }

    @Override
    public String getGroup() {
        return "应收应付冲抵";
    }

    @Override
    public String getTitle() {
        return "应付冲应收";
    }

    @Override
    public TBType getTB() {
        return TBType.PR;
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        // 借：客户科目；贷：供应商科目，金额均取表头金额
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "{amount}", "", "{cusObjCode}", ""));
        // The credit line takes the same header amount as the debit line above, so the two lines
        // of the voucher balance.
        items.add(AccTranTemplate.of(title, "{accCodeSup}", "", "{amount}", "{supObjCode}", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        // Field descriptions come from the same data class that functionData returns.
        return new FunctionAPasARData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionAPasARData functionData = new FunctionAPasARData();
        functionData.setTbNo(cdsTranH.getString("tb_no_"));
        functionData.setTbDate(cdsTranH.getFastDate("tb_date_"));
        // Subject and remark come from the body's current record, while every amount below except
        // amountBody comes from the header.
        functionData.setSubject(cdsTranB.getString("subject_"));
        functionData.setRemark(cdsTranB.getString("remark_"));
        // amount, amountHead and outAmount all carry the header's amount_. For example, a header
        // of 500 with a body row of 200 gives 500, 500 and 500, with amountBody set to 200.
        functionData.setAmount(cdsTranH.getDouble("amount_"));
        functionData.setObjCode(cdsTranH.getString("obj_code_"));
        functionData.setAmountHead(cdsTranH.getDouble("amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("amount_"));
        // All four lookups run before any setter, so a failure in any one of them leaves none of
        // the looked-up codes set.
        try {
            // 财务核算取冲销对象的科目代码
            String accCodeCus = TAppCusInfo.GetAccCode(handle, cdsTranH.getString("offset_code_"));
            // 财务核算取冲销对象编号
            String cusObjCode = TAppCusInfo.GetObjCode(handle, cdsTranH.getString("offset_code_"));
            // 财务核算取表头的对应供应商科目代码
            String accCodeSup = ScmTools.getAccCode(handle, cdsTranH.getString("obj_code_"));
            // 财务核算取表头的对应供应商编号
            String supObjCode = ScmTools.getObjCode(handle, cdsTranH.getString("obj_code_"));
            functionData.setAccCodeCus(accCodeCus);
            functionData.setCusObjCode(cusObjCode);
            functionData.setAccCodeSup(accCodeSup);
            functionData.setSupObjCode(supObjCode);
        } catch (DataValidateException | CusNotFindException | SupNotFindException | ServiceExecuteException e) {
            // On a failed lookup all four codes become empty strings rather than null, and the
            // error is logged with the header data. The method still returns the data instead of
            // rethrowing.
            functionData.setAccCodeCus("");
            functionData.setCusObjCode("");
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        // outAmount is set after the try block, so it is filled whether or not the lookups
        // succeeded.
        functionData.setOutAmount(cdsTranH.getDouble("amount_"));
        return functionData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<ArApOffsetHEntity> aaOhOne = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        return aaOhOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<ArApOffsetBEntity> aaObMany = EntityMany.open(handle, ArApOffsetBEntity.class, tbNo);
        return aaObMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        EntityOne<ArApOffsetHEntity> aaOhOne = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        // When no header matches tbNo, nothing is written and no error is raised.
        if (aaOhOne.isPresent()) {
            aaOhOne.update(item -> {
                item.setTo_acc_(toAcc);
                item.setTo_acc_no_(toAccNo);
            });
        }
    }
}
