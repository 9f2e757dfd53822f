/*
 * Stores and reconciles each user's column display settings for a template, where a row holds a
 * column name, an order number it_ and a ViewDisplay option. search builds a filtered MySQL query
 * over p_template_config, and append uses it to skip columns already stored before numbering new
 * ones after the current highest it_. download holds a lock per corp, user and template while it
 * merges the caller's column list into the stored rows. That merge seeds the rows when none exist,
 * inserts new columns, syncs options when either side is forced visible, and deletes columns the
 * caller no longer sends. modify rewrites options and order from a submitted list, and deleteAll
 * clears a template's rows.
 */
package site.obvoro.common.my.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.ui.core.ViewDisplay;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.entity.TemplateConfigEntity;
import site.obvoro.csp.api.ApiTemplateConfig;

@Component
@Scope("prototype")
@LastModified(name = "王小明", date = "2023-09-21")
public class SvrTemplateConfig implements IService, ApiTemplateConfig {

    /**
     * Standalone entry point that only passes this class to ServiceSign.buildSourceCode; none of
     * the request methods call it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrTemplateConfig.class);
    }

    @Description("获取单组栏位配置(配置查询开窗使用)")
    @DataValidate(value = "template_id_", name = "模板Id", message = "%s 不能为空")
    public DataSet downloadDialog(IHandle handle, DataRow headIn) throws DataValidateException {
        // The declared validation requires template_id_ in the head, and the result is sorted by
        // it_ ascending so columns come back in their stored order.
        String templateId = headIn.getString("template_id_");
        EntityMany<TemplateConfigEntity> searchConfgis = EntityMany.open(handle,
                TemplateConfigEntity.class, new String[]{handle.getUserCode(), templateId});
        return searchConfgis.dataSet().setSort(new String[]{"it_ asc"}).setOk();
    }

    @Override
    @Description("查询栏位配置")
    public DataSet search(IHandle handle, DataSet dataIn) {
        DataRow head = dataIn.head();
        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "p_template_config");
        // Rows are always limited to the caller's corporation and user code; the template and
        // column filters below are optional.
        SqlWhere where = sql.addWhere().eq("corp_no_", handle.getCorpNo()).eq("user_code_", handle.getUserCode());
        if (head.hasValue("template_id_")) {
            where.eq("template_id_", head.getString("template_id_"));
        }
        // Only the first record is tested for column_name_, but when it has one the IN list is
        // built from the column names of all records.
        if (!dataIn.eof() && dataIn.current().hasValue("column_name_")) {
            where.in("column_name_",
                    dataIn.records().stream().map(row -> row.getString("column_name_")).toList());
        }
        // Any value in the head field hide excludes columns stored as 默认隐藏.
        if (head.hasValue("hide")) {
            where.neq("option_", ViewDisplay.默认隐藏);
        }
        where.build();
        return EntityMany.open(handle, TemplateConfigEntity.class, sql).dataSet().setOk();
    }

    @Override
    @Description("新增栏位配置")
    @DataValidate(value = "template_id_", name = "模板Id", message = "%s 不能为空")
    public DataSet append(IHandle handle, DataSet dataIn) {
        // An empty input returns a message without setOk, and nothing is inserted.
        if (dataIn.eof()) {
            return new DataSet().setMessage(Lang.as("无法新增，传入参数 dataIn 为空"));
        }
        String templateId = dataIn.head().getString("template_id_");
        // Because search filters by this template and the incoming column names, the result holds
        // exactly the incoming columns that are already stored, and those are skipped below.
        var search = this.search(handle, dataIn);
        // lastIt is the highest stored it_ for the template, or 0 when it has no rows; with it_ 1
        // to 4 stored and two new columns, they get 5 and 6.
        int lastIt = EntityMany.open(handle, TemplateConfigEntity.class, new String[]{handle.getUserCode(),
                templateId}).dataSet().records().stream().mapToInt(row -> row.getInt("it_")).max().orElse(0);
        List<TemplateConfigEntity> configs = new ArrayList<>();
        dataIn.first();
        while (dataIn.fetch()) {
            String columnName = dataIn.getString("column_name_");
            if (!search.locate("column_name_", columnName)) {
                var config = new TemplateConfigEntity();
                config.setCorp_no_(handle.getCorpNo());
                config.setUser_code_(handle.getUserCode());
                config.setTemplate_id_(templateId);
                // Positions continue after the highest order number already stored for this template.
                config.setIt_(lastIt + configs.size() + 1);
                config.setColumn_name_(columnName);
                config.setOption_(dataIn.getEnum("option_", ViewDisplay.class));
                configs.add(config);
            }
        }
        EntityMany.open(handle, TemplateConfigEntity.class, new String[]{handle.getCorpNo(), handle.getUserCode(),
                templateId}).insert(configs);
        // Returns the caller's own input rather than the inserted rows.
        return dataIn;
    }

    @Override
    @Description("获取单组栏位配置")
    public DataSet download(IHandle handle, DataSet dataIn) {
        if (dataIn.eof()) {
            return new DataSet().setMessage(Lang.as("未传入显示配置数据"));
        }
        final String templateId = dataIn.head().getString("template_id_");
        if (Utils.isEmpty(templateId)) {
            return new DataSet().setMessage(Lang.as("没有传递模板Id"));
        }
        // The lock key joins corp, user and template with dots, e.g. C01.U01.T1, so concurrent
        // downloads for the same template run one after another.
        String key = String.join(".", handle.getCorpNo(), handle.getUserCode(), templateId);
        try (Locker lock = new Locker(SvrTemplateConfig.class.getSimpleName(), key);) {
            // When the lock is not obtained within the 3000 wait, the caller's list is returned
            // sorted and the stored settings are left untouched.
            if (!lock.requestLock("获取显示模板配置", 3000)) {
                return dataIn.setSort(new String[]{"it_ asc"}).setOk();
            }
            var searchConfgis = EntityMany.open(handle, TemplateConfigEntity.class,
                    new String[]{handle.getUserCode(), templateId});
            // 配置为空时,初始化配置
            if (searchConfgis.isEmpty()) {
                List<TemplateConfigEntity> configs = new ArrayList<>();
                // First use for this template: repeated column names in the input are kept once,
                // numbered 1, 2, 3 in the order they first appear.
                dataIn.forEach(item -> {
                    String columnName = item.getString("column_name_");
                    if (configs.stream().noneMatch(config -> columnName.equals(config.getColumn_name_()))) {
                        var config = new TemplateConfigEntity();
                        config.setCorp_no_(handle.getCorpNo());
                        config.setUser_code_(handle.getUserCode());
                        config.setTemplate_id_(templateId);
                        config.setIt_(configs.size() + 1);
                        config.setColumn_name_(columnName);
                        config.setOption_(item.getEnum("option_", ViewDisplay.class));
                        configs.add(config);
                    }
                });
                searchConfgis.insert(configs);
                // Reopened so the merge below works from the rows just inserted.
                searchConfgis = EntityMany.open(handle, TemplateConfigEntity.class,
                        new String[]{handle.getUserCode(), templateId});
            }
            // The stored table is changed through separate EntityOne calls below, and dataOut is
            // kept in step with those changes by hand.
            DataSet dataOut = searchConfgis.dataSet().disableStorage();
            dataIn.first();
            while (dataIn.fetch()) {
                // 对dataIn的栏位配置进行遍历，存在则判断是否修改了配置，不存在则新增配置
                String columnName = dataIn.getString("column_name_");
                if (dataOut.locate("column_name_", columnName)) {
                    // 对比用户配置和默认配置，任一方为强制显示时要进行配置更新
                    var defaultOption = dataIn.getEnum("option_", ViewDisplay.class);
                    var currentOption = dataOut.getEnum("option_", ViewDisplay.class);
                    // Options are synced only when either side is 强制显示; e.g. stored 默认隐藏 against
                    // incoming 强制显示 is updated, while a difference between two unforced options
                    // keeps the user's stored choice.
                    if (defaultOption != currentOption) {
                        if (defaultOption == ViewDisplay.强制显示 || currentOption == ViewDisplay.强制显示) {
                            EntityOne.open(handle, TemplateConfigEntity.class,
                                    new String[]{handle.getUserCode(), templateId, columnName}).update(item -> item.setOption_(dataIn.getEnum("option_", ViewDisplay.class)));
                            dataOut.setValue("option_", dataIn.getEnum("option_", ViewDisplay.class));
                        }
                    }
                } else {
                    // orElseInsert adds the row only when none exists for this key; its it_ is
                    // dataOut.size() + 1, taken before the row is appended to dataOut.
                    EntityOne.open(handle, TemplateConfigEntity.class,
                                    new String[]{handle.getUserCode(), templateId, columnName})
                            .orElseInsert(config -> {
                                config.setCorp_no_(handle.getCorpNo());
                                config.setUser_code_(handle.getUserCode());
                                config.setTemplate_id_(templateId);
                                config.setIt_(dataOut.size() + 1);
                                config.setColumn_name_(dataIn.getString("column_name_"));
                                config.setOption_(dataIn.getEnum("option_", ViewDisplay.class));
                            });
                    dataOut.createDataRow().copyValues(dataIn.current());
                    // After createDataRow the size has grown by one, so this matches the it_
                    // stored just above.
                    dataOut.setValue("it_", dataOut.size());
                }
            }
            // 原配置中存在，新配置字段已被删除，要删除原配置
            dataOut.first();
            while (dataOut.fetch()) {
                String columnName = dataOut.getString("column_name_");
                if (!dataIn.locate("column_name_", columnName)) {
                    EntityOne.open(handle, TemplateConfigEntity.class,
                                    new String[]{handle.getUserCode(), templateId, columnName})
                            .delete();
                    dataOut.delete();
                }
            }
            return dataOut.setSort(new String[]{"it_ asc"}).setOk();
        }
    }

    @Description("修改配置")
    public boolean modify(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataRow headIn = dataIn.head();
        var templateId = headIn.getString("template_id_");
        // Throws DataValidateException and changes nothing when the head has no template id.
        DataValidateException.stopRun(Lang.as("没有传递模板Id"), Utils.isEmpty(templateId));
        // 是否只修改option_字段
        var onlyModifyOption = headIn.getBoolean("only_modify_option_");
        EntityMany.open(handle, TemplateConfigEntity.class,
                where -> where.eq("user_code_", handle.getUserCode()).eq("template_id_", templateId)).updateAll(item -> {
            // locate moves dataIn to the matching record, so the getEnum and recNo calls below
            // read that record.
            if (dataIn.locate("column_name_", item.getColumn_name_())) {
                // A stored 强制显示 option is never overwritten here.
                if (item.getOption_() != ViewDisplay.强制显示) {
                    item.setOption_(dataIn.getEnum("option_", ViewDisplay.class));
                }
                if (!onlyModifyOption) {
                    // The matched record's position in dataIn becomes the new order number, so the
                    // caller's row order sets the column order.
                    item.setIt_(dataIn.recNo());
                }
            }
        });
        // Always returns true; columns absent from dataIn are left as they are.
        return true;
    }

    @Description("删除配置")
    @DataValidate(value = "template_id_", name = "模板Id", message = "%s 不能为空")
    public boolean deleteAll(IHandle handle, DataRow headIn) {
        var templateId = headIn.getString("template_id_");
        // Removes every row under the user code and template id key.
        EntityMany.open(handle, TemplateConfigEntity.class, new String[]{handle.getUserCode(), templateId}).deleteAll();
        return true;
    }
}
