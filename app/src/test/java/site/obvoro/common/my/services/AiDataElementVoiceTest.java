/*
 * Calls the card service locally with two supplier rows, then checks the answer text, the stored
 * WAV file in the Mongo file store, and that a repeated call gives the same path. A second test
 * makes the text too long to synthesize and expects the text without any path.
 */
package site.obvoro.common.my.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** A data card read aloud: the text goes to the speech service, the finished audio is kept in the file store. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AiDataElementVoiceTest {

    /**
     * Row one is the largest amount and row two the smallest. The service result's dataOut is
     * returned.
     */
    private static DataSet readAloud(String maxSupplier, String minSupplier) throws Exception {
        DataSet data = new DataSet();
        data.append().setValue("key", maxSupplier).setValue("value", 900.4);
        data.append().setValue("key", minSupplier).setValue("value", 100);
        return new ServiceSign("AiCardAPAmountTop.getElementTextAndAudio").callLocal(SignedIn.handle(), data).dataOut();
    }

    @Test
    void theAudioOfACardIsStoredAndReusedForTheSameText() throws Exception {
        String max = "T" + System.nanoTime(), min = "T" + System.nanoTime();
        DataSet first = readAloud(max, min);
        assertTrue(first.state() > 0, first.message());
        // The amount 900.4 appears as 900 in the answer, so the value is shown as a whole number.
        assertTrue(first.getString("answer_").contains("应付账款最多为" + max + "(900元)"), first.getString("answer_"));
        String path = first.getString("path");
        // The store name is the part of the returned path from the firm's "/ai/" folder onward,
        // without the leading slash.
        String file = path.substring(path.indexOf("/" + SignedIn.CORP + "/ai/") + 1);
        assertTrue(file.endsWith(".wav") && MongoOSS.exist(file), path);
        // the text spoken: a WAV of more than a second (16-bit mono at its rate), not silence
        byte[] audio;
        try (InputStream in = MongoOSS.download(file)) {
            audio = in.readAllBytes();
        }
        // Bytes 24–27 of a standard WAV header hold the sample rate, little-endian.
        int rate = ByteBuffer.wrap(audio, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        assertEquals("RIFF", new String(audio, 0, 4, StandardCharsets.US_ASCII));
        // A 44-byte header plus two bytes per sample is one second of 16-bit mono. At 16000 Hz the
        // file must be longer than 32044 bytes.
        assertTrue(audio.length > 44 + 2 * rate, audio.length + " bytes at " + rate);
        assertTrue(IntStream.range(44, audio.length).anyMatch(i -> audio[i] != 0));
        // The same text gives back the same path.
        assertEquals(path, readAloud(max, min).getString("path"));
    }

    @Test
    void aFailedSynthesisGivesTheTextWithTheTimeOutMessageAndNoAudio() throws Exception {
        String min = "T" + System.nanoTime();
        // A 100001-character supplier name makes synthesis time out.
        DataSet out = readAloud("T" + "长".repeat(100001), min);
        assertEquals("音频转换失败，转换超时", out.message());
        assertTrue(out.getString("answer_").endsWith("最少为" + min + "(100元)"));
        // The answer is still returned, but the path field is not present at all.
        assertFalse(out.fields().exists("path"));
    }
}
