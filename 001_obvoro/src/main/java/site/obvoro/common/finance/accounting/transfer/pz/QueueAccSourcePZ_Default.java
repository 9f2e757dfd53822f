/*
 * Produces voucher data for asset change documents. The default template debits drAccCode and
 * credits crAccCode with the header total, and getTempGroup adds one template group per change
 * method. functionData first sets zero amounts and empty codes, then fills them according to the
 * header's change_method_. A value increase or decrease uses the current body record's
 * after-minus-before difference. A department adjustment sums depreciation share details from the
 * document's month onward and maps the old and new departments to object codes. Header, body and
 * status write-back work on WarePzhEntity and WarePzbEntity by document number.
 */
package site.obvoro.common.finance.accounting.transfer.pz;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.WarePzbEntity;
import site.obvoro.common.core.entity.WarePzhEntity;
import site.obvoro.common.core.entity.WareShareDetailEntity;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.finance.entity.WareClassEntity;

@Component
public class QueueAccSourcePZ_Default extends QueueAccSource {
    @Override
    public String getCode() {
        return "PZ-Default";
    }

    @Override
    public TBType getTB() {
        return TBType.PZ;
    }

    @Override
    public String getGroup() {
        return "资产变动单";
    }

    @Override
    public String getTitle() {
        return "资产变动单";
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionPZData().gatherFieldDescriptions();
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        // Both lines use totalAmount. Which line has an account code depends on the change method
        // chosen in functionData.
        AccTranTemplate defaultTemp1 = AccTranTemplate.of(title, "{drAccCode}", "{totalAmount}", "", "", "");
        AccTranTemplate defaultTemp2 = AccTranTemplate.of(title, "{crAccCode}", "", "{totalAmount}", "", "");
        items.add(defaultTemp1);
        items.add(defaultTemp2);
        return items;
    }

    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        // Each change method's name is both key and value. A base group with the same key is
        // overwritten by put.
        Map<String, String> tempGroup = super.getTempGroup(handle);
        WarePzhEntity.ChangeMethodEnum[] values = WarePzhEntity.ChangeMethodEnum.values();
        for (WarePzhEntity.ChangeMethodEnum value : values) {
            tempGroup.put(value.name(), value.name());
        }
        return tempGroup;
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionPZData functionData = new FunctionPZData();
        functionData.setTbNo(cdsTranH.getString("tb_no_"));
        functionData.setTbDate(cdsTranH.getFastDate("tb_date_"));
        functionData.setSubject(cdsTranH.getString("remark_"));
        functionData.setRemark(cdsTranH.getString("remark_"));
        functionData.setObjCode(cdsTranH.getString("dept_code_"));
        functionData.setTotalAmount(cdsTranH.getDouble("t_ori_amount_"));
        // The asset class comes from the body's current record. If it is not found, the defaults
        // set below are returned unchanged.
        EntityOne<WareClassEntity> wareOne = EntityOne.open(handle, WareClassEntity.class, cdsTranB.getString("class_code_"));
        // These defaults give every early return and every change method not handled below zero
        // amounts and empty codes.
        functionData.setAmount(0.00);
        functionData.setDrAccCode("");
        functionData.setCrAccCode("");
        functionData.setBeforeObjCode("");
        functionData.setAfterObjCode("");
        functionData.setOutAmount(0.00);
        functionData.setAmountHead(0.00);
        functionData.setAmountBody(0.00);
        if(wareOne.isPresent()){
            WarePzhEntity.ChangeMethodEnum changeMethod = cdsTranH.getEnum("change_method_", WarePzhEntity.ChangeMethodEnum.class);
            WareClassEntity wareClass = wareOne.get();
            if(changeMethod == WarePzhEntity.ChangeMethodEnum.原值增加){
                // 变动前后的值相减，保留两位小数后取绝对值
                functionData.setAmount(Math.abs(Utils.roundTo(cdsTranB.getDouble("after_value_") - cdsTranB.getDouble("before_value_"),-2)));
                functionData.setAmountHead(Math.abs(Utils.roundTo(cdsTranB.getDouble("after_value_") - cdsTranB.getDouble("before_value_"),-2)));
                // 原值增加：借方取资产类别的固定资产科目，无贷方科目
                functionData.setDrAccCode(wareClass.getFAAccCode_().orElse(AccBaseFactory.get(handle).ACC_1100_ROOT()));
                functionData.setCrAccCode("");
            } else if(changeMethod == WarePzhEntity.ChangeMethodEnum.原值减少){
                // 变动前后的值相减，保留两位小数后取绝对值
                functionData.setAmount(Math.abs(Utils.roundTo(cdsTranB.getDouble("after_value_") - cdsTranB.getDouble("before_value_"),-2)));
                functionData.setAmountHead(Math.abs(Utils.roundTo(cdsTranB.getDouble("after_value_") - cdsTranB.getDouble("before_value_"),-2)));
                // 原值减少：无借方科目，贷方取资产类别的固定资产科目
                functionData.setDrAccCode("");
                functionData.setCrAccCode(wareClass.getFAAccCode_().orElse(AccBaseFactory.get(handle).ACC_1100_ROOT()));
            } else if(changeMethod == WarePzhEntity.ChangeMethodEnum.部门调整){
                // 部门调整：取单据年月及以后的折旧分摊明细
                List<String> assetNos = cdsTranB.records().stream().map(m -> m.getString("asset_no_")).toList();
                if(Utils.isEmpty(assetNos)){
                    return functionData;
                }
                int ym = Integer.valueOf(cdsTranH.getFastDate("tb_date_").getYearMonth());
                String assetNo = cdsTranB.getString("asset_no_");
                // Using gte includes the document's own month, so depreciation already shared in
                // that month counts too.
                EntityMany<WareShareDetailEntity> detail = EntityMany.open(handle, WareShareDetailEntity.class, where -> {
                    where.in("AssetNo_", assetNos);
                    where.gte("YearMonth_", ym);
                });
                if (detail.isEmpty()) { // 没有记录，不需要计算折旧（表示还没有计提折旧）
                    return functionData;
                }

                // 当前资产的折旧金额
                double amount = detail.stream().filter(f->assetNo.equals(f.getAssetNo_())).mapToDouble(m->m.getAmount_()).sum();
                // 所有资产的折旧总额
                double amountH = detail.stream().mapToDouble(m-> m.getAmount_()).sum();

                // The account code is read only from the first detail record. If that code is
                // empty, the method returns without setting the department object codes.
                Optional<String> accCode = detail.get(0).getFAAccCode_();
                if(accCode.isEmpty()){
                    return functionData;
                }
                // The before and after values are used as department codes. toPlainString
                // normalises numeric text, so "1E+3" becomes "1000", and text that is not numeric
                // makes BigDecimal throw.
                String beforeValue = new BigDecimal(cdsTranB.getString("before_value_")).toPlainString();
                String afterValue = new BigDecimal(cdsTranB.getString("after_value_")).toPlainString();
                LinkedHashMap<String, String> map = EntityMany.open(handle, DeptEntity.class, where -> where.in("Code_", List.of(beforeValue, afterValue))).dataSet()
                        .disableStorage()
                        .toMap("Code_", "ObjCode_");
                // A department code with no match in DeptEntity gives a null object code.
                String beforObjCode = map.get(beforeValue);
                String afterObjCode = map.get(afterValue);
                functionData.setBeforeObjCode(beforObjCode);
                functionData.setAfterObjCode(afterObjCode);
                // outAmount holds the current asset's share, while amount and amountHead hold the
                // total for all assets queried.
                functionData.setOutAmount(amount);
                functionData.setAmount(amountH);
                functionData.setAmountHead(amountH);
            }
        }
        return functionData;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<WarePzhEntity> warepHOne = EntityOne.open(handle, WarePzhEntity.class, tbNo);
        return warepHOne.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<WarePzbEntity> warepBMany = EntityMany.open(handle, WarePzbEntity.class, tbNo);
        return warepBMany.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        EntityOne<WarePzhEntity> warepHOne = EntityOne.open(handle, WarePzhEntity.class, tbNo);
        // Only an existing header gets the transfer flag and voucher number; a missing one is
        // skipped silently.
        if (warepHOne.isPresent()) {
            warepHOne.update(item -> {
                item.setTo_acc_(toAcc);
                item.setTo_acc_no_(toAccNo);
            });
        }
    }
}
