/*
 * Queue source for other-inbound (其它入库单, AO) documents, built on the Tranc2h header and Tranc2b
 * body entities. Its template puts the document amount on ACC_1403_ROOT and the same amount on an
 * offset account. functionData resolves that offset account per document from the stock
 * offset-account setting, keyed by RDCode_ and DeptCode_. getTempGroup adds receiving businesses
 * as template groups, and presetFactorData exposes header and current body-row values.
 * rewriteBusinessStatus stores the transfer result on the header.
 */
package site.obvoro.common.finance.accounting.transfer.ao;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.stock.entity.StockOffsetAccountEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;

@Component
public class QueueAccSourceAO_Default extends QueueAccSource {

    @Override
    public String getCode() {
        return "AO-Default";
    }

    @Override
    public String getGroup() {
        return "其它入库单";
    }

    @Override
    public String getTitle() {
        return "其它入库单";
    }

    @Override
    public TBType getTB() {
        return TBType.AO;
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        String title = getTitle();

        List<AccTranTemplate> items = new ArrayList<>();
        // The second line's account is the placeholder {accCodeOffset}, so its code is known only
        // after functionData runs. For example, amount 1000 gives 1000 on ACC_1403_ROOT and 1000
        // on the offset account.
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_1403_ROOT(), "{amount}", "", "", ""));
        items.add(AccTranTemplate.of(title, "{accCodeOffset}", "", "{amount}", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionAOData().gatherFieldDescriptions();
    }

    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        // 追加收货业务作为模板分组
        Map<String, String> tempGroup = super.getTempGroup(handle);
        ServiceSign svr = FinanceServices.SvrReceiveDispatch.search.callLocal(handle, new DataRow());
        if (!svr.isFail()) {
            svr.dataOut().records().stream().forEach(item -> tempGroup.put(item.getString("code_"), item.getString("name_")));
        }
        return tempGroup;
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionAOData functionData = new FunctionAOData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        // The header's TOriAmount_ fills both amount and amountHead. amountBody reads OriAmount_
        // from the row the cdsTranB cursor is on.
        functionData.setAmount(cdsTranH.getDouble("TOriAmount_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));

        // 入库科目
        String rdCode = cdsTranH.getString("RDCode_");
        // 收货业务
        String deptCode = cdsTranH.getString("DeptCode_");
        // The setting is looked up by the pair (RDCode_, DeptCode_). entity.get() may give null
        // when no row matches, which the check below handles.
        EntityOne<StockOffsetAccountEntity> entity = EntityOne.open(handle, StockOffsetAccountEntity.class, rdCode, deptCode);
        StockOffsetAccountEntity offsetAccountEntity = entity.get();
        // 未设置对方科目时使用默认科目
        String accCodeOffset = AccBaseFactory.get(handle).ACC_5300_ROOT();
        // Falls back to ACC_5300_ROOT when there is no setting row or its Acc_code_ is empty. For
        // example, an RDCode_ with no setting row yields ACC_5300_ROOT.
        if (offsetAccountEntity != null && !Utils.isEmpty(offsetAccountEntity.getAcc_code_())) {
            // 贷方科目
            accCodeOffset = offsetAccountEntity.getAcc_code_();
        }
        functionData.setAccCodeOffset(accCodeOffset);
        return functionData;
    }

    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(getTB().name());
        // 入库科目
        presetFactorData.setDeptValue(cdsTranH.getString("RDCode_"));
        // 收货业务
        presetFactorData.setReceiveValue(cdsTranH.getString("DeptCode_"));
        // 商品代码
        presetFactorData.setClassValue(cdsTranB.getString("PartCode_"));
        presetFactorData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        presetFactorData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        presetFactorData.setNum(cdsTranB.getDouble("Num_"));

        return presetFactorData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        return c2hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Tranc2bEntity> c2bMany = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
        return c2bMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // Only an existing header gets ToAcc_ and ToAccNo_ updated; an unknown tbNo is ignored
        // without error.
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        if (c2hOne.isPresent()) {
            c2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
