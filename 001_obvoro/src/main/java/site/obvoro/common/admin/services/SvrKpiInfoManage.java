/*
 * Maintains KPI templates, their ordered field definitions and a preview that joins both with
 * source rows, using entity loaders keyed by KPI id and, for fields, also by field code. The add
 * and edit methods answer with a state-0 DataSet and a message when the record exists or is
 * missing; only `deleteField` throws in that case. `getFieldMaxIt` proposes the next `It_` order
 * number, which the caller passes to `appendField`. `listField` and `preview` both return fields
 * sorted by `It_`.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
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
import site.obvoro.common.core.WorkingException;

@Component
@Scope("prototype")
public class SvrKpiInfoManage implements IService {
    private static final Logger log = LoggerFactory.getLogger(SvrKpiInfoManage.class);

    public DataSet search(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(handle);
        f.add("select * from %s", "u_kpi_info");
        // Without `SearchText_` every row of `u_kpi_info` is returned. With it, `byLink` matches
        // the text against `kpiId_`, `kpiName_` and `CorpNo_`.
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[] { "kpiId_", "kpiName_", "CorpNo_" }, headIn.getString("SearchText_"));
        }
        MysqlQuery query1 = f.openReadonly();
        return query1.setState(1).disableStorage();
    }

    @DataValidates({ @DataValidate("kpiId_"), @DataValidate("kpiName_") })
    public DataSet append(IHandle handle, DataRow headIn) {
        String kpiId = headIn.getString("kpiId_");
        String kpiName = headIn.getString("kpiName_");
        String remark = headIn.getString("remark_");

        // The template is loaded by `kpiId` alone, and an existing one rejects the append with
        // state 0.
        EntityOne<KpiInfoEntity> entity = EntityOne.open(handle, KpiInfoEntity.class, kpiId);
        if (!entity.isEmpty()) {
            return new DataSet().setState(0).setMessage("当前帐套的模板已存在").disableStorage();
        }

        // `orElseInsert` only inserts when the loader is empty, which the check above has already
        // guaranteed. The corp number comes from the handle, not from the input.
        entity.orElseInsert(item -> {
            item.setCorpNo_(handle.getCorpNo());
            item.setKpiId_(kpiId);
            item.setKpiName_(kpiName);
            item.setRemark_(remark);
        });

        return new DataSet().setState(1).disableStorage();
    }

    @DataValidate("kpiId_")
    public DataSet download(IHandle handle, DataRow headIn) {
        String kpiId = headIn.getString("kpiId_");

        EntityOne<KpiInfoEntity> entity = EntityOne.open(handle, KpiInfoEntity.class, kpiId);

        DataSet dataSet = new DataSet();
        if (entity.isEmpty()) {
            return dataSet.setState(0).setMessage("指标模板不存在").disableStorage();
        }

        dataSet.append().copyRecord(entity.current());
        return dataSet.setState(1).disableStorage();
    }

    @DataValidate("kpiId_")
    public DataSet modify(IHandle handle, DataRow headIn) {
        String kpiId = headIn.getString("kpiId_");
        String kpiName = headIn.getString("kpiName_");
        String remark = headIn.getString("remark_");

        EntityOne<KpiInfoEntity> entity = EntityOne.open(handle, KpiInfoEntity.class, kpiId);

        DataSet dataSet = new DataSet();
        if (entity.isEmpty()) {
            return dataSet.setState(0).setMessage("指标模板不存在").disableStorage();
        }

        // Only name and remark change. A missing `kpiName_` or `remark_` in the input is written
        // as whatever `getString` returns for it.
        entity.update(item -> {
            item.setKpiName_(kpiName);
            item.setRemark_(remark);
        });
        return dataSet.setState(1).disableStorage();
    }

    // 指标字段
    @DataValidate("kpiId_")
    public DataSet listField(IHandle handle, DataRow headIn) {
        String kpiId = headIn.getString("kpiId_");
        EntityMany<KpiFieldEntity> entity = EntityMany.open(handle, KpiFieldEntity.class, kpiId);

        DataSet dataSet = entity.dataSet();
        // The entity's DataSet is made writable before sorting by `It_`, and the sorted set is
        // returned directly.
        dataSet.setReadonly(false);
        dataSet.setSort("It_");
        return dataSet.setState(1).disableStorage();
    }

    @DataValidates({ @DataValidate("kpiId_"), @DataValidate("fieldCode_"), @DataValidate("fieldName_") })
    public DataSet appendField(IHandle handle, DataRow headIn) {
        String kpiId = headIn.getString("kpiId_");
        String fieldCode = headIn.getString("fieldCode_");
        String fieldName = headIn.getString("fieldName_");
        // `it_` is not validated. It is read as an int and stored as the field's order position.
        int it = headIn.getInt("it_");
        String remark = headIn.getString("remark_");

        // Fields are keyed by KPI id plus field code, so the same code may exist under different
        // KPIs but only once per KPI.
        EntityOne<KpiFieldEntity> entity = EntityOne.open(handle, KpiFieldEntity.class, kpiId, fieldCode);

        DataSet dataSet = new DataSet();
        if (!entity.isEmpty()) {
            return dataSet.setState(0).setMessage(String.format("字段 %s 已存在", fieldCode)).disableStorage();
        }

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

    @DataValidates({ @DataValidate("kpiId_"), @DataValidate("fieldCode_") })
    public DataSet downloadField(IHandle handle, DataRow headIn) {
        String kpiId = headIn.getString("kpiId_");
        String fieldCode = headIn.getString("fieldCode_");

        EntityOne<KpiFieldEntity> entity = EntityOne.open(handle, KpiFieldEntity.class, kpiId, fieldCode);

        DataSet dataSet = new DataSet();
        if (entity.isEmpty()) {
            return dataSet.setState(0).setMessage(String.format("%s 不存在", fieldCode)).disableStorage();
        }

        dataSet.append().copyRecord(entity.current());
        return dataSet.setState(1).disableStorage();
    }

    @DataValidates({ @DataValidate("kpiId_"), @DataValidate("fieldCode_") })
    public DataSet deleteField(IHandle handle, DataRow headIn) throws WorkingException {
        String kpiId = headIn.getString("kpiId_");
        String fieldCode = headIn.getString("fieldCode_");

        EntityOne<KpiFieldEntity> entity = EntityOne.open(handle, KpiFieldEntity.class, kpiId, fieldCode);

        // Unlike the other lookups here, a missing field throws instead of returning a state-0
        // DataSet, and `delete` is only reached for an existing row.
        entity.isEmptyThrow(() -> new WorkingException(String.format("%s 不存在", fieldCode)));

        entity.delete();

        return new DataSet().setState(1).disableStorage();
    }

    @DataValidates({ @DataValidate("kpiId_"), @DataValidate("fieldCode_") })
    public DataSet modifyField(IHandle handle, DataRow headIn) {
        String kpiId = headIn.getString("kpiId_");
        String fieldCode = headIn.getString("fieldCode_");
        String fieldName = headIn.getString("fieldName_");
        int it = headIn.getInt("it_");
        String remark = headIn.getString("remark_");

        EntityOne<KpiFieldEntity> entity = EntityOne.open(handle, KpiFieldEntity.class, kpiId, fieldCode);

        DataSet dataSet = new DataSet();
        if (entity.isEmpty()) {
            return dataSet.setState(0).setMessage(String.format("%s 不存在", fieldCode)).disableStorage();
        }

        // Field code and KPI id are the key and stay unchanged. Name, order and remark are
        // overwritten.
        entity.update(item -> {
            item.setFieldName_(fieldName);
            item.setIt_(it);
            item.setRemark_(remark);
        });
        return dataSet.setState(1).disableStorage();
    }

    @DataValidate("kpiId_")
    public DataSet getFieldMaxIt(IHandle handle, DataRow headIn) {
        String corpNo = handle.getCorpNo();
        String kpiId = headIn.getString("kpiId_");

        // The query is restricted to the caller's corp and the given KPI.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(it_) as it_ from %s", "u_kpi_field");
        query.addWhere().eq("CorpNo_", corpNo).eq("kpiId_", kpiId).build();
        query.openReadonly();
        // The highest stored `it_` plus one is returned: a KPI whose fields reach 3 yields 4. When
        // the query returns no row, the count starts at 0, so the result is 1.
        int it = 0;
        if (!query.eof()) {
            it = query.getInt("it_");
        }
        ++it;
        DataSet dataSet = new DataSet();
        dataSet.append().setValue("it_", it);
        return dataSet.setState(1).disableStorage();
    }

    @DataValidate("kpiId_")
    public DataSet preview(IHandle handle, DataRow headIn) {
        String kpiId = headIn.getString("kpiId_");
        // The head of the result maps each field code to its field name. The body is the KPI's
        // source rows appended as they are, so callers can label source columns by code.
        EntityMany<KpiFieldEntity> entity = EntityMany.open(handle, KpiFieldEntity.class, kpiId);

        DataSet fields = entity.dataSet();
        fields.setReadonly(false);
        fields.setSort("It_");

        // The sorted field set is only positioned here. The header below is filled from the entity
        // itself.
        fields.first();

        DataSet dataSet = new DataSet();
        DataRow head = dataSet.head();

        // 表头：字段代码对应字段名称
        entity.forEach(item -> head.setValue(item.getFieldCode_(), item.getFieldName_()));

        // 指标纬度值
        EntityMany<KpiSourceEntity> fieldEntities = EntityMany.open(handle, KpiSourceEntity.class, kpiId);
        DataSet values = fieldEntities.dataSet();
        // `appendDataSet` adds the source rows as body records under the header built above.
        dataSet.appendDataSet(values);

        // The full preview is logged as formatted JSON at info level on every call.
        log.info(Utils.formatJson(dataSet.json()));
        return dataSet.setState(1).disableStorage();
    }

    /**
     * Standalone entry point that hands this class to `ServiceSign.buildSourceCode`. It is not
     * used when the service runs.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrKpiInfoManage.class);
    }
}
