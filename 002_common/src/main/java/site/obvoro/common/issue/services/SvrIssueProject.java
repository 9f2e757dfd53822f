/*
 * Serves the project records in s_issue_project for the caller's corp: listing, fetching one,
 * adding, editing and batch editing. search first adds any of four SDP-coded default projects the
 * corp lacks, then runs the filtered query, and adds a P001 project if an unfiltered result is
 * still empty. append builds the next P-numbered code from the current numeric maximum and takes a
 * sort value one past the largest stored sort unless one is sent. modify and batchSave change only
 * existing codes and throw on a missing one; batchSave runs every row inside one transaction.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.security.Operators;
import cn.cerc.mis.security.Permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueProjectEntity;

@Description("任务项目服务")
@Component
@Scope("prototype")
public class SvrIssueProject {

    @Description("查询项目信息")
    public DataSet search(IHandle handle, DataRow headIn) {
        // This runs on every search, before the query, so each corp gains any of SDP001 to SDP004
        // it is missing before anything is listed.
        initDefaultProject(handle);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "s_issue_project");
        // Every search is limited to the caller's corp_no_, and the optional filters below are
        // added to that same condition.
        SqlWhere where = query.addWhere(headIn).eq("corp_no_", handle.getCorpNo());
        // search_name_ is matched against name_ with a like rather than by equality.
        if (headIn.hasValue("search_name_"))
            where.like("name_", headIn.getString("search_name_"), SqlWhere.LinkOptionEnum.All);
        if (headIn.hasValue("search_status_"))
            where.eq("status_", headIn.getInt("search_status_"));
        where.build();
        query.open();
        if (query.eof() && !headIn.hasValue("search_status_") && !headIn.hasValue("search_name_")) {
            initProject(handle);
            // The re-run reads the seeded P001 row, so an empty first call still returns a
            // project; a filter on search_status_ or search_name_ skips the seeding so a filtered empty
            // result stays empty.
            query.attach(query.sqlText());
        }
        // State 1 is the success marker that every other service method here also sets on its
        // result.
        return query.setState(1).disableStorage();
    }

    @Description("查询单条项目信息")
    @DataValidate(value = "code_", name = "项目编号", message = "%s 不能为空")
    public DataSet download(IHandle handle, DataRow headIn) throws DataQueryException {
        // The lookup is by project code; an unknown code raises DataQueryException instead of
        // returning an empty set.
        return EntityOne.open(handle, IssueProjectEntity.class, headIn.getString("code_"))
                .isEmptyThrow(() -> new DataQueryException(Lang.as("项目信息不存在")))
                .dataSet()
                .setState(1);
    }

    @Description("新增项目信息")
    @DataValidate(value = "name_", name = "项目名称", message = "%s 不能为空！")
    @Permission("admin")
    @Operators("insert")
    public DataSet append(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        // The code is generated before the existence check, and if a row already holds that code
        // the insert is refused with an error rather than overwritten.
        String code = getCode(handle);
        // With stored sorts 1, 4 and 2 and no sort_ sent, getSort gives 5.
        int sort = headIn.hasValue("sort_") ? headIn.getInt("sort_") : getSort(handle);
        IssueProjectEntity entity = EntityOne.open(handle, IssueProjectEntity.class, code)
                .isPresentThrow(() -> new DataQueryException(String.format(Lang.as("项目 %s 已经存在"), code)))
                .orElseInsert(item -> {
                    item.setCode_(code);
                    item.setSort_(sort);
                    item.setName_(headIn.getString("name_"));
                    item.setType_(headIn.getInt("type_"));
                    item.setStatus_(headIn.getInt("status_"));
                    item.setRemark_(headIn.getString("remark_"));
                });
        DataSet dataOut = new DataSet();
        // The one-row result is filled from the inserted entity, so the caller receives the
        // generated code and sort.
        dataOut.append().current().loadFromEntity(entity);
        return dataOut.setState(1);
    }

    @Description("生成项目代码")
    private String getCode(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(cast(substring(code_, 2) as unsigned)) as max from %s", "s_issue_project");
        // Only codes starting with "P" count, so the SDP defaults never feed the max. The number
        // after "P" is compared as a number, so "P1000" ranks above "P999".
        query.addWhere().eq("corp_no_", handle.getCorpNo()).like("code_", "P", SqlWhere.LinkOptionEnum.Right).build();
        query.open();
        // Example: with no P-coded row the max has no value and the code stays P001; a max of 7
        // gives P008; a max of 999 gives P1000, because %03d pads to three digits but never cuts
        // longer numbers.
        String code = "P001";
        if (!query.getString("max").isEmpty())
            code = "P" + String.format("%03d", Integer.parseInt(query.getString("max")) + 1);
        return code;
    }

    @Description("修改项目信息")
    @DataValidates({@DataValidate(value = "code_", name = "项目编号", message = "%s 不能为空"),
            @DataValidate(value = "name_", name = "项目名称", message = "%s 不能为空！")})
    @Permission("admin")
    @Operators("update")
    public DataSet modify(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        // Every listed column is overwritten from headIn, so a field the caller leaves out is
        // written with whatever headIn returns for it, not kept.
        String code = headIn.getString("code_");
        return EntityOne.open(handle, IssueProjectEntity.class, code)
                .isEmptyThrow(() -> new DataQueryException(String.format(Lang.as("项目 %s 不存在"), code)))
                .update(item -> {
                    item.setSort_(headIn.getInt("sort_"));
                    item.setName_(headIn.getString("name_"));
                    item.setStatus_(headIn.getInt("status_"));
                    item.setRemark_(headIn.getString("remark_"));
                    item.setType_(headIn.getInt("type_"));
                    item.setStatus_0_(headIn.getBoolean("status_0_"));
                    item.setStatus_1_(headIn.getBoolean("status_1_"));
                    item.setStatus_2_(headIn.getBoolean("status_2_"));
                    item.setStatus_3_(headIn.getBoolean("status_3_"));
                    item.setStatus_4_(headIn.getBoolean("status_4_"));
                    item.setStatus_5_(headIn.getBoolean("status_5_"));
                    item.setStatus_6_(headIn.getBoolean("status_6_"));
                    item.setStatus_7_(headIn.getBoolean("status_7_"));
                    item.onUpdatePost(handle);
                })
                .dataSet()
                .setState(1);
    }

    @Description("批量保存数据")
    @Permission("admin")
    @Operators("update")
    public boolean batchSave(IHandle handle, DataSet headIn) throws DataQueryException {
        // All rows share one transaction. A missing code throws out of the loop before commit is
        // reached, so none of the batch is committed.
        try (Transaction tx = new Transaction(handle)) {
            while (headIn.fetch()) {
                String code = headIn.getString("code_");
                EntityOne.open(handle, IssueProjectEntity.class, code)
                        .isEmptyThrow(() -> new DataQueryException(String.format(Lang.as("项目 %s 不存在"), code)))
                        .update(item -> {
                            // Only sort_, name_ and status_ change here; every other column keeps
                            // its stored value.
                            item.setSort_(headIn.getInt("sort_"));
                            item.setName_(headIn.getString("name_"));
                            item.setStatus_(headIn.getInt("status_"));
                        });
            }
            tx.commit();
        }
        // Returns true whenever no exception left the loop.
        return true;
    }

    @Description("初始化系统默认项目")
    private boolean initDefaultProject(IHandle handle) {
        // Collects every code the corp already has, then appends only the defaults whose code is
        // absent, so repeated calls never duplicate them.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "s_issue_project");
        query.addWhere().eq("corp_no_", handle.getCorpNo()).build();
        query.open();
        Set<String> projectCode = new HashSet<>();
        while (query.fetch()) {
            projectCode.add(query.getString("code_"));
        }
        Map<String, String> defaultMap = new HashMap<>();
        defaultMap.put("SDP001", Lang.as("研发"));
        defaultMap.put("SDP002", Lang.as("品检不良"));
        defaultMap.put("SDP003", Lang.as("售后"));
        defaultMap.put("SDP004", Lang.as("客诉"));
        // Each missing default is appended through the same query object opened above, so the row
        // goes to s_issue_project. The HashMap gives no fixed insertion order among the four.
        defaultMap.forEach((k, v) -> {
            if (!projectCode.contains(k)) {
                query.append();
                query.setValue("UID_", "");
                query.setValue("corp_no_", handle.getCorpNo());
                query.setValue("code_", k);
                query.setValue("sort_", 0);
                query.setValue("name_", v);
                // type_ and status_ are stored as enum ordinals: the common-project type and the
                // in-use status.
                query.setValue("type_", IssueProjectEntity.IssueProjectTypes.通用项目.ordinal());
                query.setValue("status_", UsedEnum.使用中.ordinal());
                // Defaults get all eight status flags set to true, whereas append leaves them to
                // the entity.
                query.setValue("status_0_", true);
                query.setValue("status_1_", true);
                query.setValue("status_2_", true);
                query.setValue("status_3_", true);
                query.setValue("status_4_", true);
                query.setValue("status_5_", true);
                query.setValue("status_6_", true);
                query.setValue("status_7_", true);
                query.setValue("remark_", Lang.as("初始化系统默认项目"));
                query.setValue("version_", 0);
                // Creator and updater are recorded as the corp number followed by "0000".
                query.setValue("create_user_", handle.getCorpNo() + "0000");
                query.setValue("create_time_", new Datetime());
                query.setValue("update_user_", handle.getCorpNo() + "0000");
                query.setValue("update_time_", new Datetime());
                query.post();
            }
        });
        // Always returns true; search ignores the result.
        return true;
    }

    /**
     * Reads every sort_ of the corp and adds one to the largest. A corp with no rows gets 0 + 1 =
     * 1, and the SDP defaults, stored with sort 0, never raise the result.
     */
    private int getSort(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select sort_ from %s", "s_issue_project");
        query.addWhere().eq("corp_no_", handle.getCorpNo()).build();
        query.openReadonly();
        int sort = query.records().stream().mapToInt(row -> row.getInt("sort_")).max().orElse(0) + 1;
        return sort;
    }

    /**
     * Inserts project P001 with the default name, sort 1, type 0 and status 1 only when no P001
     * exists; an existing P001 is left unchanged.
     */
    private void initProject(IHandle handle) {
        EntityOne.open(handle, IssueProjectEntity.class, "P001").orElseInsert(item -> {
            item.setCode_("P001");
            item.setName_(Lang.as("(默认项目)"));
            item.setSort_(1);
            item.setType_(0);
            item.setStatus_(1);
        });
    }

    /**
     * Calls ServiceSign.buildSourceCode for this class; none of the service methods call it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueProject.class);
    }
}
