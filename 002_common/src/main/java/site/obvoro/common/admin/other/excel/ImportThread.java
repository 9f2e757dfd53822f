/*
 * Runs one spreadsheet import task, from reading its rows to reporting the result. The constructor
 * sets up a private session from the task's token, user and corp, and points the caller's handle
 * at that session too. run reads the mapped rows from the t_import_temp staging table through
 * readFile and hands each row to the IimportExcel implementation under an ImportFileLock. Each
 * row's outcome is written back to its staging record, and progress is kept in Redis under a key
 * built from the menu code and file id. Both the failure path and the success path update the file
 * entity, call importAfter, write an ImportFileRecordEntity and send a result notice.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Redis;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.mis.security.SessionFactory;
import cn.cerc.ui.page.ResultMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.entity.ImportFileEntity;
import site.obvoro.common.admin.entity.ImportFileRecordEntity;
import site.obvoro.common.admin.entity.ImportSchemaHeadEntity;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.utils.sender.MVDefaultSender;

/**
 * Although it is a Runnable, QueueImportExcel calls run directly, so the import runs on the queue
 * consumer's thread.
 */
public class ImportThread implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(ImportThread.class);
    /**
     * The caller's handle. Once construction ends it uses this thread's session, and it supplies
     * corp_no for the staging and schema queries.
     */
    private IHandle form;
    private IimportExcel impl;
    private ImportFileTaskEntity entity;
    private int fileId;              // 导入文件ID
    /**
     * In readFile, true selects rows whose row_status_ is not-written or failed, so earlier
     * failures are retried. False selects only rows with proceeded_ = 0.
     */
    private boolean relevance;      // 是否导入关联数据
    // 使用独立的session执行导入
    private IHandle handle = new Handle(new CustomSession());

    /**
     * The token, user and corp are put into the private session and the token is loaded before the
     * caller's handle is switched to that session. Both handles then query as the task's user and
     * corp.
     */
    public ImportThread(IHandle handle, IimportExcel impl, ImportFileTaskEntity entity) {
        this.form = handle;
        this.impl = impl;
        this.entity = entity;
        this.fileId = entity.getFileId();
        this.relevance = entity.getRelevance();

        this.handle.getSession().setProperty("sid", entity.getToken());
        this.handle.getSession().setProperty("user_code", entity.getUserCode());
        this.handle.getSession().setProperty("corp_no", entity.getCorpNo());

        // 设置当前token
        SessionFactory.loadToken(this.handle.getSession(), entity.getToken());

        // 调用方共用该session
        form.setSession(this.handle.getSession());
    }

    @Override
    public void run() {
        // Without a task there is nothing to import, so no progress key, record or notice is
        // produced.
        if (entity == null) {
            return;
        }

        // 记录导入的开始时间
        Datetime startTime = new Datetime();

        // The progress key is this buffer prefix plus ":" and the file id, for example
        // "<prefix>:42" for file 42. The same key is written for each row and deleted on both exit
        // paths.
        String prefix = MemoryBuffer.buildKey(ExcelBuffer.Import, new String[]{entity.getMenuCode(), String.valueOf(10)});
        String key = String.format("%s:%s", prefix, fileId);

        // 获取导入文件记录
        ImportFileEntity importFileEntity = EntityOne.open(handle, ImportFileEntity.class, head -> {
            // The file is matched on both its UID and the template code. The entity found here is
            // used by both the failure and the success branches.
            head.eq("UID_", fileId).eq("menu_code_", entity.getTemplateCode());
        }).get();

        // 读取临时表数据
        DataSet data;
        try {
            // readFile runs before importBefore. A missing file, a missing column mapping or an
            // exception from importBefore therefore all reach the failure branch before any row is
            // touched.
            data = readFile();
            impl.importBefore(handle);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            Datetime endTime = new Datetime();
            // 记录导入失败log
            EntityOne.open(handle, ImportFileRecordEntity.class, head -> {
                // The record is keyed on template code, file id and this run's start time, so each
                // failed run gets its own record with zero effective and successful rows.
                head.eq("menu_code_", entity.getTemplateCode()).eq("file_id_", importFileEntity.getUID_()).eq("start_time_", startTime);
            }).orElseInsert((item) -> {
                item.setMenu_code_(entity.getTemplateCode());
                item.setFile_id_(fileId);
                item.setFile_name_(importFileEntity.getFile_name_());
                item.setStart_time_(startTime);
                item.setEnd_time_(endTime);
                item.setEffective_rows_(0);
                item.setSuc_rows_(0);
                item.setResult_(Lang.as("导入失败"));
            });

            // The HTML notice links to the file's detail page by UID and to the file URL. It
            // reports zero rows and carries the exception text in the result line.
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%s:<a href='%s.detail?fileId=%d'>%s</a><br/>", Lang.as("菜单"), importFileEntity.getMenu_code_(), importFileEntity.getUID_(), importFileEntity.getMenu_code_()));
            sb.append(String.format("%s:<a href='%s'>%s</a><br/>", Lang.as("文件名"), importFileEntity.getUrl_(), importFileEntity.getFile_name_()));
            sb.append(String.format("%s:%d<br/>", Lang.as("本次写入有效数据行数"), 0));
            sb.append(String.format("%s:%d<br/>", Lang.as("本次成功写入数据行"), 0));
            sb.append(String.format("%s:%s<br/>", Lang.as("导入结果"), Lang.as("导入失败:") + e.getMessage()));
            sb.append(String.format("%s:%s<br/>", Lang.as("导入开始时间"), startTime));
            sb.append(String.format(Lang.as("导入结束时间:%s"), endTime));
            //发送消息-- 导入失败
            try {
                // A send failure is only logged, so the status update, importAfter and key removal
                // below still run.
                new MVDefaultSender(handle.getUserCode(), Lang.as("导入结果通知"), sb.toString()).send(handle, "99900101");
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }

            // On failure, importAfter receives an empty data set whose head holds only the start
            // and end times.
            data = new DataSet();

            data.head().setValue("startTime", startTime);
            data.head().setValue("endTime", endTime);

            // The entity is posted only when its status actually changes to WriteFail.
            if (importFileEntity.getProcess_() != ImportFileEntity.ProcessEnum.WriteFail) {
                importFileEntity.setProcess_(ImportFileEntity.ProcessEnum.WriteFail);
                importFileEntity.post();
            }

            try {
                // 调用并把临时表的 记录的最后的执行时间 返回给业务
                this.impl.importAfter(handle, data, importFileEntity, new ResultMessage(false, e.getMessage()));
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }

            // Removing the key makes progress readers stop seeing this import as running.
            Redis.delete(key);
            return;
        }

        // 获取有效数据行数
        int effectiveRows = data.size();
        // 写入成功行数
        AtomicInteger sucNum = new AtomicInteger(0);
        // 行数计数
        AtomicInteger index = new AtomicInteger(0);
        // Progress is stored before a row is processed, so it shows the rows finished so far, for
        // example "0/5" while the first of five rows is running. A row whose lock, import or
        // staging update throws is logged and skipped without counting toward index or sucNum.
        while (data.fetch()) {
            DataRow current = data.current();
            try {
                // - 缓存已处理行数和总有效行数
                Redis.setValue(key, String.format("%d/%d", index.get(), effectiveRows), RedisRecord.TIMEOUT);

                // - 对单行数据加锁
                ImportFileLock lock = new ImportFileLock(current);
                ImportResult result = null;
                // If another import holds the lock for this row, the row is not imported. It is
                // recorded as failed with an "already being imported by another file" message.
                if (lock.lock()) {
                    try {
                        // - 执行导入
                        result = impl.importExecute(handle, current);
                    } finally {
                        // unlock is in a finally block, so the row lock is released even if
                        // importExecute throws.
                        lock.unlock();
                    }
                } else {
                    // - 标记未成功
                    result = ImportResult.fail(Lang.as("该数据在正在其他文件导入中"));
                }

                // - 填充行的执行结果
                MysqlQuery upQuery = new MysqlQuery(handle);
                // The row's own staging record is reopened by corp_no_, file_id_ and it_, the key
                // columns readFile always selects. Setting proceeded_ to true makes readFile skip
                // this row on a later run without relevance.
                upQuery.add("select * from %s", "t_import_temp");
                upQuery.addWhere()
                        .eq("corp_no_", current.getString("corp_no_"))
                        .eq("file_id_", fileId)
                        .eq("it_", current.getInt("it_"))
                        .build();
                upQuery.open();
                upQuery.edit();
                upQuery.setValue("status_", result.message());
                upQuery.setValue("tid_", result.tid());
                upQuery.setValue("row_status_", result.status().ordinal());
                upQuery.setValue("proceeded_", true);
                upQuery.post();
                // - 判断当前行是否成功
                if (result.result()) {
                    sucNum.incrementAndGet();
                }

                index.incrementAndGet();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        Datetime endTime = new Datetime();

        try {
            // 获取导入成功的行
            MysqlQuery query = new MysqlQuery(form);
            // This query runs through form, which shares the import session. It counts every
            // staging row of this file whose status is success.
            query.add("select count(*) total_ from %s", "t_import_temp");
            query.addWhere()
                    .eq("corp_no_", form.getCorpNo())
                    .eq("file_id_", fileId)
                    .eq("row_status_", ImportResult.ImportRowStatusEnum.成功.ordinal())
                    .build();
            query.open();

            // 添加导入成功记录
            if (importFileEntity.getProcess_() != ImportFileEntity.ProcessEnum.Writed) {
                importFileEntity.setProcess_(ImportFileEntity.ProcessEnum.Writed);
            }

            importFileEntity.setImport_total_row_(query.getInt("total_"));
            importFileEntity.post();

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // The loop leaves the cursor past the last row, so it is rewound here for importAfter to
        // iterate.
        data.first();
        try {
            // 调用并把临时表的 记录的最后的执行时间 返回给业务
            this.impl.importAfter(handle, data, importFileEntity, new ResultMessage(true, Lang.as("导入成功")));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        // The progress key is removed before the success record and the notice, so they do not
        // depend on the progress entry.
        Redis.delete(key);

        // 记录导入成功log
        EntityOne.open(handle, ImportFileRecordEntity.class, head -> {
            // As on the failure path, one record per run is keyed by start time. This one stores
            // the effective row count and this run's success count.
            head.eq("menu_code_", entity.getTemplateCode()).eq("file_id_", importFileEntity.getUID_()).eq("start_time_", startTime);
        }).orElseInsert((item) -> {
            item.setMenu_code_(entity.getTemplateCode());
            item.setFile_id_(fileId);
            item.setFile_name_(importFileEntity.getFile_name_());
            item.setStart_time_(startTime);
            item.setEnd_time_(endTime);
            item.setEffective_rows_(effectiveRows);
            item.setSuc_rows_(sucNum.get());
            item.setResult_(Lang.as("导入成功"));
        });

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s:<a href='%s.detail?fileId=%d'>%s</a><br/>", Lang.as("菜单"), importFileEntity.getMenu_code_(), importFileEntity.getUID_(), importFileEntity.getMenu_code_()));
        sb.append(String.format("%s:<a href='%s'>%s</a><br/>", Lang.as("文件名"), importFileEntity.getUrl_(), importFileEntity.getFile_name_()));
        sb.append(String.format("%s:%d<br/>", Lang.as("本次写入有效数据行数"), effectiveRows));
        sb.append(String.format("%s:%d<br/>", Lang.as("本次成功写入数据行"), sucNum.get()));
        sb.append(String.format("%s:%s<br/>", Lang.as("导入结果"), Lang.as("导入成功")));
        sb.append(String.format("%s:%s<br/>", Lang.as("导入开始时间"), startTime));
        sb.append(String.format(Lang.as("导入结束时间:%s"), endTime));
        //发送消息-- 导入完成
        try {
            // As with the failure notice, a send error is only logged.
            new MVDefaultSender(handle.getUserCode(), Lang.as("导入结果通知"), sb.toString()).send(handle, "99900101");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Looks up the file by id and throws DataQueryException if it is missing. It then resolves the
     * schema head for the template and the file's schema code, and builds a select of the mapped
     * columns from t_import_temp. The rows are returned read-only, and WorkingException is thrown
     * when the schema has no column mappings.
     */
    public DataSet readFile() throws Exception {
        // 获取上传文件的数据
        ImportFileEntity file = EntityOne.open(handle, ImportFileEntity.class, head -> {
            head.eq("UID_", fileId);
        }).getElseThrow(() -> new DataQueryException(Lang.as("fileId %s 找不到"), fileId));

        // 判断映射的方案
        String schema_code_ = file.getSchema_code_();
        // 获取字段数据
        EntityOne<ImportSchemaHeadEntity> head = EntityOne.open(handle, ImportSchemaHeadEntity.class, new String[]{entity.getTemplateCode(), schema_code_});
        // 处理方案上不存在的情况
        ImportSchemaHeadEntity headEntity = head.orElseInsert(item -> {
            item.setMenu_code_(entity.getTemplateCode());
            item.setSchema_code_(schema_code_);
        });

        // 模板主表ID
        int schemaId = headEntity.getUID_();
        // 获取开始行和结束行
        int startRow = headEntity.getStart_row_();
        // An end row of -1 means no upper bound (see the check further down).
        int endRow = headEntity.getEnd_row_();

        // 查询字段映射表，获取本次导入的栏位数据
        MysqlQuery body = new MysqlQuery(handle);
        body.add("select * from %s", "t_import_schema_body");
        body.addWhere()
                .eq("corp_no_", form.getCorpNo())
                .eq("menu_code_", entity.getTemplateCode())
                .eq("schema_id_", schemaId)
                .build();
        body.open();
        if (body.eof()) {
            throw new WorkingException(Lang.as("未配置栏位,请配置后进行导入"));
        }
        // 读取导入表数据
        StringBuilder sb = new StringBuilder();
        // corp_no_, file_id_ and it_ are always selected so run can locate each row's staging
        // record.
        sb.append("select corp_no_,file_id_,it_,");
        while (body.fetch()) {
            // Each mapping with a non-empty column_ adds one expression. For example, column_ c1,
            // default_ 0 and field_code_ qty give ifnull(`c1`,'0') as `qty`. Mappings with an
            // empty column_ are left out.
            if (!Utils.isEmpty(body.getString("column_"))) {
                sb.append(String.format("ifnull(%s,%s) as %s", quoteName(body.getString("column_")),
                        quoteText(body.getString("default_")), quoteName(body.getString("field_code_"))));
                sb.append(",");
            }
        }

        // 删除最后的逗号
        sb.deleteCharAt(sb.length() - 1);
        sb.append(String.format(" from %s", "t_import_temp"));

        // 读取数据
        body.clear();
        body.add(sb.toString());
        // Rows are limited to this corp and file, starting from startRow inclusive.
        SqlWhere where = body.addWhere()
                .eq("corp_no_", form.getCorpNo())
                .eq("file_id_", fileId)
                .gte("it_", startRow);
        // 关联数据只读取未写入和写入失败的数据
        if (relevance) {
            where.in("row_status_", List.of(
                    ImportResult.ImportRowStatusEnum.未写入.ordinal(),
                    ImportResult.ImportRowStatusEnum.失败.ordinal()));
        } else {
            where.eq("proceeded_", 0);
        }

        if (endRow != -1) {
            where.lte("it_", endRow);
        }
        where.build();

        // 返回只读数据集
        return body.openReadonly();
    }

    /**
     * Wraps the name in backticks and doubles any backtick inside it. A null name becomes an empty
     * quoted name.
     */
    private static String quoteName(String name) {
        String value = name == null ? "" : name;
        return "`" + value.replace("`", "``") + "`";
    }

    /**
     * Wraps the text in single quotes, doubling backslashes and single quotes. For example, O'Neil
     * becomes 'O''Neil'. Null becomes an empty literal.
     */
    private static String quoteText(String text) {
        String value = text == null ? "" : text;
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

}
