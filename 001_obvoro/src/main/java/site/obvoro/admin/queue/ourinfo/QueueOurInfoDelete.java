/*
 * Deletes every stored record of one corp number once that corp is marked 停止使用 and its AppDate_ is
 * recent, then calls the OurInfoList flush for it. execute first runs a chain of early exits
 * (filter set, cache lookup, status, age). It then queues one Mongo delete per collection and one
 * MySQL delete per base table that has a corp column, all on a single-thread executor. It waits
 * for all of them before flushing. Every path returns true.
 */
package site.obvoro.admin.queue.ourinfo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;

@Component
public class QueueOurInfoDelete extends AbstractObjectQueue<QueueOurInfoDelete.OurInfoDeleteQueueData> {
    /**
     * Corp numbers that execute skips at once, before any cache lookup or deletion; the set is
     * public and static, so other code can read or change it.
     */
    public static final Set<String> FILTER_CORP_SET = new HashSet<>();
    private static final Logger log = LoggerFactory.getLogger(QueueOurInfoDelete.class);

    static {
        FILTER_CORP_SET.add("000000");
        FILTER_CORP_SET.add("128128");
        FILTER_CORP_SET.add("911001");
        FILTER_CORP_SET.add("999999");
        FILTER_CORP_SET.add("222018");
        FILTER_CORP_SET.add("222002");
        FILTER_CORP_SET.add("131001");
    }

    /**
     * Names the payload class this queue works with, which is the nested OurInfoDeleteQueueData.
     */
    @Override
    public Class<OurInfoDeleteQueueData> getClazz() {
        return OurInfoDeleteQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, OurInfoDeleteQueueData entity) {
        var corpNo = entity.getCorpNo();
        if (FILTER_CORP_SET.contains(corpNo)) {
            return true;
        }

        // An empty Optional means OurInfoList has no entry for this corp, so there is nothing to
        // check and nothing is deleted.
        var optionalOurInfo = OurInfoList.get(corpNo);
        if (optionalOurInfo.isEmpty()) {
            return true;
        }
        var ourInfo = optionalOurInfo.get();
        var status = ourInfo.getStatus_();
        // The status is held as an int and compared with the enum's ordinal, so the order of the
        // CorpStatus constants decides the match.
        if (status != OurInfoEntity.CorpStatus.停止使用.ordinal()) {
            return true;
        }

        // 仅处理 AppDate_ 在 30 天以内的帐套
        var now = new Datetime();
        // For example, an AppDate_ 10 days ago gives 10, which is not over 30, so cleanup goes
        // ahead; 31 days gives 31 and the corp is skipped.
        if (now.subtract(Datetime.DateType.Day, ourInfo.getAppDate_()) > 30) {
            return true;
        }

        List<CompletableFuture<Void>> tasks = new ArrayList<>();

        // Lists every collection in the configured Mongo database; each task below fetches its own
        // collection by name.
        var collectionNames = MongoConfig.getDatabase().listCollectionNames();
        // A document matches if any one of the three corp-field spellings equals corpNo.
        var find = Filters.or(Filters.eq("corpNo_", corpNo), Filters.eq("corp_no_", corpNo),
                Filters.eq("CorpNo_", corpNo));

        // A single worker thread runs the tasks one at a time in submission order: all Mongo
        // deletes first, then the MySQL ones in table fetch order.
        var executor = Executors.newSingleThreadExecutor();

        try {
            for (var collectionName : collectionNames) {
                tasks.add(CompletableFuture.runAsync(() -> {
                    var result = MongoConfig.getDatabase().getCollection(collectionName).deleteMany(find);
                    if (result.getDeletedCount() > 0) {
                        log.info("[MongoDB] 帐套 {} 已清理 {} 集合 {} 条数据", corpNo, collectionName, result.getDeletedCount());
                    }
                }, executor).whenComplete((result, throwable) -> {
                    if (throwable != null) {
                        log.error(throwable.getMessage(), throwable);
                    }
                }));
            }

            // Reads base tables from every schema this connection can see; views are left out by
            // the TABLE_TYPE filter.
            var queryTables = new MysqlQuery(handle);
            queryTables.add("select * from information_schema.TABLES");
            queryTables.addWhere().eq("TABLE_TYPE", "BASE TABLE").build();
            queryTables.openReadonly();

            while (queryTables.fetch()) {
                // Schema, name and comment are copied into locals before the task is queued,
                // because queryTables moves to the next row before the task runs.
                String tableSchema = queryTables.getString("TABLE_SCHEMA");
                String tableName = queryTables.getString("TABLE_NAME");
                String tableComment = queryTables.getString("TABLE_COMMENT");
                tasks.add(CompletableFuture.runAsync(() -> {
                    // Each task opens its own query instead of sharing queryTables.
                    var query2 = new MysqlQuery(handle);
                    query2.add("select COLUMN_NAME from information_schema.COLUMNS");
                    query2.addWhere().eq("TABLE_SCHEMA", tableSchema).eq("TABLE_NAME", tableName).AND()
                            .eq("COLUMN_NAME", "corp_no_").or().eq("COLUMN_NAME", "CorpNo_").build();
                    query2.openReadonly();
                    // No row means the table has neither corp_no_ nor CorpNo_, so the task returns
                    // without deleting.
                    if (query2.eof()) {
                        log.debug("{} {}.{} 表未匹配到 帐套 字段", tableComment, tableSchema, tableName);
                        return;
                    }
                    String columnName = query2.getString("COLUMN_NAME");
                    log.info("[MySql] 开始清理帐套：{}，{} {}.{} 表中的数据", corpNo, tableComment, tableSchema, tableName);

                    var script = new BatchScript(handle);
                    // Deletes the rows whose matched column equals corpNo, with schema and table
                    // names in backticks.
                    script.add("delete from `%s`.`%s` where %s = '%s'", tableSchema, tableName, columnName, corpNo);
                    script.exec();
                }, executor).whenComplete((result, throwable) -> {
                    if (throwable != null) {
                        log.error(throwable.getMessage(), throwable);
                    }
                }));
            }
        } finally {
            // Tasks already submitted still run; the executor takes no more.
            executor.shutdown();
        }

        try {
            // Waits for every submitted Mongo and MySQL task before the cache is flushed.
            CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new)).get();
        } catch (InterruptedException | ExecutionException e) {
            // If any task failed, allOf fails with an ExecutionException once all tasks finish;
            // the method logs it and returns before the flush.
            log.error("清理数据失败: {}", e.getMessage());
            return true;
        }
        
        log.info("帐套 {} 数据清理完成", corpNo);
        // Reached only after every Mongo and MySQL task has completed normally.
        OurInfoList.build().flush(corpNo);
        return true;
    }

    /**
     * Queue message carrying one corp number; validate rejects it when that number is empty.
     */
    public static class OurInfoDeleteQueueData extends CustomMessageData {
        private String corpNo;

        public OurInfoDeleteQueueData(String corpNo) {
            this.corpNo = corpNo;
        }

        public String getCorpNo() {
            return corpNo;
        }

        public void setCorpNo(String corpNo) {
            this.corpNo = corpNo;
        }

        @Override
        public boolean validate() {
            return !Utils.isEmpty(corpNo);
        }
    }
}
