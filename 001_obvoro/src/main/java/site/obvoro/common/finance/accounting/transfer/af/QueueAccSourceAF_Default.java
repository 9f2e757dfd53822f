/*
 * Turns an asset receipt document (type AF) into accounting entries and reports CP as its related
 * document type through getCRCP. functionData builds a FunctionAFData from the header and body
 * DataSets and looks up the supplier's account and object codes. The template debits ACC_1100_ROOT
 * and credits the account held in {accCodeSup}, both for {outAmount}. rewriteBusinessStatus stores
 * the transfer flag and transfer number on the header afterwards.
 */
package site.obvoro.common.finance.accounting.transfer.af;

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
import site.obvoro.common.core.entity.WareAFBEntity;
import site.obvoro.common.core.entity.WareAFHEntity;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.other.SupNotFindException;

@Component
public class QueueAccSourceAF_Default extends QueueAccSource {

    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceAF_Default.class);

    @Override
    public String getCode() {
        return "AF-Default";
    }

    @Override
    public String getGroup() {
        return "资产进库单";
    }

    @Override
    public String getTitle() {
        return "资产进库单";
    }

    /**
     * @return 单据 AF
     */
    @Override
    public TBType getTB() {
        return TBType.AF;
    }

    /**
     * @return 对应的 CP 单据
     */
    @Override
    public String getCRCP() {
        return TBType.CP.name();
    }

    /**
     * 分录模板，用于快速拿取科目与借贷对象数据
     *
     * @return 模板
     */
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        // The credit account is a placeholder, not a fixed account, so it is resolved per
        // document. If the supplier's account code is X and TOriAmount_ is 800, the entry debits
        // ACC_1100_ROOT by 800 and credits X by 800.
        List<AccTranTemplate> items = new ArrayList<>();
        String comment = this.getTitle();
        // 借
        items.add(AccTranTemplate.of(comment, AccBaseFactory.get(handle).ACC_1100_ROOT(), "{outAmount}", "", "", ""));
        // 贷
        items.add(AccTranTemplate.of(comment, "{accCodeSup}", "", "{outAmount}", "", ""));
        return items;
    }

    /**
     * 出现的系统参数可选项
     *
     * @return 可选字段集合
     */
    @Override
    public Map<String, String> getFields() {
        // Lists the fields of FunctionAFData, which adds the three supplier fields to those of
        // FunctionADData, so the AF placeholders appear among the options.
        return new FunctionAFData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // ObjCode is the raw SupCode_ from the header, while supObjCode is the object code looked
        // up for that supplier. Amount, AmountHead and OutAmount all repeat the header total
        // TOriAmount_.
        FunctionAFData functionData = new FunctionAFData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("TOriAmount_"));
        functionData.setObjCode(cdsTranH.getString("SupCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        // If the supplier is not found or the lookup service call fails, both supplier fields
        // become empty strings and the header is logged with the error. The method still returns
        // data, and the credit line then resolves to an empty account code.
        try {
            functionData.setAccCodeSup(ScmTools.getAccCode(handle, cdsTranH.getString("SupCode_")));
            functionData.setSupObjCode(ScmTools.getObjCode(handle, cdsTranH.getString("SupCode_")));
        } catch (SupNotFindException | ServiceExecuteException e) {
            functionData.setAccCodeSup("");
            functionData.setSupObjCode("");
            log.error("{} -> error {}", cdsTranH, ((ServiceException) e).getMessage(), e);
        }
        functionData.setOutAmount(cdsTranH.getDouble("TOriAmount_"));
        return functionData;
    }

    /**
     * @return 获取单据 AF单头 数据
     */
    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // Opens the AF header by document number as the header DataSet that functionData reads.
        EntityOne<WareAFHEntity> afhOne = EntityOne.open(handle, WareAFHEntity.class, tbNo);
        return afhOne.dataSet();
    }

    /**
     * @return 获取单据 AF单身 数据
     */
    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        // Opens the AF body rows for the document number as one DataSet.
        EntityMany<WareAFBEntity> afbMany = EntityMany.open(handle, WareAFBEntity.class, tbNo);
        return afbMany.dataSet();
    }

    /**
     * 重写 AF 中的 单据状态 到账标记 和 记账流水号
     *
     * @param handle  IHandle
     * @param tbNo    单号
     * @param toAcc   0或1
     * @param toAccNo 传输号
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // Changes nothing when the number has no header. Otherwise ToAcc_ (0 or 1) and ToAccNo_
        // are set together in one update.
        EntityOne<WareAFHEntity> afhOne = EntityOne.open(handle, WareAFHEntity.class, tbNo);
        if (afhOne.isPresent()) {
            afhOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
