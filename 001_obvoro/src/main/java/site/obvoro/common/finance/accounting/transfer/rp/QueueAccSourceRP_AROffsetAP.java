/*
 * Turns a receivable-offset-payable document into voucher input. tableHead and tableBoby load its
 * head and body rows by document number. functionData merges one head row and one body row into a
 * FunctionARasAPData, and getTemplate supplies two voucher lines whose braced placeholders name
 * that object's fields. After posting, rewriteBusinessStatus writes the transfer flag and voucher
 * number back onto the head.
 */
package site.obvoro.common.finance.accounting.transfer.rp;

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
public class QueueAccSourceRP_AROffsetAP extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceRP_AROffsetAP.class);

    @Override
    public String getCode() {
        return "AROffsetAP";
    }

    @Override
    public String getGroup() {
        return "应收应付冲抵";
    }

    @Override
    public String getTitle() {
        return "应收冲应付";
    }

    @Override
    public TBType getTB() {
        return TBType.RP;
    }

    /**
     * Two lines that balance on the same {amount}: the supplier account is debited and the
     * customer account credited. The fifth argument, which the AROffsetAR template fills with
     * object codes, stays blank here.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();

        // ap.借
        items.add(AccTranTemplate.of(title, "{accCodeSup}", "{amount}", "", "", ""));

        // rp.贷
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "", "{amount}", "", ""));

        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionARasAPData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionARasAPData functionData = new FunctionARasAPData();
        // ar
        functionData.setTbNo(cdsTranH.getString("tb_no_"));
        functionData.setTbDate(cdsTranH.getFastDate("tb_date_"));
        functionData.setSubject(cdsTranB.getString("subject_"));
        functionData.setRemark(cdsTranB.getString("remark_"));
        functionData.setAmount(cdsTranH.getDouble("amount_"));
        functionData.setObjCode(cdsTranH.getString("obj_code_"));

        functionData.setAmountHead(cdsTranH.getDouble("amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("amount_"));
        try {
            // 客户
            String accCodeCus = TAppCusInfo.GetAccCode(handle, cdsTranH.getString("obj_code_"));
            String cusObjCode = TAppCusInfo.GetObjCode(handle, cdsTranH.getString("obj_code_"));
          // 供应商
            String accCodeSup = ScmTools.getAccCode(handle, cdsTranH.getString("offset_code_"));
            String supObjCode = ScmTools.getObjCode(handle, cdsTranH.getString("offset_code_"));
            functionData.setAccCodeCus(accCodeCus);
            functionData.setCusObjCode(cusObjCode);
            functionData.setAccCodeSup(accCodeSup);
            functionData.setSupObjCode(supObjCode);
        } catch (DataValidateException | CusNotFindException | SupNotFindException | ServiceExecuteException e) {
            // On a failed lookup every code is blanked and the error is logged with the head row.
            // The object is still returned, so callers receive empty account codes rather than an
            // exception.
            functionData.setAccCodeCus("");
            functionData.setCusObjCode("");
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        functionData.setOutAmount(cdsTranH.getDouble("amount_"));


        return functionData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        var ahOne = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);

        return ahOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        var abMany = EntityMany.open(handle, ArApOffsetBEntity.class, tbNo);

        return abMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // A missing head is skipped silently; otherwise to_acc_ and to_acc_no_ are changed
        // together in one update.
        var ahOne = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        if (ahOne.isPresent()) {
            ahOne.update(item -> {
                item.setTo_acc_(toAcc);
                item.setTo_acc_no_(toAccNo);
            });
        }
    }
}
