/*
 * Imports the staged rows of one uploaded file for a single job. readFile builds a query over
 * t_import_temp from the schema's column mapping. run then submits each row to a fixed thread
 * pool, where importExecute writes the row under an ImportFileLock and the row's outcome is
 * written back to staging. While rows run, a Redis key holds progress as "done/total". Once every
 * future is done, run counts the successful rows, marks the file as written, calls importAfter,
 * records an ImportFileRecordEntity and sends a result message. If reading fails, the same record,
 * message and importAfter steps run with failure values instead.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Redis;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.ui.page.ResultMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.entity.ImportFileEntity;
import site.obvoro.common.admin.entity.ImportFileRecordEntity;
import site.obvoro.common.admin.entity.ImportSchemaHeadEntity;
import site.obvoro.common.admin.other.excel.IimportExcel;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.admin.other.excel.ExcelBuffer;
import site.obvoro.common.admin.other.excel.ImportFileLock;
import site.obvoro.common.admin.other.excel.ImportFileTaskEntity;
import site.obvoro.common.admin.other.excel.ImportResult;

public class ImportThread implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(ImportThread.class);
    /**
     * Sized from the entity's threadTotal, with a minimum of 1. It is shut down after all rows are
     * submitted, so one instance runs a single import.
     */
    private ExecutorService pool = null;
    /**
     * Futures of the submitted rows. run polls this list and removes finished futures until it is
     * empty.
     */
    private List<Future<?>> items = null;
    /**
     * The caller's handle. Its session is replaced by the one built in the constructor, and
     * readFile and the final count filter by its corporation.
     */
    private IHandle form;
    private IimportExcel impl;
    private ImportFileTaskEntity entity;
    private int fileId;
    private boolean relevance;
    /**
     * A fresh session-backed handle, used for entity lookups, row imports and messages.
     */
    private IHandle handle = new Handle(new CustomSession());

    public ImportThread(IHandle handle, IimportExcel impl, ImportFileTaskEntity entity) {
        this.form = handle;
        this.impl = impl;
        this.entity = entity;
        this.fileId = entity.getFileId();
        this.relevance = entity.getRelevance();

        // The session is filled with the job's token, user and corporation before the token is
        // loaded, so both handles act for the job's user.
        this.handle.getSession().setProperty("sid", entity.getToken());
        this.handle.getSession().setProperty("user_code", entity.getUserCode());
        this.handle.getSession().setProperty("corp_no", entity.getCorpNo());
        this.handle.getSession().loadToken(entity.getToken());
        this.form.setSession(this.handle.getSession());

        // 初始化线程池
        int nThreads = entity.getThreadTotal() <= 0 ? 1 : entity.getThreadTotal();
        log.debug("文件 {} 有 {} 个线程处理", entity.getFileId(), nThreads);
        this.pool = Executors.newFixedThreadPool(nThreads);
        this.items = new ArrayList<>();
    }

    @Override
    public void run() {
        // 获取导入参数
        if (entity == null) {
            return;
        }
        // 记录起始时间
        Datetime startTime = new Datetime();
        // The progress key is this prefix followed by the file id, for example "<prefix>:42" for
        // file 42.
        String prefix = MemoryBuffer.buildKey(ExcelBuffer.Import, new String[]{entity.getMenuCode(), String.valueOf(10)});
        String key = String.format("%s:%s", prefix, fileId);
        DataSet data;

        // 获取当前批次文件实体
        ImportFileEntity importFileEntity = EntityOne.open(handle, ImportFileEntity.class, where -> where.eq("UID_", fileId).eq("menu_code_", entity.getTemplateCode())).get();
        try {
            /*
                找到相应导入的excel的明细表配置 根据映射配置 处理导入数据
                读取实际导入数据
                根据导入前，获取校验数据
             */
            data = readFile();
            // importBefore runs after the rows are read and inside the same try, so its failure
            // also takes the failure path below.
            this.impl.importBefore(handle);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // 如果写入失败，则删除 Redis 缓存，记录写入日志，发送写入结果消息，通知后续处理失败结果
            Datetime endTime = new Datetime();
            // The record is matched on template code, file id and start time. orElseInsert adds
            // one only when no record matches, so each run adds at most one record.
            EntityOne.open(handle, ImportFileRecordEntity.class, where -> where.eq("menu_code_", entity.getTemplateCode()).eq("file_id_", fileId).eq("start_time_", startTime))
                    // 没有，则新增记录
                    .orElseInsert(item -> {
                        item.setMenu_code_(entity.getTemplateCode());
                        item.setFile_id_(fileId);
                        item.setFile_name_(importFileEntity != null ? importFileEntity.getFile_name_() : "");
                        item.setStart_time_(startTime);
                        item.setEnd_time_(endTime);
                        item.setEffective_rows_(0);
                        item.setSuc_rows_(0);
                        item.setResult_("导入失败");
                    });
            // 发送消息
            StringBuilder sb = new StringBuilder();
            if (importFileEntity != null) {
                sb.append(String.format("菜单:<a href='%s.detail?fileId=%d'>%s</a><br/>", importFileEntity.getMenu_code_(), importFileEntity.getUID_(), importFileEntity.getMenu_code_()));
                sb.append(String.format("文件名:<a href='%s'>%s</a><br/>", importFileEntity.getUrl_(), importFileEntity.getFile_name_()));
            }
            sb.append(String.format("本次写入有效数据行数:%d<br/>", 0));
            sb.append(String.format("本次成功写入数据行:%d<br/>", 0));
            sb.append(String.format("导入结果:%s<br/>", "导入失败:" + e.getMessage()));
            sb.append(String.format("导入开始时间:%s<br/>", startTime));
            sb.append(String.format("导入结束时间:%s", endTime));
            // A sending error is logged and swallowed, so the cleanup below still runs.
            try {
                new MVDefaultSender(handle.getUserCode(), "导入结果通知", sb.toString()).send(handle, "99900101");
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }
            // On failure, importAfter receives an empty DataSet whose head carries only the start
            // and end times.
            data = new DataSet();
            data.head().setValue("startTime", startTime);
            data.head().setValue("endTime", endTime);
            // Process is set to WriteFail only when it is not already WriteFail, which avoids a
            // redundant post.
            if (importFileEntity != null && importFileEntity.getProcess_() != ImportFileEntity.ProcessEnum.WriteFail) {
                importFileEntity.setProcess_(ImportFileEntity.ProcessEnum.WriteFail);
                importFileEntity.post();
            }
            try {
                this.impl.importAfter(handle, data, importFileEntity, new ResultMessage(false, e.getMessage()));
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }

            // The progress key is removed before returning, so no stale progress stays in Redis.
            Redis.delete(key);

            return;
        }

        // The row count is taken before any import. It serves as the denominator of the progress
        // text and as the effective rows in the record.
        int effectiveRows = data.size();
        // Atomic counters are used because several pool threads update them at the same time.
        AtomicInteger sucNum = new AtomicInteger(0);
        AtomicInteger index = new AtomicInteger(0);

        while (data.fetch()) {
            // The current row is captured before submitting, because fetch moves the cursor while
            // earlier tasks may still be waiting in the pool.
            DataRow current = data.current();
            items.add(pool.submit(() -> {
                try {
                    // Progress is written before this row runs, so it shows rows already finished:
                    // "3/10" while a fourth row starts.
                    Redis.setValue(key, String.format("%d/%d", index.get(), effectiveRows), RedisRecord.TIMEOUT);
                    ImportFileLock lock = new ImportFileLock(current);
                    ImportResult result = null;
                    // If another import holds the lock for identical row values, the row is
                    // recorded as failed with a message instead of being imported. unlock sits in
                    // finally, so an exception from importExecute still releases the key.
                    if (lock.lock()) {
                        try {
                            result = this.impl.importExecute(handle, current);
                        } finally {
                            lock.unlock();
                        }
                    } else {
                        result = ImportResult.fail("该数据在正在其他文件导入中");
                    }
                    // 更新指定fild_id的导入状态
                    MysqlQuery upQuery = new MysqlQuery(handle);
                    upQuery.add("select * from %s", "t_import_temp");
                    upQuery.addWhere().eq("corp_no_", current.getString("corp_no_")).eq("file_id_", fileId).eq("it_", current.getInt("it_")).build();
                    upQuery.open();
                    upQuery.edit();
                    upQuery.setValue("status_", result.message());
                    upQuery.setValue("tid_", result.tid());
                    upQuery.setValue("row_status_", result.status().ordinal());
                    upQuery.setValue("proceeded_", true);
                    upQuery.post();
                    // Only a true result counts as a success. index counts every row that reaches
                    // this point, whether it failed or succeeded.
                    if (result.result()) {
                        sucNum.incrementAndGet();
                    }
                    index.incrementAndGet();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }));
        }

        // shutdown accepts no further tasks but lets rows already queued finish.
        pool.shutdown();

        // The loop polls without pausing until removeIf has dropped every finished future.
        while (true) {
            // 等待所有子线程全部执行完毕
            if (items.size() == 0) {
                Datetime endTime = new Datetime();

                try {
                    // The success total is recounted from t_import_temp for the whole file, so it
                    // includes rows that succeeded in earlier runs. sucNum, by contrast, counts
                    // this run only.
                    MysqlQuery query = new MysqlQuery(form);
                    query.add("select count(*) total_ from %s", "t_import_temp");
                    query.addWhere().eq("corp_no_", form.getCorpNo()).eq("file_id_", fileId).eq("row_status_", ImportResult.ImportRowStatusEnum.成功.ordinal()).build();
                    query.open();

                    if (importFileEntity.getProcess_() != ImportFileEntity.ProcessEnum.Writed) {
                        importFileEntity.setProcess_(ImportFileEntity.ProcessEnum.Writed);
                    }
                    importFileEntity.setImport_total_row_(query.getInt("total_"));
                    importFileEntity.post();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                // 写入成功之后，发送写入日志信息，并通知后续处理
                data.first();
                try {
                    this.impl.importAfter(handle, data, importFileEntity, new ResultMessage(true, "导入成功"));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                // 删除 Redis 中记录的 导入进度
                Redis.delete(key);
                // Unlike the failure branch, the file id here comes from importFileEntity, and the
                // effective and successful row counts are this run's values.
                EntityOne.open(handle, ImportFileRecordEntity.class, where -> where.eq("menu_code_", entity.getTemplateCode()).eq("file_id_", importFileEntity.getUID_()).eq("start_time_", startTime))
                        // 没有，则新增记录
                        .orElseInsert(item -> {
                            item.setMenu_code_(entity.getTemplateCode());
                            item.setFile_id_(fileId);
                            item.setFile_name_(importFileEntity.getFile_name_());
                            item.setStart_time_(startTime);
                            item.setEnd_time_(endTime);
                            item.setEffective_rows_(effectiveRows);
                            item.setSuc_rows_(sucNum.get());
                            item.setResult_("导入成功");
                        });

                // 发送写入结果消息
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("菜单:<a href='%s.detail?fileId=%d'>%s</a><br/>", importFileEntity.getMenu_code_(), importFileEntity.getUID_(), importFileEntity.getMenu_code_()));
                sb.append(String.format("文件名:<a href='%s'>%s</a><br/>", importFileEntity.getUrl_(), importFileEntity.getFile_name_()));
                sb.append(String.format("本次写入有效数据行数:%d<br/>", effectiveRows));
                sb.append(String.format("本次成功写入数据行:%d<br/>", sucNum.get()));
                sb.append(String.format("导入结果:%s<br/>", "导入成功"));
                sb.append(String.format("导入开始时间:%s<br/>", startTime));
                sb.append(String.format("导入结束时间:%s", endTime));
                try {
                    new MVDefaultSender(handle.getUserCode(), "导入结果通知", sb.toString()).send(handle, "99900101");
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                break;
            }
            // 如果任务执行完毕则移除掉该线程
            items.removeIf(Future::isDone);
        }
    }

    /**
     * 读取上传文件，将文件转换成 DataSet
     *
     * @return 批次的临时数据
     */
    public DataSet readFile() throws Exception {
        //1. 查询文件表
        ImportFileEntity file = EntityOne.open(handle, ImportFileEntity.class, where -> where.eq("UID_", fileId))
                .getElseThrow(() -> new DataQueryException("fileId %s 找不到", fileId));

        //2. 查询模板编码
        String schema_code_ = file.getSchema_code_();

        //3. 查询映射配置表, 不存在时，自动加入默认的配置
        EntityOne<ImportSchemaHeadEntity> head = EntityOne.open(handle, ImportSchemaHeadEntity.class, entity.getTemplateCode(), schema_code_);
        // A missing schema head is inserted with only the menu and schema codes, so its start and
        // end rows take the entity's defaults.
        ImportSchemaHeadEntity headEntity = head.orElseInsert(item -> {
            item.setMenu_code_(entity.getTemplateCode());
            item.setSchema_code_(schema_code_);
        });
        int schemaId = headEntity.getUID_();
        int startRow = headEntity.getStart_row_();
        int endRow = headEntity.getEnd_row_();

        // 查询表头对应配置
        MysqlQuery body = new MysqlQuery(handle);
        body.add("select * from %s", "t_import_schema_body");
        body.addWhere().eq("corp_no_", form.getCorpNo()).eq("menu_code_", entity.getTemplateCode()).eq("schema_id_", schemaId).build();
        body.open();
        // A schema with no configured columns stops the import with a message asking the user to
        // configure them.
        if (body.eof()) {
            throw new WorkingException("未配置栏位,请配置后进行导入");
        }
        //4. 先得到所有的字段列，然后根据字段列得到数据集
        StringBuilder sb = new StringBuilder();
        // The key columns come first so that each row can later be matched back to its staging
        // record by corp_no_, file_id_ and it_.
        sb.append("select corp_no_,file_id_,it_,");
        while (body.fetch()) {
            if (!Utils.isEmpty(body.getString("column_"))) {
                // Each mapped staging column is read under its target field code, using the
                // configured default when the value is NULL. For example, column B with default 0
                // for field qty gives ifnull(`B`,'0') as `qty`.
                sb.append(String.format("ifnull(`%s`,'%s') as `%s`", quoteIdentifier(body.getString("column_")), quoteLiteral(body.getString("default_")), quoteIdentifier(body.getString("field_code_"))));
                sb.append(",");
            }
        }
        // Drops the trailing comma. If every column_ was empty, it drops the comma after it_
        // instead.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(String.format(" from %s", "t_import_temp"));
        // The same query object is reused: the mapping SQL is cleared before the data SQL is
        // added.
        body.clear();
        body.add(sb.toString());
        // Rows whose it_ is below start_row_ are skipped.
        SqlWhere where = body.addWhere().eq("corp_no_", form.getCorpNo()).eq("file_id_", fileId).gte("it_", startRow);
        // In relevance mode, rows not yet written or previously failed are read again; otherwise
        // only rows never processed are read.
        if (relevance) {
            where.in("row_status_", List.of(ImportResult.ImportRowStatusEnum.未写入.ordinal(), ImportResult.ImportRowStatusEnum.失败.ordinal()));
        } else {
            where.eq("proceeded_", 0);
        }
        // An end row of -1 leaves the range open at the top.
        if (endRow != -1) {
            where.lte("it_", endRow);
        }
        where.build();
        return body.openReadonly();
    }

    private static String quoteIdentifier(String name) {
        // Doubles backticks so that the name cannot close the surrounding identifier quote; null
        // becomes empty.
        return name == null ? "" : name.replace("`", "``");
    }

    private static String quoteLiteral(String value) {
        // Escapes backslashes first, then doubles single quotes, so the default stays one MySQL
        // string literal; null becomes empty.
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
    }
}
