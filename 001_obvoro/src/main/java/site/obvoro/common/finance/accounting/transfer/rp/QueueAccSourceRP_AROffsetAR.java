/*
 * Turns a receivable-to-receivable transfer document into voucher input in the same way as the
 * AROffsetAP source. Head and body rows are loaded by document number, and a FunctionARasARData is
 * built from one head row and one body row. A two-line template is supplied, and the transfer flag
 * and voucher number are written back afterwards. Here the Goout side comes from obj_code_ and the
 * Enter side from offset_code_, and each template line also carries an object code.
 */
package site.obvoro.common.finance.accounting.transfer.rp;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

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

@Component
@LastModified(name = "张三", date = "2023-11-24")
public class QueueAccSourceRP_AROffsetAR extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceRP_AROffsetAR.class);

    @Override
    public String getCode() {
        return "AROffsetAR";
    }

    @Override
    public String getGroup() {
        return "应收应付冲抵";
    }

    @Override
    public String getTitle() {
        return "应收冲应收";
    }

    @Override
    public TBType getTB() {
        return TBType.RP;
    }

    /**
     * The Goout account is debited and the Enter account credited with the same {amount}, each
     * line tagged in the fifth argument with its own object code.
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();
        // rp.借
        items.add(AccTranTemplate.of(title, "{accCodeCusGoout}", "{amount}", "", "{cusObjCodeGoout}", ""));

        // rp.贷
        items.add(AccTranTemplate.of(title, "{accCodeCusEnter}", "", "{amount}", "{cusObjCodeEnter}", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionARasARData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionARasARData functionData = new FunctionARasARData();
        // ar
        functionData.setTbNo(cdsTranH.getString("tb_no_"));
        functionData.setTbDate(cdsTranH.getFastDate("tb_date_"));
        functionData.setSubject(cdsTranB.getString("subject_"));
        functionData.setRemark(cdsTranB.getString("remark_"));
        functionData.setAmount(cdsTranH.getDouble("amount_"));
        functionData.setAmountHead(cdsTranH.getDouble("amount_"));
        functionData.setAmountBody(cdsTranB.getDouble("amount_"));
        functionData.setObjCode(cdsTranH.getString("obj_code_"));
        try {
            // 转出
            String accCodeCusGoout = TAppCusInfo.GetAccCode(handle, cdsTranH.getString("obj_code_"));
            String cusObjCodeGoout = TAppCusInfo.GetObjCode(handle, cdsTranH.getString("obj_code_"));

            // 转入
            String accCodeCusEnter = TAppCusInfo.GetAccCode(handle, cdsTranH.getString("offset_code_"));
            String cusObjCodeEnter = TAppCusInfo.GetObjCode(handle, cdsTranH.getString("offset_code_"));

            functionData.setAccCodeCusGoout(accCodeCusGoout);
            functionData.setCusObjCodeGoout(cusObjCodeGoout);
            functionData.setAccCodeCusEnter(accCodeCusEnter);
            functionData.setCusObjCodeEnter(cusObjCodeEnter);
        } catch (DataValidateException | CusNotFindException | ServiceExecuteException e) {
            functionData.setAccCodeCusGoout("");
            functionData.setCusObjCodeGoout("");
            functionData.setAccCodeCusEnter("");
            functionData.setCusObjCodeEnter("");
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
        // Updates to_acc_ and to_acc_no_ on the head only when it exists; an unknown tbNo does
        // nothing.
        var ahOne = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        if (ahOne.isPresent()) {
            ahOne.update(item -> {
                item.setTo_acc_(toAcc);
                item.setTo_acc_no_(toAccNo);
            });
        }
    }
}
