/*
 * Base for the queue consumers that each describe one kind of business document for accounting
 * transfer. A subclass supplies the document type, code, group, title, entry templates, field map
 * and the rule that rewrites the document's transfer status. The base turns these into a Sqlmq
 * queue on topic acc-source-<code>, reads toNo, toAcc and toAccNo from each message and hands them
 * to rewriteBusinessStatus. The simple class name with its first letter lower-cased serves as the
 * source class: it is the bean name AutomaticTransfer looks up and the key of the AcTypeEntity and
 * AcTemplateEntity rows that refreshAccTemplate creates on first use.
 */
package site.obvoro.common.finance.accounting;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.accounting.entity.AcTemplateEntity;
import site.obvoro.common.finance.accounting.entity.AcTypeEntity;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.finance.accounting.transfer.ab.QueueAccSourceAB_Default;
import site.obvoro.common.finance.accounting.transfer.ag.QueueAccSourceAG_Default;
import site.obvoro.common.finance.accounting.transfer.ap.QueueAccSourceAP_Default;
import site.obvoro.common.finance.accounting.transfer.ar.QueueAccSourceAR_Default;
import site.obvoro.common.finance.accounting.transfer.bc.QueueAccSourceBC_Default;
import site.obvoro.common.finance.accounting.transfer.bg.QueueAccSourceBG_Default;
import site.obvoro.common.finance.accounting.transfer.by.QueueAccSourceBY_Default;
import site.obvoro.common.accounting.queue.AccTranTemplate;

