/*
 * Turns a goods-receipt document into voucher input. tableHead and tableBoby load the header and
 * body rows by document number. functionData maps the header, plus one body row, into a
 * FunctionAUData, looking up the supplier's account and object code along the way. getTemplate
 * emits two voucher lines whose {…} placeholders are filled from that data. After the transfer,
 * rewriteBusinessStatus records the transfer flag and voucher number back on the header.
 */
package site.obvoro.common.finance.accounting.transfer.au;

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
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.finance.entity.ChargeOfficeSupplyBEntity;
import site.obvoro.common.finance.entity.ChargeOfficeSupplyHEntity;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;

@Component
public class QueueAccSourceAU_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAU_Default.class);

    @Override
    public String getCode() {
        return "AU-Default";
    }

    @Override
    public String getGroup() {
        return "物品入库单";
    }

    @Override
    public String getTitle() {
        return "物品入库单";
    }

    @Override
    public TBType getTB() {
        return TBType.AU;
    }

    @Override
    public String getCRCP() {
        return TBType.CP.name();
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();
        // The first line has no fixed account code and puts outAmount in the fourth amount slot.
        // The second line uses the looked-up supplier account with outAmount in the third slot, so
        // both lines carry the same figure.
        items.add(AccTranTemplate.of(title, "", "",
                "{outAmount}", "",""));
        items.add(AccTranTemplate.of(title, "{accCodeSup}", "{outAmount}",
                "", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionAUData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // The header's TOriAmount_ feeds amount, amountHead and outAmount alike. Only amountBody
        // comes from the body set, taken from whichever row cdsTranB is currently on.
        double amount = cdsTranH.getDouble("TOriAmount_");
        FunctionAUData functionData = new FunctionAUData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(amount);
        functionData.setAmountHead(amount);
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        functionData.setObjCode(cdsTranH.getString("SupCode_"));
        functionData.setAccCode(cdsTranH.getString("AccCode_"));
        // Both lookups use the header's SupCode_. If either lookup fails, the catch blanks both
        // fields, so a partial result is never left behind.
        try {
            functionData.setAccCodeSup(ScmTools.getAccCode(handle, cdsTranH.getString("SupCode_")));
            functionData.setSupObjCode(ScmTools.getObjCode(handle, cdsTranH.getString("SupCode_")));
        } catch (SupNotFindException | ServiceExecuteException e) {
            // A missing supplier does not abort the transfer. The data is still returned with
            // empty supplier fields and the error is only logged together with the header set.
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, ((ServiceException) e).getMessage(), e);
        }

        functionData.setOutAmount(amount);
        return functionData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<ChargeOfficeSupplyHEntity> coshOne = EntityOne.open(handle, ChargeOfficeSupplyHEntity.class, tbNo);
        return coshOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<ChargeOfficeSupplyBEntity> cosbMany = EntityMany.open(handle, ChargeOfficeSupplyBEntity.class, tbNo);
        return cosbMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // If no header exists for tbNo, nothing is written and no error is raised.
        EntityOne<ChargeOfficeSupplyHEntity> coshOne = EntityOne.open(handle, ChargeOfficeSupplyHEntity.class, tbNo);
        if (coshOne.isPresent()) {
            coshOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
