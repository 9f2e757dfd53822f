/*
 * Base for a message queue that writes voucher results back to business documents and describes
 * how one kind of document becomes voucher lines. Subclasses supply the template code, group and
 * title, the template lines and usable fields, the header and body data sets, and
 * rewriteBusinessStatus. execute reads toNo, toAcc and toAccNo from each message and hands them to
 * rewriteBusinessStatus. The decapitalized simple class name from getSourceClass keys the
 * AcTypeEntity and AcTemplateEntity rows that isAutomaticTransfer reads and refreshAccTemplate
 * creates.
 */
package site.obvoro.common.accounting.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.accounting.entity.AcTemplateEntity;
import site.obvoro.common.accounting.entity.AcTypeEntity;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.admin.other.TBType;

@LastModified(main = "王明", name = "王明", date = "2024-04-28")
public abstract class QueueAccSource extends AbstractDataRowQueue {

    public int getSleep() {
        return 300;
    }

    @Override
    public String getTopic() {
        // Each subclass gets its own topic; a code of "sale" gives "acc-source-sale".
        return "acc-source-" + getCode();
    }

    public abstract TBType getTB();

    // 默认返回 null，由子类覆盖
    public String getCRCP() {
        return null;
    }

    // 模版编码
    public abstract String getCode();

    // 模版组编码
    public abstract String getGroup();

    // 模版名称
    public abstract String getTitle();

    /**
     * 取会计科目模板
     *
     * @param handle：IHandle
     * @return 会计科目模板
     */
    public abstract List<AccTranTemplate> getTemplate(IHandle handle);

    // 模版可以使用的字段
    public abstract Map<String, String> getFields();

    /**
     * The default accepts every document by returning true; subclasses can override it to validate
     * the header, body and data.
     */
    public boolean check(IHandle handle, DataSet cdsTranH, DataSet cdsTranB, DataRow data) {

        return true;
    }

    /**
     * 返回模版分组内容
     *
     * @param handle IHandle
     * @return 返回结果
     */
    public Map<String, String> getTempGroup(IHandle handle) {
        // LinkedHashMap keeps insertion order, so the default group stays first if an override
        // adds more groups.
        var tempGroup = new LinkedHashMap<String, String>();
        tempGroup.put(Lang.as("默认"), Lang.as("默认"));
        return tempGroup;
    }

