/*
 * Keeps per-user column display settings for a template in the p_template_config table, where each
 * row holds a column name, an order number it_ and a ViewDisplay option. download is the
 * synchronising path: under a Redis lock keyed by corp, user and template, it seeds the table from
 * the caller's column list when the user has nothing stored yet. It then adds missing columns,
 * takes over changes that involve 强制显示, and deletes stored columns the caller no longer sends.
 * append only adds columns not yet stored, modify rewrites options and order, search and
 * downloadDialog read, and deleteAll clears the user's rows for one template.
 */
package site.obvoro.config.template.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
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
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.ViewDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.config.template.entity.TemplateConfigEntity;

/**
 * 模板配置
 *
 */
@Component
@Scope("prototype")
@LastModified(name = "王小明", date = "2023-09-21")
public class SvrTemplateConfig implements IService {

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrTemplateConfig.class);
    }

    @Description("获取单组栏位配置(配置查询开窗使用)")
    @DataValidate(value = "template_id_", name = "模板Id", message = "%s 不能为空")
    public DataSet downloadDialog(IHandle handle, DataRow headIn) throws DataValidateException {
        String templateId = headIn.getString("template_id_");

        var searchConfgis = EntityMany.open(handle, TemplateConfigEntity.class, new String[]{
                handle.getUserCode(), templateId,});
        // Rows come back ordered by it_ ascending, so the stored numbering is the display order.
        return searchConfgis.dataSet().setSort(new String[]{"it_ asc"}).setOk();
    }

    @Description("查询栏位配置")
    public DataSet search(IHandle handle, DataSet dataIn) {
        DataRow head = dataIn.head();
        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "p_template_config");
        // Corp and user filters are always applied; the template and column filters below are
        // added only when the request carries them.
        SqlWhere where = sql.addWhere().eq("corp_no_", handle.getCorpNo()).eq("user_code_", handle.getUserCode());
        if (head.hasValue("template_id_")) {
            where.eq("template_id_", head.getString("template_id_"));
        }
        // Only the current row is checked for column_name_, but when it has one every record's
        // column name goes into the IN list.
        if (!dataIn.eof() && dataIn.current().hasValue("column_name_")) {
            where.in("column_name_", dataIn.records().stream().map(row -> row.getString("column_name_")).toList());
        }

        // Any value in the hide header field drops the columns whose option is 默认隐藏 from the
        // result.
        if (head.hasValue("hide")) {
            where.neq("option_", ViewDisplay.默认隐藏);
        }
        where.build();

        return EntityMany.open(handle, TemplateConfigEntity.class, sql).dataSet().setOk();
    }

    @Description("新增栏位配置")
    @DataValidate(value = "template_id_", name = "模板Id", message = "%s 不能为空")
    public DataSet append(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataValidateException.stopRun("无法新增，传入参数 dataIn 为空", dataIn.eof());

        String templateId = dataIn.head().getString("template_id_");
        // Passing dataIn here limits the search to this template and the incoming column names, so
        // the search result holds exactly the columns that are already stored.
        var search = this.search(handle, dataIn);
        // The highest stored it_ is found, or 0 when the user has no rows; with a maximum of 5,
        // two new columns get 6 and 7.
        int lastIt = EntityMany.open(handle, TemplateConfigEntity.class, new String[]{
                handle.getUserCode(), templateId,}).dataSet().records().stream()
                .mapToInt(row -> row.getInt("it_")).max().orElse(0);

        List<TemplateConfigEntity> configs = new ArrayList<>();
        dataIn.first();
        while (dataIn.fetch()) {
            String columnName = dataIn.getString("column_name_");
            // Columns already stored are skipped, so repeating an append never duplicates a column
            // and never renumbers it.
            if (search.locate("column_name_", columnName)) continue;

            var config = new TemplateConfigEntity();
            config.setCorp_no_(handle.getCorpNo());
            config.setUser_code_(handle.getUserCode());
            config.setTemplate_id_(templateId);
            // Numbering continues after the highest order number already stored for this template.
            config.setIt_(lastIt + configs.size() + 1);
            config.setColumn_name_(columnName);
            config.setOption_(dataIn.getEnum("option_", ViewDisplay.class));
            configs.add(config);
        }

        EntityMany.open(handle, TemplateConfigEntity.class, new String[]{
                handle.getCorpNo(), handle.getUserCode(), templateId,}).insert(configs);
        // The caller's dataIn is returned as-is, not the inserted rows.
        return dataIn;
    }

    @Description("获取单组栏位配置")
    public DataSet download(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataValidateException.stopRun("未传入显示配置数据", dataIn.eof());

        String templateId = dataIn.head().getString("template_id_");
        DataValidateException.stopRun("没有传递模板Id", Utils.isEmpty(templateId));

        // 获取redis对象
        String key = String.join(".", handle.getCorpNo(), handle.getUserCode(), templateId);
        try (Locker lock = new Locker(SvrTemplateConfig.class.getSimpleName(), key)) {
            // 获取redis锁，超过3秒直接返回
            if (!lock.requestLock("获取显示模板配置", 3000)) {
                // When the lock is not obtained, the output is the caller's own column list,
                // sorted; nothing is read from or written to the table.
                return dataIn.setSort(new String[]{"it_ asc"}).setOk();
            }

            // 如果Sql数据没有就新增返回
            var searchConfgis = EntityMany.open(handle, TemplateConfigEntity.class,
                    new String[]{handle.getUserCode(), templateId,});
            if (searchConfgis.isEmpty()) {
                List<TemplateConfigEntity> configs = new ArrayList<>();
                dataIn.forEach(item -> {
                    String columnName = item.getString("column_name_");
                    // Duplicate column names in dataIn are inserted once and numbered without
                    // gaps, so input A, B, A stores A as 1 and B as 2.
                    if (configs.stream().noneMatch(existing -> columnName.equals(existing.getColumn_name_()))) {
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
                // The set is reopened after the insert so that dataOut below is built from the
                // stored rows.
                searchConfgis = EntityMany.open(handle, TemplateConfigEntity.class,
                        new String[]{handle.getUserCode(), templateId,});
            }

            // Every change made to dataOut below is paired with an explicit EntityOne update,
            // insert or delete, so the returned data and the table stay in step.
            DataSet dataOut = searchConfgis.dataSet().disableStorage();

            // 遍历校验数据并更新
            dataIn.first();
            while (dataIn.fetch()) {
                String columnName = dataIn.getString("column_name_");

                // 已存在的配置，强制显示的属性以传入为准
                if (dataOut.locate("column_name_", columnName)) {
                    // 遇到已经保存过的，按照系统升级的最新属性配置
                    ViewDisplay defaultOption = dataIn.getEnum("option_", ViewDisplay.class);
                    ViewDisplay currentOption = dataOut.getEnum("option_", ViewDisplay.class);

                    // A stored option is overwritten only when the two options differ and one of
                    // them is 强制显示. For example, an incoming 强制显示 replaces a stored 默认隐藏, while an
                    // incoming non-forced option leaves the user's stored choice in place.
                    if (defaultOption != currentOption && (defaultOption == ViewDisplay.强制显示 || currentOption == ViewDisplay.强制显示)) {
                        EntityOne.open(handle, TemplateConfigEntity.class,
                                        new String[]{handle.getUserCode(), templateId, columnName})
                                .update(item -> item.setOption_(dataIn.getEnum("option_", ViewDisplay.class)));
                        dataOut.setValue("option_", dataIn.getEnum("option_", ViewDisplay.class));
                    }

                } else {
                    // 新增缺失的配置并追加到dataOut中
                    EntityOne.open(handle, TemplateConfigEntity.class,
                                    new String[]{handle.getUserCode(), templateId, columnName})
                            .orElseInsert(config -> {
                                config.setCorp_no_(handle.getCorpNo());
                                config.setUser_code_(handle.getUserCode());
                                config.setTemplate_id_(templateId);
                                // With 3 rows in dataOut the new column is stored as it_ 4, and
                                // the row appended to dataOut just below also gets 4 because its
                                // size is then 4.
                                config.setIt_(dataOut.size() + 1);
                                config.setColumn_name_(dataIn.getString("column_name_"));
                                config.setOption_(dataIn.getEnum("option_", ViewDisplay.class));
                            });

                    dataOut.createDataRow().copyValues(dataIn.current());
                    dataOut.setValue("it_", dataOut.size());
                }
            }

            // 删除传入数据中已不存在的配置
            dataOut.first();
            while (dataOut.fetch()) {
                String columnName = dataOut.getString("column_name_");
                // A stored column missing from dataIn is removed both from the table and from
                // dataOut, so the output lists only the columns the caller sent.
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

        String templateId = headIn.getString("template_id_");
        DataValidateException.stopRun("没有传递模板Id", Utils.isEmpty(templateId));

        // When only_modify_option_ is true, the stored order is kept and only options change.
        boolean onlyModifyOption = headIn.getBoolean("only_modify_option_");
        EntityMany.open(handle, TemplateConfigEntity.class, (Consumer<SqlWhere>) where -> {
                    where.eq("user_code_", handle.getUserCode()).eq("template_id_", templateId);
                })
                .updateAll(item -> {
                    // Stored columns absent from dataIn are left untouched; locate also moves
                    // dataIn to the matching row, which the getEnum and recNo calls below then
                    // read.
                    if (dataIn.locate("column_name_", item.getColumn_name_())) {
                        // A column stored as 强制显示 keeps that option whatever the caller sends.
                        if (item.getOption_() != ViewDisplay.强制显示) {
                            item.setOption_(dataIn.getEnum("option_", ViewDisplay.class));
                        }

                        if (!onlyModifyOption) {
                            // it_ becomes the column's record number in dataIn, so the order of
                            // dataIn's rows becomes the display order.
                            item.setIt_(dataIn.recNo());
                        }
                    }
                });

        // Returns true in every case that gets this far; failures surface as exceptions instead.
        return true;
    }

    @Description("删除配置")
    @DataValidate(value = "template_id_", name = "模板Id", message = "%s 不能为空")
    public boolean deleteAll(IHandle handle, DataRow headIn) {
        String templateId = headIn.getString("template_id_");

        EntityMany.open(handle, TemplateConfigEntity.class, new String[]{
                handle.getUserCode(), templateId,}).deleteAll();
        return true;
    }
}
