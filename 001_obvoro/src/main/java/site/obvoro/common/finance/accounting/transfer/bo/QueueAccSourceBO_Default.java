/*
 * Describes how an other-outbound document becomes an accounting voucher. It reads the document
 * through tableHead and tableBoby, turns header and body data into template values (functionData)
 * and lookup factors (presetFactorData), and offers a two-row voucher template whose placeholders
 * name FunctionBOData fields. Template groups add receive/dispatch categories, and
 * rewriteBusinessStatus writes the transfer state and voucher number back onto the header.
 */
package site.obvoro.common.finance.accounting.transfer.bo;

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

// 账务模板源信息: 其它出库单
@Component
public class QueueAccSourceBO_Default extends QueueAccSource {

    // 每个单据类型下的的本微服务创建的账务模板源信息代码, 需要保持唯一, 不可为空
    @Override
    public String getCode() {
        // TransferAccBO points at this class through getSourceClass, so the code and class pairing
        // must stay stable.
        return "BO-Default";
    }

    // 用于分组账务模板源信息, 不可为空
    @Override
    public String getGroup() {
        return "其它出库单";
    }

    // 账务模板源信息标题, 不可为空
    @Override
    public String getTitle() {
        return "其它出库单";
    }

    @Override
    public TBType getTB() {
        return TBType.BO;
    }

    // 账务模板详情
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        // The two rows mirror each other: the offset-account row carries {amount} in the third
        // argument slot and the 1403 root-account row in the fourth, so both sides carry the same
        // header total.
        String title = getTitle();
        List<AccTranTemplate> items = new ArrayList<>();
        items.add(AccTranTemplate.of(title, "{accCodeOffset}", "{amount}", "", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_1403_ROOT(), "", "{amount}", "", ""));
        return items;
    }

    // 扩展SourceCode模板解析项设定列表
    @Override
    public Map<String, String> getFields() {
        // This lists the FunctionBOData fields, including accCodeOffset used by the template.
        return new FunctionBOData().gatherFieldDescriptions();
    }

    // 在默认模板分组的基础上追加收发类别
    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        // Starts from the default groups. Each receive/dispatch category is then added as code_ to
        // name_, and a category whose code equals an existing key replaces its name.
        Map<String, String> tempGroup = super.getTempGroup(handle);
        ServiceSign svr = FinanceServices.SvrReceiveDispatch.search.callLocal(handle, new DataRow());
        // If the search fails, only the default groups come back; no exception is raised.
        if (!svr.isFail()) {
            svr.dataOut().records().stream().forEach(item -> tempGroup.put(item.getString("code_"), item.getString("name_")));
        }
        return tempGroup;
    }

    // SourceCode模板解析, 输入单据信息, 输出业务会计平台识别模板的特定的数据
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // Header fields come from the current header row. amountBody is the only value taken from
        // the body, from whichever body row is current.
        String rdCode = cdsTranH.getString("RDCode_");
        String deptCode = cdsTranH.getString("DeptCode_");
        FunctionBOData functionData = new FunctionBOData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Subject_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("TOriAmount_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));
        functionData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));

        // Looks up the offset account by the composite key (receive/dispatch code, department
        // code) taken from the header.
        EntityOne<StockOffsetAccountEntity> entity = EntityOne.open(handle, StockOffsetAccountEntity.class, new String[]{rdCode, deptCode});
        StockOffsetAccountEntity offsetAccountEntity = entity.get();
        // Falls back to the 5300 root account when no mapping row exists or its account code is
        // empty. For example, an (RDCode_, DeptCode_) pair with no mapping posts to ACC_5300_ROOT.
        String accCodeOffset = AccBaseFactory.get(handle).ACC_5300_ROOT();
        if (offsetAccountEntity != null && !Utils.isEmpty(offsetAccountEntity.getAcc_code_())) {
            accCodeOffset = offsetAccountEntity.getAcc_code_();
        }
        functionData.setAccCodeOffset(accCodeOffset);
        return functionData;
    }

    // 查表参数信息
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();

        // The table type is the enum constant name of BO, so lookups are keyed the same way as
        // getTB.
        presetFactorData.setTbValue(getTB().name());
        presetFactorData.setDeptValue(cdsTranH.getString("RDCode_"));    // 收发类型
        presetFactorData.setReceiveValue(cdsTranH.getString("DeptCode_"));    // 部门编码
        presetFactorData.setClassValue(cdsTranB.getString("PartCode_"));  // 品号

        presetFactorData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        presetFactorData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        // Quantity and body amount come from the current body row, so a caller handling several
        // lines must position cdsTranB first.
        presetFactorData.setNum(cdsTranB.getDouble("Num_"));
        return presetFactorData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // Header and body are both keyed by the document number. The header gives at most one row,
        // and the body can give many.
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        return c2hOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Tranc2bEntity> c2hMany = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
        return c2hMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // Does nothing for an unknown document number. Otherwise it sets the transfer flag and
        // voucher number in a single update.
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        if (c2hOne.isPresent()) {
            c2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
