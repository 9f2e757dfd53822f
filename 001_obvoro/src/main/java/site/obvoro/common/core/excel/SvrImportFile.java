/*
 * Serves the screens that import spreadsheet files. It lists and fetches uploaded file records,
 * and it reads and edits the staged rows kept in t_import_temp. It also keeps each menu's column
 * mapping: a schema head holding the start and end rows, and schema body rows that map a field
 * code to a sheet column with a default value. Schema heads are created on demand, and body rows
 * are keyed by the head's UID_. For that reason, importConfig runs modifySchemaHead, then
 * deleteSchemaBodyList, then modifySchemaBody in one transaction. export and clearImportData both
 * read the body mapping before they touch staged rows, and clearImportData hands the real data
 * removal to a service named by the caller.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.Webform;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.entity.ImportFileEntity;
import site.obvoro.common.core.entity.ImportFileRecordEntity;
import site.obvoro.common.core.entity.ImportSchemaBodyEntity;
import site.obvoro.common.core.entity.ImportSchemaHeadEntity;
import site.obvoro.mis.other.HistoryLevel;
import site.obvoro.mis.other.HistoryType;

/**
 * Registered as a prototype-scoped Spring component, so each lookup from the context gives a new
 * instance; the class holds no fields, and every method works only from the handle and its input.
 */
@LastModified(name = "李明", date = "2024-03-21")
@Description("文件导入服务")
@Component
@Scope("prototype")
public class SvrImportFile implements IService {

    /**
     * Lists file records for one menu inside a required creation-time range. fileName_ and
     * SearchText_ are both matched against file_name_, so giving both adds two like conditions
     * that must both hold. process_ is compared as an integer.
     */
    @Description("查询指定菜单的文件列表")
    @DataValidates({@DataValidate("menuCode"), @DataValidate("DateFrom_"), @DataValidate("DateTo_")})
    public DataSet listFile(IHandle handle, DataRow headIn) throws ServiceExecuteException {
        SqlQuery dataSet = EntityMany
                .open(handle, ImportFileEntity.class, where -> {
                    where.eq("menu_code_", headIn.getString("menuCode"));
                    if (headIn.hasValue("fileName_")) {
                        where.like("file_name_", headIn.getString("fileName_"), SqlWhere.LinkOptionEnum.All);
                    }
                    if (headIn.hasValue("process_")) {
                        where.eq("process_", headIn.getInt("process_"));
                    }
                    if (headIn.hasValue("SearchText_")) {
                        where.like("file_name_", headIn.getString("SearchText_").trim(), SqlWhere.LinkOptionEnum.All);
                    }
                    where.between("create_time_", headIn.getDatetime("DateFrom_"), headIn.getDatetime("DateTo_"));
                }).dataSet();
        // The set is detached from storage before user_name_ is added, because that column is not
        // part of the file table and is filled only for display.
        dataSet.disableStorage();
        dataSet.fields().add("user_name_").setName("上传用户");
        while (dataSet.fetch()) {
            // Makes one remote user lookup per listed row; getDataOutElseThrow throws when a
            // lookup fails, which aborts the whole listing rather than leaving one name blank.
            ServiceSign call = AdminServices.ApiUserInfo.getUserInfo.callRemote(new CenterToken(handle), DataRow.of("UserCode_", dataSet.getString("create_user_")));
            dataSet.setValue("user_name_", call.getDataOutElseThrow().getString("Name_"));
        }
        // Sorted newest upload first.
        return dataSet
                .setSort("create_time_ desc")
                .setState(1);
    }

    /**
     * Matches on corp as well as menu and UID, so a file id from another corp yields no row.
     */
    @Description("获取文件信息")
    @DataValidates({@DataValidate("fileId"), @DataValidate("menuCode")})
    public DataSet download(IHandle handle, DataRow headIn) {
        String fileId = headIn.getString("fileId");
        String menuCode = headIn.getString("menuCode");

        return EntityOne.open(handle, ImportFileEntity.class, (SqlWhere where) -> {
            where.eq("menu_code_", menuCode)
                    .eq("corp_no_", handle.getCorpNo())
                    .eq("UID_", fileId);
        }).dataSet().setState(1);
    }

