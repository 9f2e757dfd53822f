package site.obvoro.common.api.xunfei.transcription.speed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import site.obvoro.StartApp;
import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.my.config.OpenAIConfigManager;
import site.obvoro.common.my.config.XunFeiConfig;

/** The speed transcription client: a speech file is uploaded, a task made and waited for until it is done. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SpeedTranscriptionApiTest {

    @Test
    void aSpeechFileComesBackAsAFinishedTaskWithItsText() throws Exception {
        var api = new SpeedTranscriptionApi(MyConfig.product().configManager());
        String taskId = api.submitTask(new ByteArrayInputStream(new byte[3200]), "T" + System.nanoTime() + ".wav");
        SpeedTranscriptionResult result = api.awaitDone(taskId, 5000, 100).orElseThrow();
        assertEquals(taskId, result.getTask_id());
        assertEquals(OpenReq.TaskStatus.处理完成.getValue(), result.getTask_status());
        assertTrue(result.getResult().hasNonNull("text"), String.valueOf(result.getResult()));
    }

    @Test
    void aWrongSecretIsRefusedAtTheUpload() throws Exception {
        XunFeiConfig account = MyConfig.product().configManager().getXunFeiConfig();
        var api = new SpeedTranscriptionApi(new OpenAIConfigManager()
                .setXunFeiConfig(new XunFeiConfig(account.appId(), "T" + System.nanoTime(), account.apiKey())));
        IOException e = assertThrows(IOException.class,
                () -> api.submitTask(new ByteArrayInputStream(new byte[3200]), "T.wav"));
        assertTrue(e.getMessage().startsWith("/upload answered 401"), e.getMessage());
    }
}
