/*
 * Queue handler that deletes every document in the Mongo page-storage collection whose storage_id_
 * equals the message's storage id. ScrollMutiPage enqueues one message after saving its last row.
 * Messages without a storage id fail validation.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import org.bson.Document;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;

@Description("分页器缓存清理队列")
@Component
public class QueueDeletePageStorage extends AbstractObjectQueue<QueueDeletePageStorage.DeletePageStorageData> {

    public int getSleep() {
        // Returns 3600, i.e. 60 times 60.
        return 60 * 60;
    }

    @Override
    public Class<DeletePageStorageData> getClazz() {
        return DeletePageStorageData.class;
    }

    @Override
    public boolean execute(IHandle handle, DeletePageStorageData data, MessageProps prop) {
        com.mongodb.client.MongoDatabase db = MongoConfig.getDatabase();
        MongoCollection<Document> collection = db.getCollection(MongoTable.getPageStorage()); // 要删除的表
        // Deletes the header document with rec_no_ 0 together with all row documents, since they
        // share one storage id.
        collection.deleteMany(Filters.eq("storage_id_", data.storageId)); // 符合条件的行的条件
        // Reports success whether or not any documents matched.
        return true;
    }

    public static class DeletePageStorageData extends CustomMessageData {
        private String storageId;

        /**
         * This constructor leaves storageId null, which validate rejects.
         */
        public DeletePageStorageData(){}
        public DeletePageStorageData(String storage) {
            this.storageId = storage;
        }

        @Override
        public boolean validate() {
            // Empty storage ids are rejected before the parent's own checks run.
            if (Utils.isEmpty(storageId)) {
                return false;
            }
            return super.validate();
        }
    }
}
