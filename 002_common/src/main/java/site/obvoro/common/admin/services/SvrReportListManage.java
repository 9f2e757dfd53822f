/*
 * Manages report definitions for administrators. search lists reports with each owner corp's short
 * name and usage count, and detail lists the corps using one report code. download and modify read
 * or update a single report identified by Class_, FileName_ and FileType_. search and detail
 * enrich their rows the same way: collect the distinct CorpNo_ values, load all short names with
 * one IN query, make the result writable, then fill ShortName_ on every row.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.core.entity.ReportlistEntity;
import site.obvoro.common.core.entity.ReportusedEntity;
import site.obvoro.common.admin.other.exception.WorkingException;

@Description(value = "管理系统报表")
@Component
public class SvrReportListManage implements IService {

    @Description(value = "查询出所有的报表信息")
    public DataSet search(IHandle handle, DataRow headIn) {
        // Both filters are optional, so with neither Code_ nor Public_ in headIn every report is
        // returned. Code_ is trimmed and matched with like.
        DataSet dataSet = EntityMany.open(handle, ReportlistEntity.class, (Consumer<SqlWhere>) where -> {
            if (headIn.hasValue("Code_")) {
                where.like("Code_", headIn.getString("Code_").trim());
            }
            if (headIn.hasValue("Public_")) {
                where.eq("Public_", headIn.getBoolean("Public_"));
            }
        }).dataSet();

        // Distinct owner corp numbers, so short names come from one query instead of one lookup
        // per row.
        Set<String> collect = dataSet.records().stream().map(rec -> rec.getString("CorpNo_"))
                .collect(Collectors.toSet());
        // The size check skips both lookup queries when no report matched.
        if (collect != null && collect.size() > 0) {
            MysqlQuery query = new MysqlQuery(handle);
            // Usage is counted per report code across the whole ReportUsed table, not only for the
            // codes in dataSet. Codes with no usage get no entry.
            query.add("select RptCode_,count(*) as Num_ from %s", "ReportUsed");
            query.add("group by RptCode_");
            query.openReadonly();
            Map<String, String> totals = query.toMap("RptCode_", "Num_");
            Map<String, String> items = EntityMany.open(handle, OurInfoEntity.class, (Consumer<SqlWhere>) where -> {
                where.in("CorpNo_", collect);
            }).dataSet().toMap("CorpNo_", "ShortName_");
            // Writable mode is needed before the loop writes ShortName_ and Total_ into the rows.
            dataSet.setReadonly(false);
            dataSet.first();
            while (dataSet.fetch()) {
                String corpNo = dataSet.getString("CorpNo_");
                // A corp without an OurInfo row shows its own number, e.g. CorpNo_ 100 with no
                // short name displays 100.
                dataSet.setValue("ShortName_", items.getOrDefault(corpNo, corpNo));
                String rptCode = dataSet.getString("Code_");
                // A report that has never been used gets an empty Total_ rather than 0.
                dataSet.setValue("Total_", totals.getOrDefault(rptCode, ""));
            }
        }
        return dataSet.setOk();
    }

    @Description(value = "获取报表信息")
    @DataValidates({
            @DataValidate(value = "Class_", name = "报表类名"),
            @DataValidate(value = "FileName_", name = "报表文件"),
            @DataValidate(value = "FileType_", name = "输出类型")
    })
    public DataSet download(IHandle handle, DataRow headIn) throws WorkingException {
        String clazz = headIn.getString("Class_");
        String fileName = headIn.getString("FileName_");
        String fileType = headIn.getString("FileType_");
        // All three fields must match. When no report matches, WorkingException is thrown instead
        // of returning an empty set.
        return EntityOne.open(handle, ReportlistEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("Class_", clazz).eq("FileName_", fileName).eq("FileType_", fileType);
        }).isEmptyThrow(() -> new WorkingException(Lang.as("报表不存在"))).dataSet().setOk();
    }

    @Description(value = "修改报表信息")
    @DataValidates({
            @DataValidate(value = "Class_", name = "报表类名"),
            @DataValidate(value = "FileName_", name = "报表文件"),
            @DataValidate(value = "FileType_", name = "输出类型")
    })
    public DataSet modify(IHandle handle, DataRow headIn) throws WorkingException {
        String clazz = headIn.getString("Class_");
        String fileName = headIn.getString("FileName_");
        String fileType = headIn.getString("FileType_");
        return EntityOne.open(handle, ReportlistEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("Class_", clazz).eq("FileName_", fileName).eq("FileType_", fileType);
        }).isEmptyThrow(() -> new WorkingException(Lang.as("报表不存在"))).update(item -> {
            // Only these three columns change, and the key fields only locate the row. The updated
            // entity's dataSet is what the call returns.
            item.setPublic_(headIn.getBoolean("Public_"));
            item.setRemark_(headIn.getString("Remark_"));
            item.setPageName_(headIn.getString("PageName_"));
        }).dataSet().setOk();
    }

    @Description(value = "查询使用当前报表的帐套列表")
    @DataValidate(value = "Code_", name = "报表代码")
    public DataSet detail(IHandle handle, DataRow headIn) {
        String code = headIn.getString("Code_");
        // One row per ReportUsed record with this report code.
        DataSet dataSet = EntityMany.open(handle, ReportusedEntity.class,
                (Consumer<SqlWhere>) where -> where.eq("RptCode_", code)).dataSet();

        Set<String> collect = dataSet.records().stream().map(rec -> rec.getString("CorpNo_"))
                .collect(Collectors.toSet());
        if (collect != null && collect.size() > 0) {
            Map<String, String> items = EntityMany.open(handle, OurInfoEntity.class, (Consumer<SqlWhere>) where -> {
                where.in("CorpNo_", collect);
            }).dataSet().toMap("CorpNo_", "ShortName_");
            // Same short-name enrichment as search, without the usage total.
            dataSet.setReadonly(false);
            dataSet.first();
            while (dataSet.fetch()) {
                String corpNo = dataSet.getString("CorpNo_");
                dataSet.setValue("ShortName_", items.getOrDefault(corpNo, corpNo));
            }
        }
        return dataSet.setOk();
    }

    public static void main(String[] args) {
        // Running main passes this class to ServiceSign.buildSourceCode. None of the service
        // methods call it.
        ServiceSign.buildSourceCode(SvrReportListManage.class);
    }
}
