/*
 * Runs the speed transcription client against the product's config manager. It submits 3200 zero
 * bytes under a unique ".wav" name and waits with awaitDone, given 5000 and 100. The finished
 * result is expected to carry the same task id, the 处理完成 status value and a non-null "text" node.
 */
package site.obvoro.common.api.xunfei.transcription.speed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import site.obvoro.StartApp;
import site.obvoro.common.admin.config.MyConfig;

/** The speed transcription client: a speech file is uploaded, a task made and waited for until it is done. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SpeedTranscriptionApiTest {

    @Test
    void aSpeechFileComesBackAsAFinishedTaskWithItsText() throws Exception {
        var api = new SpeedTranscriptionApi(MyConfig.product().configManager());
        String taskId = api.submitTask(new ByteArrayInputStream(new byte[3200]), "T" + System.nanoTime() + ".wav");
        // awaitDone returns an Optional, and orElseThrow turns an empty one into a test failure.
        SpeedTranscriptionResult result = api.awaitDone(taskId, 5000, 100).orElseThrow();
        assertEquals(taskId, result.getTask_id());
        assertEquals(OpenReq.TaskStatus.处理完成.getValue(), result.getTask_status());
        assertTrue(result.getResult().hasNonNull("text"), String.valueOf(result.getResult()));
    }
}
