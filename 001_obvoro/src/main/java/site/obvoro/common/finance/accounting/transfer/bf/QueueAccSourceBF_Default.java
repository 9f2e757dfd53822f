/*
 * Accounting queue source for asset disposal documents of type BF. It offers template groups per
 * disposal mode and a fixed set of entry rows written with FunctionBFData placeholders.
 * functionData fills those values from the head dataset and the current body row. tableHead and
 * tableBoby load that head and body by tbNo. rewriteBusinessStatus writes the transfer flag and
 * number back onto the head.
 */
package site.obvoro.common.finance.accounting.transfer.bf;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.WareBFBEntity;
import site.obvoro.common.core.entity.WareBFHEntity;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.finance.entity.WareClassEntity;

@Component
@LastModified(main = "王小明", name = "陈大勇", date = "2024-04-08")
public class QueueAccSourceBF_Default extends QueueAccSource {

    @Override
    public String getCode() {
        return "BF-Default";
    }

    @Override
    public String getGroup() {
        return "资产处置单";
    }

    @Override
    public String getTitle() {
        return "资产处置单";
    }

    @Override
    public Map<String, String> getTempGroup(IHandle handle) {
        // Starts from the superclass groups and adds one entry per DisposalModeEnum constant,
        // keyed and valued by its name. A key already returned by super is overwritten.
        Map<String, String> data = super.getTempGroup(handle);
        // 业务内的具体模板，自定义
        WareBFHEntity.DisposalModeEnum[] modes = WareBFHEntity.DisposalModeEnum.values();
        for (WareBFHEntity.DisposalModeEnum mode : modes) {
            data.put(mode.name(), mode.name());
        }
        return data;
    }

    @Override
    public Map<String, String> getFields() {
        return new FunctionBFData().gatherFieldDescriptions();
    }

    @Override
    public TBType getTB() {
        return TBType.BF;
    }

    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        // Each row has a title, an account, and two amount columns. Braces name FunctionBFData
        // fields, and a leading = marks an expression over them. An empty account means this data
        // supplies none.
        List<AccTranTemplate> items = new ArrayList<AccTranTemplate>();
        // The fixed asset row's ={adAmount}+{netValue} sits opposite the depreciation and disposal
        // rows: with 400 and 800 it gives 1200. Likewise, cleanInc 500 and tax 50 give 450
        // opposite the 500, with the tax row holding the other 50.
        String title = getTitle();
        // 累计折旧
        items.add(AccTranTemplate.of(title, "{adAccCode}", "{adAmount}", "", "", ""));
        // 资产清理
        items.add(AccTranTemplate.of(title, "{disposalAccCode}", "{netValue}", "", "", ""));
        // 固定资产
        items.add(AccTranTemplate.of(title, "{faAccCode}", "", "={adAmount}+{netValue}", "", ""));
        // 清理收入
        items.add(AccTranTemplate.of(title, "", "{cleanInc}", "", "", ""));
        // 税金
        items.add(AccTranTemplate.of(title, "", "", "{tax}", "", ""));
        // 清理收入
        items.add(AccTranTemplate.of(title, "{disposalAccCode}", "", "={cleanInc}-{tax}", "", ""));
        // 清理费用
        items.add(AccTranTemplate.of(title, "{disposalAccCode}", "{cleanCost}", "", "", ""));
        // 清理费用
        items.add(AccTranTemplate.of(title, "", "", "{cleanCost}", "", ""));
        return items;
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet dataOut, DataSet cdsBody) {
        // The mode's name becomes the subject suffix, matching the keys added in getTempGroup.
        WareBFHEntity.DisposalModeEnum disposalMode = dataOut.getEnum("DisposalMode_", WareBFHEntity.DisposalModeEnum.class);
        FunctionBFData data = new FunctionBFData();
        data.setTbNo(dataOut.getString("TBNo_"));
        data.setTbDate(dataOut.getFastDate("TBDate_"));
        data.setSubject("资产变动单-".concat(disposalMode.name()));
        data.setRemark(dataOut.getString("Remark_"));
        // The head total is original amount plus clean income plus clean cost, rounded. For
        // example, 1000 + 300 + 50 gives 1350.
        data.setAmount(Utils.roundTo(dataOut.getDouble("TOriAmount_")+dataOut.getDouble("TCleanInc_")+dataOut.getDouble("TCleanCost_"), -2));
        data.setAmountHead(Utils.roundTo(dataOut.getDouble("TOriAmount_")+dataOut.getDouble("TCleanInc_")+dataOut.getDouble("TCleanCost_"), -2));
        // All of the amount is carried on the head side, and none on the body side.
        data.setAmountBody(0D);
        data.setObjCode(dataOut.getString("DeptCode_"));
        // The ware class comes from the current body row's ClassCode_, so each row can carry
        // different asset accounts.
        EntityOne<WareClassEntity> one = EntityOne.open(handle, WareClassEntity.class, cdsBody.getString("ClassCode_"));
        if (one.isPresent()) {
            WareClassEntity wareClass = one.get();
            data.setFaAccCode(wareClass.getFAAccCode_().orElse(""));
            data.setAdAccCode(wareClass.getCrAccCode_());
        } else {
            data.setFaAccCode("");
            data.setAdAccCode("");
        }
        data.setDisposalAccCode(AccBaseFactory.get(handle).ACC_1606_ROOT());
        data.setTotalAmount(dataOut.getDouble("TOriAmount_"));
        data.setTotalNetValue(dataOut.getDouble("TNetValue_"));
        // Total depreciation is not read from the head; it is derived as original amount minus net
        // value.
        data.setTotalAdAmount(Utils.roundTo(dataOut.getDouble("TOriAmount_") - dataOut.getDouble("TNetValue_"), -2));
        data.setTotalTax(dataOut.getDouble("Tax_"));
        data.setTotalCleanInc(dataOut.getDouble("TCleanInc_"));
        data.setTotalCleanCost(dataOut.getDouble("TCleanCost_"));
        data.setNetValue(cdsBody.getDouble("OriAmount_"));
        data.setAdAmount(Utils.roundTo(cdsBody.getDouble("Price_") - cdsBody.getDouble("OriAmount_"), -2));
        data.setTax(cdsBody.getDouble("Tax_"));
        data.setCleanInc(cdsBody.getDouble("CleanInc_"));
        data.setCleanCost(cdsBody.getDouble("CleanCost_"));
        return data;
    }

    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // Returns the dataset of the single head record for tbNo.
        EntityOne<WareBFHEntity> one = EntityOne.open(handle, WareBFHEntity.class, tbNo);
        return one.dataSet();
    }

    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        // Returns every body row stored under tbNo.
        EntityMany<WareBFBEntity> many = EntityMany.open(handle, WareBFBEntity.class, tbNo);
        return many.dataSet();
    }

    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        EntityOne<WareBFHEntity> one = EntityOne.open(handle, WareBFHEntity.class, tbNo);
        // When no head matches tbNo, nothing is written and no error is raised.
        if (one.isPresent()) {
            one.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
