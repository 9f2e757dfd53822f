/*
 * Turns a stock-count document (type AE) into accounting entries. It supplies the document's code,
 * group, title and type, and opens the header and body rows by document number. functionData and
 * presetFactorData map header and body columns into the values that fill a two-line debit/credit
 * template. After a transfer, rewriteBusinessStatus writes the transfer flag and transfer number
 * back onto the header.
 */
package site.obvoro.common.finance.accounting.transfer.ae;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;

/**
 * Registered as a Spring component, so it can be fetched from the application context as a bean.
 */
@Component
public class QueueAccSourceAE_Default extends QueueAccSource {

    @Override
    public String getCode() {
        return "AE-Defaul";
    }

    @Override
    public String getGroup() {
        return "盘点单";
    }

    @Override
    public String getTitle() {
        return "库存盘点单";
    }

    /**
     * @return 单据 AE
     */
    @Override
    public TBType getTB() {
        return TBType.AE;
    }

    /**
     * 出现的系统参数可选项
     *
     * @return 可选字段集合
     */
    @Override
    public Map<String, String> getFields() {
        return new FunctionData().gatherFieldDescriptions();
    }


    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        // Both lines use the document title as their comment and the same {amount} value, so the
        // entry balances. For example, a header total of 500 debits ACC_1200_1000 by 500 and
        // credits ACC_4100_1010 by 500.
        List<AccTranTemplate> items = new ArrayList<>();
        String comment = this.getTitle();
        // 借
        items.add(AccTranTemplate.of(comment, AccBaseFactory.get(handle).ACC_1200_1000(), "{amount}", "", ""));
        // 贷
        items.add(AccTranTemplate.of(comment, AccBaseFactory.get(handle).ACC_4100_1010(), "", "{amount}", ""));
        return items;
    }

    /**
     * 获取单据数据
     *
     * @param cdsTranH AE 单头 DataSet
     * @param cdsTranB AE 单身 DataSet
     * @return :返回单据实际参数可选项
     */
    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // Amount and AmountHead both take the header total TOriAmount_, while AmountBody reads
        // OriAmount_ from the body DataSet. Subject and remark both copy Remark_, and the object
        // code is set to an empty string instead of being read from a column.
        FunctionData functionData = new FunctionData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setAmount(cdsTranH.getDouble("TOriAmount_"));
        functionData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        functionData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        functionData.setObjCode("");
        return functionData;
    }

    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();
        // TbValue is the enum name from getTB(), here AE. ClassValue, the body amount and the
        // quantity Num_ come from the body DataSet, while AmountHead comes from the header.
        presetFactorData.setTbValue(this.getTB().name());
        presetFactorData.setClassValue(cdsTranB.getString("PartCode_"));
        presetFactorData.setAmountHead(cdsTranH.getDouble("TOriAmount_"));
        presetFactorData.setAmountBody(cdsTranB.getDouble("OriAmount_"));
        presetFactorData.setNum(cdsTranB.getDouble("Num_"));
        return presetFactorData;
    }

    /**
     * @return 获取单据 AE单头 数据
     */
    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        // Opens the header entity keyed by the document number and returns it as a DataSet, the
        // header form that functionData and presetFactorData read.
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        return c2hOne.dataSet();
    }

    /**
     * @return 获取单据 AE单身 数据
     */
    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        // Opens the body rows for the document number and returns them as one DataSet.
        EntityMany<Tranc2bEntity> c2bMany = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
        return c2bMany.dataSet();
    }

    /**
     * 重写 AE 单头中的 toAcc_ 和 toAccNo_
     *
     * @param handle  IHandle
     * @param tbNo    单号
     * @param toAcc   0或1
     * @param toAccNo 传输号
     */
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // When no header exists for the number, the method changes nothing and raises no error
        // here. Otherwise ToAcc_ and ToAccNo_ are set together in one update.
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        if (c2hOne.isPresent()) {
            c2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }

    }
}