    /**
     * 函数结果保留值
     *
     * @param handle   IHandle
     * @param cdsTranH 单据主表数据集
     * @param cdsTranB 单据子表数据集
     * @return 表达式的值
     */
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        return new FunctionData();
    }

    /**
     * 获取其它预设的因子值
     *
     * @param handle   IHandle
     * @param cdsTranH 单据主表数据集
     * @param cdsTranB 单据子表数据集
     * @return 表达式的值
     */
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        return new PresetFactorData();
    }

    public abstract DataSet tableHead(IHandle handle, String tbNo);

    public abstract DataSet tableBoby(IHandle handle, String tbNo);

    public boolean isAutomaticTransfer(IHandle handle) {
        var tmp = this.getClass().getSimpleName();
        // Uses the same key as getSourceClass, so names whose first two letters are capitals,
        // for example "ABSource", match the stored row.
        var sourceClass = getSourceClass();

        // Returns false when no AcTypeEntity row exists for this source class, and true only when
        // its mode is 自动抛转.
        var entityOne = EntityOne.open(handle, AcTypeEntity.class, new String[]{sourceClass});
        if (entityOne.isEmpty())
            return false;
        var typeEntity = entityOne.get();
        if (typeEntity.getTransfer_mode_() == AcTypeEntity.TransferModeEnum.自动抛转) {
            return true;
        }
        return false;
    }

    /**
     * 自动抛转默认值更新
     *
     * @return true：默认是自动抛转，false：默认是不自动抛转
     */
    public abstract boolean isAutomaticTransferDefault();

    /**
     * 返回计算函数保存的值与预设参数数据
     *
     * @param handle   IHandle
     * @param cdsTranH 单据主表数据集
     * @param cdsTranB 单据子表数据集
     * @return 表达式的值
     */
    public DataRow getData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        DataRow dataRow = new DataRow();

        // Function values are copied into the row before preset factor values.
        var functionData = functionData(handle, cdsTranH, cdsTranB);
        dataRow.copyValues(functionData.dataRow());

        var presetFactorData = presetFactorData(handle, cdsTranH, cdsTranB);
        dataRow.copyValues(presetFactorData.dataRow());

        return dataRow;
    }

    @Override
    public StateMessage execute(IHandle handle, DataRow msg, MessageProps props) {
        // Any Exception, including one from rewriteBusinessStatus, becomes a failed StateMessage
        // holding its message instead of propagating to the queue.
        try {
            // 回填字段信息
            var toNo = msg.getString("toNo");
            var taAcc = msg.getInt("toAcc");
            var toAccNo = msg.getString("toAccNo");
            rewriteBusinessStatus(handle, toNo, taAcc, toAccNo);
        } catch (Exception e) {
            return SimpleMessage.fail(e.getMessage());
        }

        return SimpleMessage.ok();
    }

    /**
     * 回填业务单据的状态
     *
     * @param handle IHandle
     * @param toNo   业务单据号
     * @param taAcc  抛转状态
     * @param toAcc  会计凭证号
     */
    public abstract void rewriteBusinessStatus(IHandle handle, String toNo, int taAcc, String toAcc);

    /**
     * 获取来源类名称
     *
     * @return 来源类名称
     */
    public String getSourceClass() {
        // 通过类名来获取来源类
        var sourceClass = Introspector.decapitalize(this.getClass().getSimpleName());
        // For example "SaleSource" gives "saleSource".
        return sourceClass;
    }

    /**
     * 更新会计抛转类型与会计模板的内容
     *
     * @param handle IHandle
     * @return 更新后的值
     */
    public EntityOne<AcTypeEntity> refreshAccTemplate(IHandle handle) {
        String sourceClass = getSourceClass();

        var acTypeOpen = EntityOne.open(handle, AcTypeEntity.class, new String[]{sourceClass});
        var acTnplateOpen = EntityMany.open(handle, AcTemplateEntity.class, new String[]{sourceClass});

        // Rows are written only when no AcTypeEntity exists. An existing type keeps its mode and
        // its template rows, even if getTemplate has changed since.
        if (acTypeOpen.isEmpty()) {
            // 插入会计抛转类型
            acTypeOpen.orElseInsert(item -> {
                item.setCorp_no_(handle.getCorpNo());
                item.setSource_class_(sourceClass);
                item.setGroup_(getGroup());
                item.setTitle_(getTitle());
                // isAutomaticTransferDefault sets only the initial mode; a mode already stored is
                // never overwritten here.
                if (isAutomaticTransferDefault()) {
                    item.setTransfer_mode_(AcTypeEntity.TransferModeEnum.自动抛转);
                } else {
                    item.setTransfer_mode_(AcTypeEntity.TransferModeEnum.半自动抛转);
                }
            });

            // 插入会计抛转模板
            List<AcTemplateEntity> acTemplateList = new ArrayList<>();
            for (var aTemplate : getTemplate(handle)) {
                var templateItem = new AcTemplateEntity();
                templateItem.setCorp_no_(handle.getCorpNo());
                templateItem.setSource_class_(sourceClass);
                // Line numbers start at 1 and follow the order of getTemplate, because the size is
                // read before each add.
                templateItem.setIt_(acTemplateList.size() + 1);
                templateItem.setAcc_code_(aTemplate.getAccCode());
                templateItem.setSubject_(aTemplate.getSubject());
                templateItem.setDr_amount_(aTemplate.getDrAmount());
                templateItem.setCr_amount_(aTemplate.getCrAmount());
                templateItem.setObj_code_(aTemplate.getObjCode());
                templateItem.setItem_code_(aTemplate.getItemCode());
                templateItem.setCash_code_(aTemplate.getCashCode());
                // Every row gets transfer_detail_ false whatever the template's transferDetail is,
                // and num, tempGroup and fixedDetail are not stored.
                templateItem.setTransfer_detail_(false);
                acTemplateList.add(templateItem);
            }
            acTnplateOpen.insert(acTemplateList);
        }

        // Returned whether or not a row was inserted.
        return acTypeOpen;
    }

}
