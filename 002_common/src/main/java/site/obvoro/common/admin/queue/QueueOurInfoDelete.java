/*
 * Queue handler that erases all data of a corporation whose status is stopped. It deletes matching
 * documents from every MongoDB collection and matching rows from every MySQL base table that has a
 * corporation column, then drops the corporation from the OurInfoList cache. CorpNos in
 * FILTER_CORP_SET, unknown corpNos and corporations not in the stopped state are left alone. All
 * deletes are queued as futures on one single-thread executor, and the method waits for all of
 * them before clearing the cache.
 */
package site.obvoro.common.admin.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import com.mongodb.client.MongoIterable;
import com.mongodb.client.model.Filters;
import com.mongodb.client.result.DeleteResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bson.conversions.Bson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;

/**
 * 清理停止使用的帐套数据
 */
@Component
public class QueueOurInfoDelete extends AbstractObjectQueue<QueueOurInfoDelete.OurInfoDeleteQueueData> {
    @Autowired
    private OurInfoList ourInfoList;
    /**
     * Corporation numbers that are never cleaned; the set is public and mutable, so other code can
     * read or change it.
     */
    public static final Set<String> FILTER_CORP_SET = new HashSet<>();
    private static final Logger log = LoggerFactory.getLogger(QueueOurInfoDelete.class);

    static {
        FILTER_CORP_SET.add("000000");
        FILTER_CORP_SET.add("911001");
        FILTER_CORP_SET.add("999999");
        FILTER_CORP_SET.add("222018");
        FILTER_CORP_SET.add("222002");
    }
    @Override
    public Class<OurInfoDeleteQueueData> getClazz() {
        return OurInfoDeleteQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, OurInfoDeleteQueueData entity, MessageProps props) {
        String corpNo = entity.getCorpNo();
        if (FILTER_CORP_SET.contains(corpNo)) {
            return true;
        }
        // Empty when the cache holds no such corporation, in which case nothing is deleted.
        Optional<OurInfoEntity> optionalOurInfo = ourInfoList.get(corpNo);
        if (optionalOurInfo.isEmpty()) {
            return true;
        }
        OurInfoEntity ourInfo = optionalOurInfo.get();

        Integer status = ourInfo.getStatus_();
        // Compared with the ordinal of 停止使用, so any other status skips cleaning; a null status
        // would throw on unboxing.
        if (status != OurInfoEntity.CorpStatus.停止使用.ordinal()) {
            return true;
        }

        Datetime now = new Datetime();
        if (now.subtract(Datetime.DateType.Day, ourInfo.getAppDate_()) > 30) {
            return true;
        }

        List<CompletableFuture<Void>> tasks = new ArrayList<>();

        // mongodb
        MongoIterable<String> collectionNames = MongoConfig.getDatabase().listCollectionNames();
        // Collections spell the corporation key differently, so a document matching any of the
        // three spellings is removed.
        Bson find = Filters.or(Filters.eq("corpNo_", corpNo), Filters.eq("corp_no_", corpNo), Filters.eq("CorpNo_", corpNo));

        // With a single thread, the Mongo and MySQL deletes run one after another in submission
        // order and never at the same time.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            for (String collectionName : collectionNames) {
                tasks.add(CompletableFuture.runAsync(() -> {
                    DeleteResult result = MongoConfig.getDatabase().getCollection(collectionName).deleteMany(find);
                    if (result.getDeletedCount() > 0) {
                        log.info("[MongoDB] 帐套 {} 已清理 {} 集合 {} 条数据", corpNo, collectionName, result.getDeletedCount());
                    }
                }, executor).whenComplete((result, throwable) -> {
                    // whenComplete only logs the error; the returned future still fails, so allOf
                    // below sees it.
                    if (throwable != null) {
                        log.error(throwable.getMessage(), throwable);
                    }
                }));
            }

            // mysql
            MysqlQuery queryTables = new MysqlQuery(handle);
            queryTables.add("select * from information_schema.TABLES");
            // Only base tables are listed, so views are never targeted.
            queryTables.addWhere().eq("TABLE_TYPE", "BASE TABLE").build();
            queryTables.openReadonly();
            while (queryTables.fetch()) {
                String tableSchema = queryTables.getString("TABLE_SCHEMA");
                String tableName = queryTables.getString("TABLE_NAME");
                String tableComment = queryTables.getString("TABLE_COMMENT");

                tasks.add(CompletableFuture.runAsync(() -> {
                    MysqlQuery columnQuery = new MysqlQuery(handle);
                    columnQuery.add("select COLUMN_NAME from information_schema.COLUMNS");
                    // Looks for a corp_no_ or CorpNo_ column in this table; the first row found
                    // names the column used in the delete.
                    columnQuery.addWhere().eq("TABLE_SCHEMA", tableSchema).eq("TABLE_NAME", tableName)
                            .AND().eq("COLUMN_NAME", "corp_no_").or().eq("COLUMN_NAME", "CorpNo_").build();
                    columnQuery.openReadonly();
                    if (columnQuery.eof()) {
                        log.debug("{} {}.{} 表未匹配到 帐套 字段", tableComment, tableSchema, tableName);
                        return;
                    }

                    String columnName = columnQuery.getString("COLUMN_NAME");
                    log.info("[MySql] 开始清理帐套：{}，{} {}.{} 表中的数据", corpNo, tableComment, tableSchema, tableName);

                    // 转义帐套编号中的引号与反斜杠，防止 SQL 注入
                    String safeCorpNo = corpNo.replace("\\", "\\\\").replace("'", "''");
                    BatchScript script = new BatchScript(handle);
                    // Schema, table and column names come from information_schema and are wrapped
                    // in backticks; the corp value is inserted as a literal, e.g. O'K becomes 'O''K'.
                    script.add("delete from `%s`.`%s` where %s = '%s'", tableSchema, tableName, columnName, safeCorpNo);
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
            // Blocks until every task has finished; if any task failed, get throws
            // ExecutionException, the error is logged and the cache entry is kept.
            CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new)).get();
        } catch (InterruptedException | ExecutionException e) {
            log.error("清理数据失败: {}", e.getMessage());
            return true;
        }

        log.info("帐套 {} 数据清理完成", corpNo);

        // Reached only when every delete succeeded, so the cache entry is removed only after its
        // data is gone.
        ourInfoList.flush(corpNo);

        return true;
    }

    /**
     * Message type for this queue; the no-argument constructor lets an instance be created before
     * corpNo is set.
     */
    public static class OurInfoDeleteQueueData extends CustomMessageData {
        private String corpNo;

        public OurInfoDeleteQueueData() {

        }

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
