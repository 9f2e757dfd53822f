/*
 * Maps a BY document, stored as ExpenserecordH/B entities, onto a two-row voucher that moves the
 * header amount between the customer's account and the 5100-1030 account. functionData resolves
 * the customer's account and object through TAppCusInfo, and presetFactorData supplies the
 * customer as the lookup factor. rewriteBusinessStatus stores the transfer state as a StateEnum
 * constant rather than as a raw number.
 */
package site.obvoro.common.finance.accounting.transfer.by;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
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
import site.obvoro.common.core.entity.ExpenserecordBEntity;
import site.obvoro.common.core.entity.ExpenserecordHEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;

// 账务模板源信息
@Component
public class QueueAccSourceBY_Default extends QueueAccSource {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSourceBY_Default.class);

    // 每个单据类型下的的本微服务创建的账务模板源信息代码, 需要保持唯一, 不可为空
    @Override
    public String getCode() {
        return "BY-Default";
    }

    // 用于分组账务模板源信息, 不可为空
    @Override
    public String getGroup() {
        // Group and title both come from the BY type title, so templates group under the document
        // type's display name.
        return getTB().title();
    }

    // 账务模板源信息标题, 不可为空
    @Override
    public String getTitle() {
        return getTB().title();
    }

    @Override
    public TBType getTB() {
        return TBType.BY;
    }

    @Override
    public String getCRCP() {
        // Reports the CR type name as the related type for this source.
        return TBType.CR.name();
    }

    // 扩展SourceCode模板解析项设定列表
    @Override
    public Map<String, String> getFields() {
        return new FunctionBYData().gatherFieldDescriptions();
    }

    // 账务模板详情
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = getTitle();

        // These rows pass five arguments, where the BO source passes six. The second row's amount
        // is written as ={outAmount}, unlike the plain {outAmount} of the first.
        items.add(AccTranTemplate.of(title, "{accCodeCus}", "{outAmount}", "", ""));
        items.add(AccTranTemplate.of(title, AccBaseFactory.get(handle).ACC_5100_1030(), "", "={outAmount}", ""));

        return items;
    }

    // SourceCode模板解析, 输入单据信息, 输出业务会计平台识别模板的特定的数据
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // Every amount field is filled from the header amount_. For example, a header of 500 sets
        // amount, outAmount, amountHead and amountBody all to 500, whatever the body rows hold.
        String cusCode = cdsTranH.getString("cus_code_");
        double amount = cdsTranH.getDouble("amount_");
        String remark = cdsTranH.getString("remark_");
        FunctionBYData data = new FunctionBYData();

        data.setTbNo(cdsTranH.getString("tb_no_"));         // 单号
        data.setTbDate(cdsTranH.getFastDate("tb_date_"));   // 单据日期

        data.setSubject(remark);    // 摘要
        data.setRemark(remark);    // 备注
        data.setAmount(amount);     // 原币金额

        data.setOutAmount(amount);

        data.setObjCode(cusCode);   // 对象
        data.setAmountHead(amount); // 主表原币金额
        data.setAmountBody(amount); // 明细原币金额

        // If the customer lookup fails, the account and object become empty strings and the error
        // is logged, so functionData still returns data instead of throwing.
        try {
            data.setAccCodeCus(TAppCusInfo.GetAccCode(handle, cusCode));    // 客户科目
            data.setCusObjCode(TAppCusInfo.GetObjCode(handle, cusCode));    // 客户对象
        } catch (DataValidateException | CusNotFindException e) {
            data.setAccCodeCus("");
            data.setCusObjCode("");
            log.error("{} -> error {}", cdsTranH, e.getMessage(), e);
        }
        return data;
    }

    // 查表参数信息
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData data = new PresetFactorData();
        data.setTbValue(getTB().name());                     // 单据类型
        data.setCusValue(cdsTranH.getString("cus_code_"));   // 客户编号
        data.setAmountHead(cdsTranH.getDouble("amount_"));
        // Unlike functionData, the body amount here is read from the current body row.
        data.setAmountBody(cdsTranB.getDouble("amount_"));

        return data;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<ExpenserecordHEntity> one = EntityOne.open(handle, ExpenserecordHEntity.class, tbNo);
        return one.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<ExpenserecordBEntity> many = EntityMany.open(handle, ExpenserecordBEntity.class, tbNo);
        return many.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        EntityOne<ExpenserecordHEntity> one = EntityOne.open(handle, ExpenserecordHEntity.class, tbNo);
        if (one.isPresent()) {
            one.update(item -> {
                // toAcc is used as an ordinal into StateEnum.values(): 0 selects the first
                // constant, and a value outside the enum's range throws
                // ArrayIndexOutOfBoundsException.
                item.setTo_acc_(AcSourceDataEntity.StateEnum.values()[toAcc]);
                item.setTo_acc_no_(toAccNo);
            });
        }
    }
}
