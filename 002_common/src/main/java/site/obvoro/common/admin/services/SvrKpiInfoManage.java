/*
 * Maintains KPI templates in u_kpi_info and their field definitions in u_kpi_field through entity
 * objects, plus a preview that joins field captions with source rows. Templates are keyed by
 * kpiId_, and fields by kpiId_ and fieldCode_. Each method opens the matching entity, checks
 * whether it exists, and then inserts, updates, deletes or copies it. State 1 reports success and
 * state 0 with a message reports a missing or duplicate record, except deleteField, which throws.
 * getFieldMaxIt computes a next item number that a caller can pass as it_ to appendField.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.KpiFieldEntity;
import site.obvoro.common.admin.entity.KpiInfoEntity;
import site.obvoro.common.admin.entity.KpiSourceEntity;
import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 指标管理
 */
@Component
@Scope("prototype")
public class SvrKpiInfoManage implements IService {

    /**
     * Used only by preview, to log the assembled result as formatted JSON.
     */
    private static final Logger log = LoggerFactory.getLogger(SvrKpiInfoManage.class);

    /**
     * 搜索
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(handle);
        f.add("select * from %s", "u_kpi_info");
        // Without SearchText_, every row of u_kpi_info is returned; with it, byLink matches the
        // text against kpiId_, kpiName_ and CorpNo_.
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"kpiId_", "kpiName_", "CorpNo_"}, headIn.getString("SearchText_"));
        }
        MysqlQuery query = f.openReadonly();
        return query.setState(1).disableStorage();
    }

    /**
     * 新增指标模板
     */
    @DataValidates({@DataValidate("kpiId_"),
            @DataValidate("kpiName_")})
    public DataSet append(IHandle handle, DataRow headIn) {
        var kpiId = headIn.getString("kpiId_");
        var kpiName = headIn.getString("kpiName_");
        var remark = headIn.getString("remark_");

        // The template is looked up by kpiId alone; if one exists, the method returns state 0 and
        // writes nothing.
        var entity = EntityOne.open(handle, KpiInfoEntity.class, kpiId);
        if (!entity.isEmpty()) {
            return new DataSet().setState(0)
                    .setMessage(Lang.as("当前帐套的模板已存在")).disableStorage();
        } else {
            // orElseInsert runs only because the lookup found nothing; the corp number comes from
            // the handle, not from headIn.
            entity.orElseInsert(item -> {
                item.setCorpNo_(handle.getCorpNo());
                item.setKpiId_(kpiId);
                item.setKpiName_(kpiName);
                item.setRemark_(remark);
            });
        }
        return new DataSet().setState(1).disableStorage();
    }

    /**
     * 获取指标模板
     */
    @DataValidate("kpiId_")
    public DataSet download(IHandle handle, DataRow headIn) {
        var kpiId = headIn.getString("kpiId_");

        var entity = EntityOne.open(handle, KpiInfoEntity.class, kpiId);
        var dataSet = new DataSet();
        if (entity.isEmpty()) {
            return dataSet.setState(0)
                    .setMessage(Lang.as("指标模板不存在")).disableStorage();
        } else {
            // The single template record is copied into a new body row, not into the head.
            dataSet.append().copyRecord(entity.current());
        }
        return dataSet.setState(1).disableStorage();
    }

    /**
     * 修改指标模板
     */
    @DataValidate("kpiId_")
    public DataSet modify(IHandle handle, DataRow headIn) {
        var kpiId = headIn.getString("kpiId_");
        var kpiName = headIn.getString("kpiName_");
        var remark = headIn.getString("remark_");

        var entity = EntityOne.open(handle, KpiInfoEntity.class, kpiId);
        var dataSet = new DataSet();
        if (entity.isEmpty()) {
            return dataSet.setState(0)
                    .setMessage(Lang.as("指标模板不存在")).disableStorage();
        } else {
            // Only kpiName_ and remark_ are written; kpiId_ stays the key and the corp number
            // stays as inserted.
            entity.update(item -> {
                item.setKpiName_(kpiName);
                item.setRemark_(remark);
            });
        }
        return dataSet.setState(1).disableStorage();
    }

    /**
     * 获取字段列表
     */
    @DataValidate("kpiId_")
    public DataSet listField(IHandle handle, DataRow headIn) {
        var kpiId = headIn.getString("kpiId_");

        var entity = EntityMany.open(handle, KpiFieldEntity.class, kpiId);
        var dataSet = entity.dataSet();
        // The entity's data set is made writable, then sorted by It_ and returned to the caller.
        dataSet.setReadonly(false);
        dataSet.setSort("It_");
        return dataSet.setState(1).disableStorage();
    }

    /**
     * 新增字段
     */
    @DataValidates({@DataValidate("kpiId_"),
            @DataValidate("fieldCode_"),
            @DataValidate("fieldName_")})
    public DataSet appendField(IHandle handle, DataRow headIn) {
        var kpiId = headIn.getString("kpiId_");
        var fieldCode = headIn.getString("fieldCode_");
        var fieldName = headIn.getString("fieldName_");
        var it = headIn.getInt("it_");
        var remark = headIn.getString("remark_");

        // Fields are keyed by the pair of kpiId and fieldCode, so a field code can appear under
        // different templates but only once per template.
        var entity = EntityOne.open(handle, KpiFieldEntity.class, kpiId, fieldCode);
        var dataSet = new DataSet();
        if (!entity.isEmpty()) {
            return dataSet.setState(0)
                    .setMessage(String.format(Lang.as("字段 %s 已存在"), fieldCode)).disableStorage();
        }
        // it_ is stored as given, so the caller chooses the item number, for example from
        // getFieldMaxIt.
        entity.orElseInsert(item -> {
            item.setCorpNo_(handle.getCorpNo());
            item.setKpiId_(kpiId);
            item.setFieldCode_(fieldCode);
            item.setFieldName_(fieldName);
            item.setIt_(it);
            item.setRemark_(remark);
        });

        return dataSet.setState(1).disableStorage();
    }