    /**
     * Sets process_ from the enum in the "process" input on the file that matches menu, corp and
     * UID, and returns the updated record.
     */
    @Description("获取文件信息")
    @DataValidates({@DataValidate("fileId"), @DataValidate("menuCode"), @DataValidate("process")})
    public DataSet updateFileProcess(IHandle handle, DataRow headIn) {
        String fileId = headIn.getString("fileId");
        String menuCode = headIn.getString("menuCode");

        return EntityOne.open(handle, ImportFileEntity.class, (SqlWhere where) -> {
                    where.eq("menu_code_", menuCode)
                            .eq("corp_no_", handle.getCorpNo())
                            .eq("UID_", fileId);
                })
                .update(entity -> entity.setProcess_(headIn.getEnum("process", ImportFileEntity.ProcessEnum.class)))
                .dataSet()
                .setState(1);
    }

    /**
     * Returns the newest import run for the file. setMaximum(1) caps the result to one row, and
     * ordering by start_time_ descending makes that row the latest.
     */
    @Description("获取上次导入结果")
    @DataValidates({@DataValidate("fileId"), @DataValidate("menuCode")})
    public DataSet lastResult(IHandle handle, DataRow headIn) {
        String fileId = headIn.getString("fileId");
        String menuCode = headIn.getString("menuCode");
        SqlText sql = new SqlText(SqlServerType.Mysql);
        sql.add("select * from %s", "t_import_file_record");
        sql.setMaximum(1);
        sql.addWhere()
                .eq("corp_no_", handle.getCorpNo())
                .eq("menu_code_", menuCode)
                .eq("file_id_", fileId)
                .build();
        // The order-by is added after the where clause is built so the clauses come out in valid
        // SQL order.
        sql.add("order by start_time_ desc");

        return EntityOne.open(handle, ImportFileRecordEntity.class, sql)
                .dataSet()
                .setState(1);
    }

    /**
     * Reads staged rows for one file. Unlike most methods here, fileId is read as an integer.
     */
    @Description("查询导入的文件")
    @DataValidate("fileId")
    public DataSet search(IHandle handle, DataRow headIn) {
        BuildQuery query = new BuildQuery(handle);
        query.add("select * from %s", "t_import_temp");
        query.byField("corp_no_", handle.getCorpNo())
                .byField("file_id_", headIn.getInt("fileId"));
        // SearchText_ is matched only against the status_ column, which holds the per-row import
        // message.
        if (headIn.hasValue("SearchText_")) {
            List<String> list = Collections.singletonList("`status_`");
            query.byLink(list.toArray(new String[0]), headIn.getString("SearchText_"));
        }
        if (headIn.hasValue("maxRecord_")) {
            query.setMaximum(headIn.getInt("maxRecord_"));
        }
        // The value "all" turns the row_status_ filter off; any other value is compared as an
        // integer, for example "2" keeps only rows with row_status_ 2.
        if (headIn.hasValue("row_status_") && !"all".equals(headIn.getString("row_status_"))) {
            query.byField("row_status_", headIn.getInt("row_status_"));
        }
        return query.openReadonly().setState(1);
    }

    /**
     * Rewrites the result fields of one staged row, found by corp, file and row index it_.
     */
    @Description("修改单行的导入状态")
    @DataValidates({@DataValidate("fileId"), @DataValidate("it"),
            @DataValidate("status"), @DataValidate("tid"), @DataValidate("rowStatus")})
    public DataSet updateRowStatus(IHandle handle, DataRow headIn) {

        BuildQuery query = new BuildQuery(handle);
        query.add("select * from %s", "t_import_temp");
        query.byField("corp_no_", handle.getCorpNo())
                .byField("file_id_", headIn.getInt("fileId"))
                .byField("it_", headIn.getInt("it"));
        MysqlQuery open = query.open();
        // A missing row is reported with state 0 and a message instead of an exception, so callers
        // must check the state.
        if (open.eof()) {
            return new DataSet().setState(0).setMessage("错误的记录");
        }
        open.edit();
        open.setValue("status_", headIn.getString("status"))
                .setValue("tid_", headIn.getInt("tid"))
                .setValue("row_status_", headIn.getInt("rowStatus"));
        // post writes the edit before storage is disabled on the returned set.
        open.post();
        return open.disableStorage().setState(1);
    }

