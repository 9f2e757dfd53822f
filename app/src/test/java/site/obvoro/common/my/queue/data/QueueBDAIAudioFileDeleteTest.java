package site.obvoro.common.my.queue.data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.tool.JsonTool;
import site.obvoro.StartApp;

/** A voice file of the AI desk is deleted by the queue (half an hour after it is appended); a second delete is done too. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QueueBDAIAudioFileDeleteTest {

    @Autowired
    private QueueBDAIAudioFileDelete queue;

    @Test
    void theVoiceFileIsDeleted() {
        String file = "T" + System.nanoTime() + ".mp3";
        MongoOSS.upload(file, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), Map.of());
        assertTrue(MongoOSS.exist(file));
        QueueBDAIAudioFileDeleteData data = new QueueBDAIAudioFileDeleteData();
        data.setFileName(file);
        String message = JsonTool.toJson(data);
        assertTrue(queue.consume(message, false));
        assertFalse(MongoOSS.exist(file));
        assertTrue(queue.consume(message, false));
    }
}
