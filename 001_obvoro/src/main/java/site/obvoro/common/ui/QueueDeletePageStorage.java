/*
 * A queue job that deletes cached pager rows from MongoDB. Each message carries a storage id, and
 * execute removes every page-storage document whose storage_id_ matches it. The constructor
 * selects the Sqlmq service and sets the show time one hour after this queue object is created, so
 * messages appended through it are scheduled for that time.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;

import org.bson.Document;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.MongoTable;

@Component
@Description("分页器缓存清理队列")
public class QueueDeletePageStorage extends AbstractObjectQueue<QueueDeletePageStorage.DeletePageStorageData> {

    public QueueDeletePageStorage() {
        super();
        setService(QueueServiceEnum.Sqlmq);
        // 一小时后执行
        setShowTime(new Datetime().inc(Datetime.DateType.Hour, 1));
    }

    @Override
    public Class<DeletePageStorageData> getClazz() {
        return DeletePageStorageData.class;
    }

    @Override
    public boolean execute(IHandle handle, DeletePageStorageData data) {
        MongoDatabase mongo = MongoConfig.getDatabase();
        MongoCollection<Document> collection = mongo.getCollection(MongoTable.getPageStorage());
        // 删除缓存
        collection.deleteMany(Filters.eq("storage_id_", data.storageId));
        // Reports success even when no documents matched.
        return true;
    }

    public static class DeletePageStorageData extends CustomMessageData {
        private final String storageId;

        public DeletePageStorageData(String storage) {
            this.storageId = storage;
        }

        @Override
        public boolean validate() {
            // A null or empty storage id makes the message invalid. Otherwise the base validation
            // decides.
            if (Utils.isEmpty(this.storageId)) {
                return false;
            }
            return super.validate();
        }
    }
}
