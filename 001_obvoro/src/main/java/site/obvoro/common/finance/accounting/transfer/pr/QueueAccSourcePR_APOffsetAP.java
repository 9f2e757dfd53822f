/*
 * Defines the "APOffsetAP" accounting source in the AR/AP offset group for PR documents. It moves
 * a balance from the head's obj_code_ supplier to its offset_code_ supplier. functionData reads
 * one head row and one body row of ArApOffsetH/B and resolves both suppliers' accounts and object
 * codes into a FunctionAPasAPData. The two templates then post the same {amount} out of one
 * supplier account and into the other. tableHead, tableBoby and rewriteBusinessStatus load and
 * update those tables by document number.
 */
package site.obvoro.common.finance.accounting.transfer.pr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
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
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.finance.entity.ArApOffsetBEntity;
import site.obvoro.common.finance.entity.ArApOffsetHEntity;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;

/**
 * It is registered as a Spring component so it can be found in the application context by its
 * class.
 */
@Component
public class QueueAccSourcePR_APOffsetAP extends QueueAccSource {

    private static final Logger log = LoggerFactory.getLogger(QueueAccSourcePR_APOffsetAP.class);

    @Override
    public String getCode() {
        return "APOffsetAP";
    }

    @Override
    public String getGroup() {
        return "应收应付冲抵";
    }

    @Override
    public String getTitle() {
        return "应付冲应付";
    }

    @Override
    public TBType getTB() {
        // Its document type is PR, which this source shares with other offset variants grouped
        // under the same group name.
        return TBType.PR;
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        // The pair balances by construction. For an amount of 500, the transfer-out supplier
        // account gets 500 in the first amount column and the transfer-in supplier account gets
        // 500 in the second.
        items.add(AccTranTemplate.of(title, "{accCodeSupGoout}", "{amount}", "", "", ""));
        items.add(AccTranTemplate.of(title, "{accCodeSupEnter}", "", "{amount}", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        // The field descriptions come from FunctionAPasAPData, whose names the templates use.
        return new FunctionAPasAPData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // No module check is made here, so a record is always built.
        FunctionAPasAPData functionData = new FunctionAPasAPData();
        functionData.setTbNo(cdsTranH.getString("tb_no_"));
        functionData.setTbDate(cdsTranH.getFastDate("tb_date_"));
        // Subject and remark come from the body row, while the number, date, amount and object
        // code come from the head.
        functionData.setSubject(cdsTranB.getString("subject_"));
        functionData.setRemark(cdsTranB.getString("remark_"));
        functionData.setAmount(cdsTranH.getDouble("amount_"));
        functionData.setObjCode(cdsTranH.getString("obj_code_"));

        functionData.setAmountHead(cdsTranH.getDouble("amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("amount_"));

        // 供应商科目、供应商对象代码-转出；供应商科目、供应商对象代码-转入
        try {
            // obj_code_ is the supplier the balance leaves, and offset_code_ is the supplier it
            // enters.
            String accCodeSupGoout = ScmTools.getAccCode(handle, cdsTranH.getString("obj_code_"));
            String supObjCodeGoout = ScmTools.getObjCode(handle, cdsTranH.getString("obj_code_"));
            String accCodeSupEnter = ScmTools.getAccCode(handle, cdsTranH.getString("offset_code_"));
            String supObjCodeEnter = ScmTools.getObjCode(handle, cdsTranH.getString("offset_code_"));

            functionData.setAccCodeSupGoout(accCodeSupGoout);
            functionData.setSupObjCodeGoout(supObjCodeGoout);
            functionData.setAccCodeSupEnter(accCodeSupEnter);
            functionData.setSupObjCodeEnter(supObjCodeEnter);
        } catch (SupNotFindException | ServiceExecuteException e) {
            // If any of the four lookups fails, all four values are cleared, including any that
            // already succeeded. The error is then logged and building continues.
            functionData.setAccCodeSupGoout("");
            functionData.setSupObjCodeGoout("");
            functionData.setAccCodeSupEnter("");
            functionData.setSupObjCodeEnter("");

            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }

        // outAmount repeats the head amount_.
        functionData.setOutAmount(cdsTranH.getDouble("amount_"));

        return functionData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // The head is loaded by document number.
        EntityOne<ArApOffsetHEntity> aaOhOne = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        return aaOhOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        // The body rows are all lines that share the document number.
        EntityMany<ArApOffsetBEntity> aaObMany = EntityMany.open(handle, ArApOffsetBEntity.class, tbNo);
        return aaObMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // The flag and the voucher number are written only when the head exists; otherwise the
        // call does nothing.
        EntityOne<ArApOffsetHEntity> aaOhOne = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        if (aaOhOne.isPresent()) {
            aaOhOne.update(item -> {
                item.setTo_acc_(toAcc);
                item.setTo_acc_no_(toAccNo);
            });
        }
    }
}