@LastModified(main = "王明", name = "王明", date = "2024-04-28")
public abstract class QueueAccSource extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueAccSource.class);
    //默认自动抛转的数据源
    private static Set<String> set = new HashSet<>();
    static {
        // Built once at class load by constructing each default subclass only to read its source
        // class name; these seven names start as 自动抛转 in refreshAccTemplate.
        set.add(new QueueAccSourceAB_Default().getSourceClass());
        set.add(new QueueAccSourceBC_Default().getSourceClass());
        set.add(new QueueAccSourceAG_Default().getSourceClass());
        set.add(new QueueAccSourceBG_Default().getSourceClass());
        set.add(new QueueAccSourceAR_Default().getSourceClass());
        set.add(new QueueAccSourceAP_Default().getSourceClass());
        set.add(new QueueAccSourceBY_Default().getSourceClass());
    }

    /**
     * Every subclass runs on the Sqlmq service with a delay time of 300.
     */
    public QueueAccSource() {
        this.setService(QueueServiceEnum.Sqlmq);
        this.setDelayTime(300);
    }

    @Override
    public String getTopic() {
        // The topic depends only on getCode, so two subclasses that return the same code share one
        // topic.
        return "acc-source-" + this.getCode();
    }

    //单据类型
    abstract public TBType getTB();

    //收付类型（分单据类型除进项、销项两种类型）
    public String getCRCP() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    //会计抛转代码类型
    abstract public String getCode();

    //会计抛转代码分组
    abstract public String getGroup();

    //类型说明
    abstract public String getTitle();

    //会计分录模板
    abstract public List<AccTranTemplate> getTemplate(IHandle handle);

    //可供模板使用的字段
    abstract public Map<String, String> getFields();

    //数据检查
    public boolean check(IHandle handle, DataSet cdsTranH, DataSet cdsTranB, DataRow data) {
        // By default every document passes; a subclass overrides this to reject data.
        return true;
    }

    /**
     * 会计模板分组：由应用方负责分组的定义
     * key：分组代码
     * value：分组名称
     * 选用：默认情况下key=value
     */
    public Map<String, String> getTempGroup(IHandle handle) {
        // Ordered map from group code to name. The default offers a single group whose code and
        // name are both 默认.
        Map<String, String> tempGroup = new LinkedHashMap<>();
        tempGroup.put("默认", "默认");
        return tempGroup;
    }

    /**
     * 会计模板可使用的单据传递过去的函数内容
     * 选用：默认情况下为空
     */
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        return new FunctionData();
    }

    /**
     * 单据预设计算的常量，方便统一管理通用的常量，省去每个单据都写同样的常量
     */
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        return new PresetFactorData();
    }

    abstract public DataSet tableHead(IHandle handle, String tbNo);

    abstract public DataSet tableBoby(IHandle handle, String tbNo);

    //是否自动抛转
    public boolean isAutomaticTransfer(IHandle handle) {
        //根据子类名称 查询数据集获取“自动抛转”
        String tmp = this.getClass().getSimpleName();
        // Uses the same derivation as getSourceClass, for example QueueAccSourceAB_Default becomes
        // queueAccSourceAB_Default.
        String sourceClass = tmp.substring(0, 1).toLowerCase() + tmp.substring(1, tmp.length());

        EntityOne<AcTypeEntity> entityOne = EntityOne.open(handle, AcTypeEntity.class, new String[] { sourceClass });
        // With no stored type row the result is false, even for sources in the default set;
        // refreshAccTemplate is what creates that row.
        if (entityOne.isEmpty()) {
            return false;
        }

        AcTypeEntity typeEntity = entityOne.get();
        return typeEntity.getTransfer_mode_() == AcTypeEntity.TransferModeEnum.自动抛转;

    }

    //是否自动抛转数据源（默认有抛转逻辑的会计抛转项目）
    public boolean isAutomaticTransferDefault() {
        // Reads only the static set of seven defaults, not the stored transfer mode that
        // isAutomaticTransfer checks.
        return set.contains(getSourceClass());
    }

    /**
     * 从单据表头、表体、预传传参数获取表达式所需要的值
     */
    public DataRow getData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        // 抽取数据
        DataRow dataRow = new DataRow();
        // 获取自定义的常量
        FunctionData functionData = functionData(handle, cdsTranH, cdsTranB);
        // Function values are copied first and preset factors second. The document datasets are
        // not read here; they are only passed to the two hooks, whose default versions add
        // nothing.
        dataRow.copyValues(functionData.dataRow());

        // 获取预设的因子常量
        PresetFactorData presetFactorData = presetFactorData(handle, cdsTranH, cdsTranB);
        dataRow.copyValues(presetFactorData.dataRow());

        return dataRow;
    }

    /**
     * 被 AutomaticTransfer 调用，负责更新业务单据状态
     *
     * @param msg 包含 toNo（单号）、toAcc（AcSourceDataEntity.StateEnum 的序号）、toAccNo（对应凭证号）
     * @return 更新成功返回 true，出错返回 false
     */

    @Override
    public boolean execute(IHandle handle, DataRow msg) {

        // Any exception from reading the message or from rewriteBusinessStatus is logged with the
        // topic and message and turned into false instead of being thrown.
        try {
            //参数获取
            String toNo = msg.getString("toNo");
            // toAcc holds an AcSourceDataEntity.StateEnum ordinal written by AutomaticTransfer.
            int taAcc = msg.getInt("toAcc");
            String toAccNo = msg.getString("toAccNo");
            // 更新单据状态
            rewriteBusinessStatus(handle, toNo, taAcc, toAccNo);
            return true;
        } catch (Exception e) {
            log.error("队列 {} 参数 {} {}",
                    this.getTopic(), msg, e.getMessage());
            return false;
        }
    }

    /**
     * 单据类型不同，涉及到的字段不同
     */
    public abstract void rewriteBusinessStatus(IHandle handle, String toNo, int taAcc, String toAccNo);

    //获取抛转类名
    public String getSourceClass() {
        String tmp = this.getClass().getSimpleName();
        // Lower-cases only the first character, so QueueAccSourceBC_Default gives
        // queueAccSourceBC_Default.
        String sourceClass = tmp.substring(0, 1).toLowerCase() + tmp.substring(1, tmp.length());
        return sourceClass;
    }

    //ac_type与template信息刷新
    public EntityOne<AcTypeEntity> refreshAccTemplate(IHandle handle) {
        String  sourceClass = getSourceClass();
        EntityOne<AcTypeEntity> acTypeOpen = EntityOne.open(handle, AcTypeEntity.class, new String[] { sourceClass });
        // Opened up front but used only when the type row is missing.
        EntityMany<AcTemplateEntity> acTnplateOpen = EntityMany.open(handle, AcTemplateEntity.class, new String[] { sourceClass });
        //主档不存在则一并插入模板数据
        if (acTypeOpen.isEmpty()) {
            // Creates the type row. Sources in the default set start as 自动抛转, and all others start
            // as 半自动抛转.
            acTypeOpen.orElseInsert(item -> {
                //主档信息
                item.setCorp_no_(handle.getCorpNo());
                item.setSource_class_(sourceClass);
                item.setGroup_(this.getGroup());
                item.setTitle_(this.getTitle());
                //非默认抛转的项目，均默认为半自动抛转
                if (this.isAutomaticTransferDefault()) {
                    item.setTransfer_mode_(AcTypeEntity.TransferModeEnum.自动抛转);
                } else {
                    item.setTransfer_mode_(AcTypeEntity.TransferModeEnum.半自动抛转);
                }
            });
            //模板信息
            List<AcTemplateEntity> acTemplateList = new ArrayList<>();
            // Template lines are numbered 1, 2, 3 and so on from the list size before each add,
            // and transfer detail always starts as false.
            for (AccTranTemplate aTemplate : this.getTemplate(handle)) {
                AcTemplateEntity templateItem = new AcTemplateEntity();
                templateItem.setCorp_no_(handle.getCorpNo());
                templateItem.setSource_class_(sourceClass);
                templateItem.setIt_(acTemplateList.size() + 1);

                templateItem.setAcc_code_(aTemplate.getAccCode());
                templateItem.setSubject_(aTemplate.getSubject());
                templateItem.setDr_amount_(aTemplate.getDrAmount());
                templateItem.setCr_amount_(aTemplate.getCrAmount());
                templateItem.setObj_code_(aTemplate.getObjCode());
                templateItem.setItem_code_(aTemplate.getItemCode());
                templateItem.setCash_code_(aTemplate.getCashCode());
                templateItem.setTransfer_detail_(false);
                acTemplateList.add(templateItem);
            }
            // Templates are written only together with a new type row. If the type row already
            // exists, templates returned by getTemplate are not stored again.
            acTnplateOpen.insert(acTemplateList);
        }
        // Returns the handle to the type row, whether it was found or just inserted.
        return acTypeOpen;
    }
}