    /**
     * Builds and runs a query that returns the imported rows with each mapped sheet column renamed
     * to its field code. If "failed" is 1 it returns rows whose row status is 失败; otherwise it
     * returns rows whose status is 成功.
     */
    @Description("导出")
    @DataValidates({@DataValidate("fileId"), @DataValidate("menuCode")})
    public DataSet export(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        String fileId = headIn.getString("fileId");
        String menuCode = headIn.getString("menuCode");

        // The file is found by UID alone; its schema_code_ then selects which schema head applies.
        ImportFileEntity file = EntityOne
                .open(handle, ImportFileEntity.class, (SqlWhere where) -> where.eq("UID_", fileId))
                .getElseThrow(() -> new DataValidateException("fileId 找不到"));
        String schema_code_ = file.getSchema_code_();
        // The head is created if absent, so schemaId always refers to an existing head, even when
        // no body rows exist yet.
        EntityOne<ImportSchemaHeadEntity> head = EntityOne.open(handle, ImportSchemaHeadEntity.class, menuCode, schema_code_);
        ImportSchemaHeadEntity headEntity = head.orElseInsert((entity) -> {
            entity.setMenu_code_(menuCode);
            entity.setSchema_code_(schema_code_);
        });
        int schemaId = headEntity.getUID_();

        int startRow = headEntity.getStart_row_();
        int endRow = headEntity.getEnd_row_();
        MysqlQuery body = new MysqlQuery(handle);
        body.add("select * from %s", "t_import_schema_body");
        body.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("menu_code_", menuCode)
                .eq("schema_id_", schemaId)
                .build();
        body.open();
        // Without body rows there would be no columns to select, so export stops here.
        if (body.eof()) {
            throw new DataQueryException("未配置栏位,请配置后进行导出");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("select corp_no_,file_id_,it_,status_,");
        // Each body row with a column_ adds one select item. For example, column_ B, default_ 0
        // and field_code_ qty give ifnull(`B`,'0') as `qty`, so empty cells come back as the
        // configured default.
        while (body.fetch()) {
            if (!Utils.isEmpty(body.getString("column_"))) {
                sb.append(String.format("ifnull(%s,%s) as %s", quoteIdentifier(body.getString("column_")),
                        quoteLiteral(body.getString("default_")),
                        quoteIdentifier(body.getString("field_code_"))));
                sb.append(",");
            }
        }
        // Drops the trailing comma. If every column_ is empty, this drops the comma after status_,
        // and only the four fixed columns are selected.
        sb.deleteCharAt(sb.length() - 1);
        // Only rows with proceeded_=1 from startRow on are exported. Integer.parseInt throws
        // NumberFormatException when fileId is not numeric.
        sb.append(String.format(" from %s where corp_no_='%s' and file_id_=%d and proceeded_=1 and it_>=%d",
                "t_import_temp", handle.getCorpNo(), Integer.parseInt(fileId), startRow));
        // An end row of -1 means no upper bound. Otherwise, for example, startRow 2 and endRow 50
        // give it_>=2 and it_<=50.
        if (endRow != -1) {
            sb.append(String.format(" and it_<=%d", endRow));
        }
        if (headIn.hasValue("failed") && 1 == headIn.getInt("failed")) {
            sb.append(" and row_status_=").append(ImportResult.ImportRowStatusEnum.失败.ordinal());
        } else {
            sb.append(" and row_status_=").append(ImportResult.ImportRowStatusEnum.成功.ordinal());
        }
        // The body query object is cleared and reused to run the generated statement.
        body.clear();
        body.add(sb.toString());
        return body.openReadonly().setState(1);
    }

    /**
     * Deletes the file record and all of its staged rows in one transaction. Nothing is committed
     * if the file is not found for this menu and UID.
     */
    @Description("删除导入的文件")
    @DataValidates({@DataValidate("fileId"), @DataValidate("menuCode")})
    public DataSet delete(IHandle handle, DataRow headIn) throws DataQueryException {
        String fileId = headIn.getString("fileId");
        String menuCode = headIn.getString("menuCode");
        try (Transaction tx = new Transaction(handle)) {
            EntityOne.open(handle, ImportFileEntity.class, (SqlWhere where) -> where.eq("menu_code_", menuCode)
                            .eq("UID_", Integer.valueOf(fileId)))
                    .isEmptyThrow(() -> new DataQueryException("文件不存在或不属于您"))
                    .delete();

            MysqlQuery query = new MysqlQuery(handle);
            query.add("select * from %s", "t_import_temp");
            query.addWhere()
                    .eq("corp_no_", handle.getCorpNo())
                    .eq("file_id_", fileId)
                    .build();
            query.open();
            // The eof check skips the delete loop when the file has no staged rows.
            if (!query.eof()) {
                while (query.fetch()) {
                    query.delete();
                }
            }
            tx.commit();
            return query.disableStorage().setState(1);
        }
    }

    /**
     * Checks whether the field list a page was configured with, sent as a JSON object in "fields",
     * still matches the schema body rows stored for the menu.
     */
    @Description("获取提示信息")
    @DataValidate("menuCode")
    public DataSet getTips(IHandle handle, DataRow headIn) throws DataQueryException {
        String menuCode = headIn.getString("menuCode");

        EntityMany<ImportSchemaBodyEntity> body = EntityMany.open(handle, ImportSchemaBodyEntity.class, menuCode);

        if (body.isEmpty()) {
            throw new DataQueryException("栏位未配置");
        }

        String fields = headIn.getString("fields");
        TypeFactory typeFactory = new ObjectMapper().getTypeFactory();
        MapType mapType = typeFactory.constructMapType(LinkedHashMap.class, String.class, String.class);
        Map<String, String> fieldMap = JsonTool.fromJson(fields, mapType, LinkedHashMap::new);

        DataSet dataOut = new DataSet();
        dataOut.append();

        // A size mismatch alone is enough to ask for a reload; field names are not compared in
        // that case.
        if (fieldMap.size() != body.size()) {
            dataOut.setValue("msg", "导入栏位已更新，请点击“重载配置”按钮后重新配置栏位");
            return dataOut.setState(1);
        }

        // Removes every key that is a configured field code; any key left over is unknown. For
        // example, fields {a,b} against codes {a,c} have equal sizes, but b remains, so the
        // message is set.
        Set<String> fieldCodes = body.stream().map(ImportSchemaBodyEntity::getField_code_).collect(Collectors.toSet());
        fieldMap.keySet().removeIf(fieldCodes::contains);
        if (fieldMap.size() > 0) {
            dataOut.setValue("msg", "导入栏位已更新，请点击“重载配置”按钮后重新配置栏位");
            return dataOut.setState(1);
        }
        // When the fields match, the single returned row carries no msg value.
        return dataOut.setState(1);
    }

    /**
     * Returns the schema head for a menu and schema code, creating it first if absent; a missing
     * schemaCode means the empty code.
     */
    @Description("查询指定的schema头")
    @DataValidate("menuCode")
    public DataSet downloadSchemaHead(IHandle handle, DataRow headIn) {
        String menuCode = headIn.getString("menuCode");
        String schemaCode = !headIn.hasValue("schemaCode") ? "" : headIn.getString("schemaCode");

        EntityOne<ImportSchemaHeadEntity> head = EntityOne.open(handle, ImportSchemaHeadEntity.class, menuCode, schemaCode);
        head.orElseInsert((entity) -> {
            entity.setMenu_code_(menuCode);
            entity.setSchema_code_(schemaCode);
        });
        return head.dataSet().setState(1);
    }

    /**
     * Creates the head if needed, then writes start_row_ and end_row_ only when they are given and
     * differ from the stored values. importConfig reads the head's UID_ from the returned set.
     */
    @Description("更新配置头")
    @DataValidate("menuCode")
    public DataSet modifySchemaHead(IHandle handle, DataRow headIn) {
        String menuCode = headIn.getString("menuCode");
        String schemaCode = !headIn.hasValue("schemaCode") ? "" : headIn.getString("schemaCode");

        EntityOne<ImportSchemaHeadEntity> head = EntityOne.open(handle, ImportSchemaHeadEntity.class, menuCode, schemaCode);
        head.orElseInsert((entity) -> {
            entity.setMenu_code_(menuCode);
            entity.setSchema_code_(schemaCode);
        });
        ImportSchemaHeadEntity headEntity = head.get();
        if (headIn.hasValue("start_row_") && headEntity.getStart_row_() != headIn.getInt("start_row_")) {
            headEntity.setStart_row_(headIn.getInt("start_row_"));
            headEntity.post();
        }
        if (headIn.hasValue("end_row_") && headEntity.getEnd_row_() != headIn.getInt("end_row_")) {
            headEntity.setEnd_row_(headIn.getInt("end_row_"));
            headEntity.post();
        }
        return head.dataSet().setState(1);
    }

    /**
     * Returns the body rows of a schema. config is a JSON object mapping field code to field name,
     * and it seeds the rows the first time a schema is opened.
     */
    @Description("查询指定的schema头")
    @DataValidates({@DataValidate("schemaId"), @DataValidate("menuCode"),
            @DataValidate("config")})
    public DataSet downloadSchemaBodyList(IHandle handle, DataRow headIn) {
        String menuCode = headIn.getString("menuCode");
        int schemaId = headIn.getInt("schemaId");

        MysqlQuery body = new MysqlQuery(handle);
        body.add("select * from %s", "t_import_schema_body");
        body.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("menu_code_", menuCode)
                .eq("schema_id_", schemaId)
                .build();
        body.openReadonly();
        DataRow items = new DataRow().setJson(headIn.getString("config"));
        //第一次载入时，将json数据转入数据库
        if (body.eof()) {
            // On seeding, the i-th config key gets it = i and, through modifySchemaBody, the
            // default column colHead[i]. For example, the third key gets it 2 and column
            // colHead[2].
            int i = 0;
            for (FieldMeta key : items.fields()) {
                int it = i;
                // A key whose write throws is passed over, and seeding continues with the next
                // key.
                try {
                    DataSet ds = modifySchemaBody(handle, DataRow.of(
                            "menuCode", menuCode,
                            "schemaId", schemaId,
                            "it", it,
                            "fieldCode", key.code(),
                            "fieldName", items.getString(key.code())));
                    // The seeded row is appended to the already-opened result so the caller sees
                    // it without a second query.
                    body.append().copyRecord(ds.current());
                } catch (Exception e) {
                    //do nothing
                }
                i++;
            }
        }

        // Body rows whose field code is no longer in config are copied into the head as
        // code-to-name pairs, so the caller can spot stale fields.
        while (body.fetch()) {
            if (!items.exists(body.getString("field_code_"))) {
                //配置中已不存在的字段记入head
                body.head().setValue(body.getString("field_code_"), body.getString("field_name_"));
            }
        }
        return body.setState(1);
    }

    /**
     * Writes one body row, identified by menu, schema id and position it. It updates the existing
     * row, or inserts one with the key fields filled in.
     */
    @Description("更新指定的schema身")
    @DataValidates({@DataValidate("schemaId"), @DataValidate("menuCode"),
            @DataValidate("it"), @DataValidate("fieldCode"), @DataValidate("fieldName")})
    public DataSet modifySchemaBody(IHandle handle, DataRow headIn) throws Exception {
        String menuCode = headIn.getString("menuCode");
        String schemaId = headIn.getString("schemaId");
        String fieldCode = headIn.getString("fieldCode");
        String fieldName = headIn.getString("fieldName");
        String it = headIn.getString("it");
        // When the input has no "column" key, the column defaults to the entry of colHead at index
        // it; an it past the end of colHead throws.
        String column = headIn.exists("column") ? headIn.getString("column") : AbstractImportForm.colHead[Integer.valueOf(it)];

        ImportSchemaBodyEntity entity = EntityOne.open(handle, ImportSchemaBodyEntity.class, menuCode, schemaId, it)
                .update(e -> {
                    e.setField_code_(fieldCode);
                    e.setField_name_(fieldName);
                    e.setColumn_(column);
                    // default_ is changed only when a defaultValue is given, so an update without
                    // it keeps the stored default.
                    if (headIn.hasValue("defaultValue")) {
                        e.setDefault_(headIn.getString("defaultValue"));
                    }
                })
                .orElseInsert((e) -> {
                    e.setMenu_code_(menuCode);
                    e.setSchema_id_(Integer.valueOf(schemaId));
                    e.setField_code_(fieldCode);
                    e.setField_name_(fieldName);
                    e.setIt_(Integer.valueOf(it));
                    e.setColumn_(column);
                });

        // The stored entity is returned as a one-row data set.
        DataSet dataSet = new DataSet();
        dataSet.createDataRow().loadFromEntity(entity);
        return dataSet.setState(1);
    }

    /**
     * Removes every body row of one schema for the menu.
     */
    @Description("删除更新指定的schema身")
    @DataValidates({@DataValidate("schemaId"), @DataValidate("menuCode")})
    public DataSet deleteSchemaBodyList(IHandle handle, DataRow headIn) {
        String menuCode = headIn.getString("menuCode");
        String schemaId = headIn.getString("schemaId");

        EntityMany.open(handle, ImportSchemaBodyEntity.class, menuCode, schemaId).deleteAll();
        return new DataSet().setState(1);
    }

    /**
     * Updates existing body rows from a data set that carries menuCode and schemaId in its head.
     * Every non-empty column_ must be one of the colHead names.
     */
    @Description("更新指定的schema身")
    @DataValidates({@DataValidate("schemaId"), @DataValidate("menuCode")})
    public DataSet modifySchemaBodyList(IHandle handle, DataSet dataSet) throws DataValidateException {
        String menuCode = dataSet.head().getString("menuCode");
        String schemaId = dataSet.head().getString("schemaId");

        dataSet.first();
        // The set of allowed column names is built once for the whole batch.
        Set<String> set = Arrays.stream(AbstractImportForm.colHead).collect(Collectors.toSet());
        try (Transaction tx = new Transaction(handle)) {
            while (dataSet.fetch()) {
                String column = dataSet.getString("column_");
                if (!Utils.isEmpty(column) && !set.contains(column)) {
                    // The message names the last entry of colHead, assuming colHead holds no
                    // duplicates, so set.size() - 1 is its last index.
                    String maxColumn = AbstractImportForm.colHead[set.size() - 1];
                    throw new DataValidateException(String.format("栏位 %s 配置错误，列名仅支持 %s 以内的值", dataSet.getString("field_name_"), maxColumn));
                }
                // Any error from a row update is rethrown with that field's name. An exception
                // leaves the transaction uncommitted, so no row of the batch is kept.
                try {
                    EntityOne.open(handle, ImportSchemaBodyEntity.class, menuCode, schemaId, dataSet.getString("it_"))
                            .update(e -> {
                                e.setField_code_(dataSet.getString("field_code_"));
                                e.setField_name_(dataSet.getString("field_name_"));
                                e.setColumn_(column);
                                e.setDefault_(dataSet.getString("default_"));
                            });
                } catch (Exception e) {
                    throw new DataValidateException(String.format("栏位 %s 更新失败：%s", dataSet.getString("field_name_"), e.getMessage()));
                }

            }
            // Committing only after the loop makes the batch all-or-nothing.
            tx.commit();
        }
        return dataSet.setState(1);
    }

    /**
     * Replaces a whole schema from an uploaded configuration. The head row of the data set gives
     * the menu, schema code and row range, and each record becomes one body row.
     */
    @Description("导入配置")
    public DataSet importConfig(IHandle handle, DataSet headIn) throws Exception {
        String menuCode = headIn.head().getString("menuCode");
        String schemaCode = headIn.head().getString("schemaCode");


        DataRow head = new DataRow();
        head.setValue("menuCode", menuCode).setValue("schemaCode", schemaCode);
        head.setValue("start_row_", headIn.head().getInt("start_row_"));
        head.setValue("end_row_", headIn.head().getInt("end_row_"));

        try (Transaction tx = new Transaction(handle)) {
            //更新头
            DataSet modifySchemaHead = modifySchemaHead(handle, head);
            int schemaId = modifySchemaHead.getInt("UID_");
            //删除body
            deleteSchemaBodyList(handle, DataRow.of("menuCode", menuCode, "schemaId", schemaId));
            DataSet body = new DataSet();
            body.head().setValue("menuCode", menuCode);
            body.head().setValue("schemaId", schemaId);
            //修改body
            while (headIn.fetch()) {
                DataRow row = new DataRow();
                row.setValue("menuCode", menuCode);
                row.setValue("schemaId", schemaId);
                // recNo starts at 1, so record positions map to it 0, 1, 2 and so on, matching the
                // seeding order in downloadSchemaBodyList.
                row.setValue("it", headIn.recNo() - 1);
                row.setValue("fieldCode", headIn.getString("field_code_"));
                row.setValue("fieldName", headIn.getString("field_name_"));
                row.setValue("column", headIn.getString("column_"));
                row.setValue("defaultValue", headIn.getString("default_"));
                // A record whose write throws is passed over, and the remaining records are still
                // written before the commit.
                try {
                    modifySchemaBody(handle, row);
                } catch (Exception e) {
                }
            }
            tx.commit();
        }
        return headIn.setState(1);
    }

    /**
     * Removes the business data created by an import and returns the file to the config step. The
     * removal itself is done by the local service named in "service", which receives fileId and
     * menuCode.
     */
    @Description("清除数据")
    @DataValidates({@DataValidate(value = "fileId", name = "文件ID"),
            @DataValidate(value = "menuCode", name = "菜单代码")})
    public boolean clearImportData(IHandle handle, DataRow headIn) throws DataValidateException, ServiceExecuteException {
        String service = headIn.getString("service");
        if (Utils.isEmpty(service)) {
            throw new DataValidateException("找不到清除业务数据的服务");
        }


        String fileId = headIn.getString("fileId");
        String menuCode = headIn.getString("menuCode");
        MysqlQuery temp = new MysqlQuery(handle);
        MysqlQuery body = new MysqlQuery(handle);
        try (Transaction tx = new Transaction(handle)) {

            EntityOne<ImportFileEntity> importFile = EntityOne.open(handle, ImportFileEntity.class, (SqlWhere where) -> where.eq("UID_", fileId));

            ImportFileEntity file = importFile.getElseThrow(() -> new DataValidateException("fileId 找不到"));
            // The file record is written only when its total is not 0 or its process is not yet
            // Config.
            if (file.getImport_total_row_() != 0 || file.getProcess_() != ImportFileEntity.ProcessEnum.Config) {
                importFile.update(item -> {
                    if (item.getImport_total_row_() != 0) {
                        item.setImport_total_row_(0);
                    }
                    if (item.getProcess_() != ImportFileEntity.ProcessEnum.Config) {
                        item.setProcess_(ImportFileEntity.ProcessEnum.Config);
                    }
                });
            }


            //获取导入数据
            openImportData(handle, fileId, menuCode, body, temp);

            //根据配置的服务清除数据
            new ServiceSign(service).callLocal(handle, DataRow.of("fileId", fileId, "menuCode", menuCode)).isOkElseThrow();


            //写入清除日志
            int total = temp.records().size() - 1;
            // Counts staged rows whose row status is 成功, for the log entry.
            long success = temp.records().stream().filter(item -> item.getEnum("row_status_", ImportResult.ImportRowStatusEnum.class) == ImportResult.ImportRowStatusEnum.成功).count();

            // Derives a bean id from the menu code. For example, FrmSample.upload becomes
            // FrmSample and then frmSample; the page's Webform name is used in the log when that
            // bean carries one.
            menuCode = menuCode.split("\\.")[0];
            String beanId = menuCode.substring(0, 1).toLowerCase() + menuCode.substring(1);

            Webform webform = Application.getContext().findAnnotationOnBean(beanId, Webform.class);

            HistoryLevel.General.append(handle, HistoryType.系统日志, String.format("删除了文件：%s，文件id为 %s，菜单为 %s 的导入数据，总导入数 %s，成功数 %s，失败数 %s",
                    file.getFile_name_(), fileId, webform != null ? webform.name() : menuCode, total, success, (total - success)));


            // 重置导入行状态
            while (temp.fetch()) {
                // Rows already marked 未写入 are left as they are. Every other row gets its status
                // text, proceeded_ flag and tid_ cleared, so the file can be imported again.
                if (temp.getEnum("row_status_", ImportResult.ImportRowStatusEnum.class) != ImportResult.ImportRowStatusEnum.未写入) {
                    temp.edit();
                    temp.setValue("row_status_", ImportResult.ImportRowStatusEnum.未写入.ordinal());
                    temp.setValue("status_", null);
                    temp.setValue("proceeded_", false);
                    temp.setValue("tid_", 0);
                    temp.post();
                }
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Wraps a name in backticks and doubles any backtick inside it, so a`b becomes `a``b`. A null
     * name becomes `null`.
     */
    private static String quoteIdentifier(String name) {
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

    /**
     * Backslashes are doubled first and single quotes next, so O'k becomes 'O''k'. A null value
     * becomes 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Opens the two queries passed in by the caller: body gets the schema body rows for the file's
     * schema, and temp gets every staged row of the file. The schema head is created if absent,
     * and the method throws when the schema has no body rows.
     */
    private static void openImportData(IHandle handle, String fileId, String menuCode, MysqlQuery body, MysqlQuery temp) throws DataValidateException {
        ImportFileEntity file = EntityOne
                .open(handle, ImportFileEntity.class, (SqlWhere where) -> where.eq("UID_", fileId))
                .getElseThrow(() -> new DataValidateException("fileId 找不到"));
        String schema_code_ = file.getSchema_code_();
        EntityOne<ImportSchemaHeadEntity> head = EntityOne.open(handle, ImportSchemaHeadEntity.class, menuCode, schema_code_);
        ImportSchemaHeadEntity headEntity = head.orElseInsert((entity) -> {
            entity.setMenu_code_(menuCode);
            entity.setSchema_code_(schema_code_);
        });
        int schemaId = headEntity.getUID_();

        body.add("select * from %s", "t_import_schema_body");
        body.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("menu_code_", menuCode)
                .eq("schema_id_", schemaId)
                .build();
        body.open();
        if (body.eof()) {
            throw new DataValidateException("未配置栏位,请配置后再清除");
        }

        temp.add("select * from %s", "t_import_temp");
        temp.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("file_id_", fileId)
                .build();
        temp.open();
    }


    /**
     * Returns the tid_ of each staged row whose row status is 成功, in the order the temp query
     * returns them. It throws when the file or its body configuration is missing.
     */
    public static List<Integer> getAssociateDataUidList(IHandle handle, String fileId, String menuCode) throws DataValidateException {
        MysqlQuery body = new MysqlQuery(handle);
        MysqlQuery temp = new MysqlQuery(handle);
        openImportData(handle, fileId, menuCode, body, temp);


        return temp.records().stream().filter(item -> item.getEnum("row_status_", ImportResult.ImportRowStatusEnum.class) == ImportResult.ImportRowStatusEnum.成功).
                map(item -> item.getInt("tid_")).collect(Collectors.toList());
    }


    /**
     * Passes this class to ServiceSign.buildSourceCode.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrImportFile.class);
    }


}