    /**
     * 获取字段
     */
    @DataValidates({@DataValidate("kpiId_"),
            @DataValidate("fieldCode_")})
    public DataSet downloadField(IHandle handle, DataRow headIn) {
        var kpiId = headIn.getString("kpiId_");
        var fieldCode = headIn.getString("fieldCode_");

        var entity = EntityOne.open(handle, KpiFieldEntity.class, kpiId, fieldCode);
        var dataSet = new DataSet();
        if (entity.isEmpty()) {
            return dataSet.setState(0)
                    .setMessage(String.format(Lang.as("%s 不存在"), fieldCode)).disableStorage();
        } else {
            // As in download, the record that was found becomes one body row.
            dataSet.append().copyRecord(entity.current());
        }
        return dataSet.setState(1).disableStorage();
    }

    /**
     * 删除字段
     */
    @DataValidates({@DataValidate("kpiId_"),
            @DataValidate("fieldCode_")})
    public DataSet deleteField(IHandle handle, DataRow headIn) throws WorkingException {
        var kpiId = headIn.getString("kpiId_");
        var fieldCode = headIn.getString("fieldCode_");

        // Unlike the other methods, a missing field raises WorkingException instead of returning
        // state 0.
        var entity = EntityOne.open(handle, KpiFieldEntity.class, kpiId, fieldCode)
                .isEmptyThrow(() -> new WorkingException(String.format(Lang.as("%s 不存在"), fieldCode)));
        entity.delete();

        return new DataSet().setState(1).disableStorage();
    }

    /**
     * 修改字段
     */
    @DataValidates({@DataValidate("kpiId_"),
            @DataValidate("fieldCode_")})
    public DataSet modifyField(IHandle handle, DataRow headIn) {
        var kpiId = headIn.getString("kpiId_");
        var fieldCode = headIn.getString("fieldCode_");
        var fieldName = headIn.getString("fieldName_");
        var it = headIn.getInt("it_");
        var remark = headIn.getString("remark_");

        var entity = EntityOne.open(handle, KpiFieldEntity.class, kpiId, fieldCode);
        var dataSet = new DataSet();

        if (entity.isEmpty()) {
            return dataSet.setState(0)
                    .setMessage(String.format(Lang.as("%s 不存在"), fieldCode)).disableStorage();
        }
        // fieldCode is part of the key and cannot change here; only the name, item number and
        // remark are updated.
        entity.update(item -> {
            item.setFieldName_(fieldName);
            item.setIt_(it);
            item.setRemark_(remark);
        });
        return dataSet.setState(1).disableStorage();
    }

    /**
     * 获取字段列表中最大的项次值
     */
    @DataValidate("kpiId_")
    public DataSet getFieldMaxIt(IHandle handle, DataRow headIn) {
        // The corp filter uses CorpNo_ from headIn rather than the handle's corp, so the caller
        // must supply it.
        var corpNo = headIn.getString("CorpNo_");
        var kpiId = headIn.getString("kpiId_");

        var query = new MysqlQuery(handle);
        query.add("select max(it_) as it_ from %s", "u_kpi_field");
        query.addWhere()
                .eq("CorpNo_", corpNo)
                .eq("kpiId_", kpiId)
                .build();
        query.openReadonly();
        // it starts at 0 and is incremented after the lookup: if no row is read, the result is 1,
        // and a stored maximum of 3 gives 4.
        var it = 0;
        if (!query.eof()) {
            it = query.getInt("it_");
        }
        it++;

        var dataSet = new DataSet();
        dataSet.append().setValue("it_", it);
        return dataSet.setState(1).disableStorage();
    }

    /**
     * 预览
     */
    @DataValidate("kpiId_")
    public DataSet preview(IHandle handle, DataRow headIn) {
        var kpiId = headIn.getString("kpiId_");

        // The template's field definitions, sorted by It_, supply the column captions.
        var entity = EntityMany.open(handle, KpiFieldEntity.class, kpiId);
        var fields = entity.dataSet();
        fields.setReadonly(false);
        fields.setSort("It_");
        fields.first();

        var dataSet = new DataSet();
        DataRow head = dataSet.head();
        // The head maps each fieldCode_ to its fieldName_, so a client can label the columns of
        // the body rows.
        entity.forEach(item -> {
            head.setValue(item.getFieldCode_(), item.getFieldName_());
        });

        // appendDataSet turns every source row of the template into a body row.
        var values = EntityMany.open(handle, KpiSourceEntity.class, kpiId).dataSet();
        dataSet.appendDataSet(values);

        log.info(Utils.formatJson(dataSet.json()));
        return dataSet.setState(1).disableStorage();
    }

    /**
     * Standalone entry point that only calls ServiceSign.buildSourceCode for this class.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrKpiInfoManage.class);
    }
}
