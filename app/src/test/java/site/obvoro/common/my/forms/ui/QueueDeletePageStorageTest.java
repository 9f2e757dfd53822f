package site.obvoro.common.my.forms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.tool.JsonTool;
import site.obvoro.StartApp;
import site.obvoro.common.admin.config.MongoTable;

/** A pager's stored pages are deleted by the queue (an hour after they are appended), those of other pagers kept. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QueueDeletePageStorageTest {

    @Autowired
    private QueueDeletePageStorage queue;

    @Test
    void theStoredPagesOfAPagerAreDeleted() throws Exception {
        MongoCollection<Document> pages = MongoConfig.getDatabase().getCollection(MongoTable.getPageStorage());
        String storage = "T" + System.nanoTime();
        String other = storage + "b";
        pages.insertOne(new Document("storage_id_", storage).append("page_", 1));
        pages.insertOne(new Document("storage_id_", storage).append("page_", 2));
        pages.insertOne(new Document("storage_id_", other).append("page_", 1));

        // appended, the message waits an hour (getSleep) before it is consumed: consumed here as it will be
        assertTrue(queue.consume(JsonTool.toJson(new QueueDeletePageStorage.DeletePageStorageData(storage)), false));
        assertEquals(0, pages.countDocuments(Filters.eq("storage_id_", storage)));
        assertEquals(1, pages.countDocuments(Filters.eq("storage_id_", other)));
    }
}
