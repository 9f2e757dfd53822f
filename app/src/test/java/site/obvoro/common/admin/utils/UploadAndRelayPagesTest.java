/*
 * Spring Boot tests on a random port that drive the bill attachment pages, file upload, file
 * download and the MQTT relay form over TestRestTemplate, signed in through the SignedIn helpers.
 * Each test builds a bill number from System.nanoTime, so files left by earlier runs are not
 * listed under it. The private upload helper posts a one-file multipart form to a form's ".upload"
 * action. The listing and complaint-download tests call it first and then read the page. The
 * download-count test calls MyOss directly and reads both counters back from the Mongo
 * collections.
 */
package site.obvoro.common.admin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.types.ObjectId;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.mongodb.client.model.Filters;

import cn.cerc.db.mongo.MongoConfig;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.my.services.MyOss;

/** The attachments of a bill (pages, upload, download count) and the MQTT relay page. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UploadAndRelayPagesTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void theAttachmentPagesShowTheUploadAndTheFilesOfABill() throws Exception {
        // Both forms are expected to render the same headings for a bill that has no files yet.
        // The page body is passed as the failure message, so an error page shows up in the report.
        for (String form : new String[] { "FrmUploadFile", "FrmUploadAnnex" }) {
            ResponseEntity<String> page = SignedIn.page(http, form + "?tbNo=BC" + System.nanoTime() + "&status=0");
            assertEquals(200, page.getStatusCode().value(), form + ": " + page.getBody());
            assertTrue(page.getBody().contains("附档管理"), form);
            assertTrue(page.getBody().contains("文件大小"), form);
        }
    }

    @Test
    void theRelayPublishesThePayloadOfASignedInUserAlone() throws Exception {
        String topic = "obvoro/test/" + System.nanoTime();
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "t" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        try {
            // Subscribing before either page call is what lets the listener see the relay's
            // publish.
            client.subscribe(topic, 2, (t, message) -> received.offer(new String(message.getPayload(), StandardCharsets.UTF_8)));
            // This unsigned request comes first, with payload "guest". If it were published, it
            // would take the queue's only slot, and the poll below would return "guest" instead of
            // "hello". The test therefore expects a caller who is not signed in to publish
            // nothing.
            http.getForEntity("/forms/FrmMqttRepeater?topic={t}&payload={p}", String.class, topic, "guest");
            ResponseEntity<String> page = SignedIn.page(http, "FrmMqttRepeater?topic=" + topic + "&payload=hello");
            assertTrue(page.getBody().contains("转发成功"), page.getBody());
            assertEquals("hello", received.poll(5, TimeUnit.SECONDS));
        } finally {
            client.disconnect();
            client.close();
        }
        // With the client gone, a request without a topic is expected to be refused with this
        // message.
        assertTrue(SignedIn.page(http, "FrmMqttRepeater?payload=x").getBody().contains("topic 不允许为空"));
    }

    private void upload(String form, String tbNo) throws Exception {
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add("tbNo", tbNo);
        body.add("status", "0");
        // A ByteArrayResource returns null from getFilename, so the subclass supplies a name. That
        // name lets the multipart part be sent as a file named "price.csv".
        body.add("file1", new ByteArrayResource("a,b".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return "price.csv";
            }
        });
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        // The response is ignored, and the token goes in the sid parameter. The tests that call
        // this helper judge the upload by reading the page afterwards.
        http.postForEntity("/forms/" + form + ".upload?sid=" + SignedIn.token(), new HttpEntity<>(body, headers), String.class);
    }

    @Test
    void anUploadedAttachmentIsListedUnderItsBill() throws Exception {
        String tbNo = "BC" + System.nanoTime();
        upload("FrmUploadFile", tbNo);
        ResponseEntity<String> page = SignedIn.page(http, "FrmUploadFile?tbNo=" + tbNo + "&status=0");
        // The stored name is expected to end in "-price.csv", which means the original name is
        // kept after a prefix.
        assertTrue(page.getBody().contains("-price.csv"), page.getBody());
        assertTrue(page.getBody().contains("附件上传成功！"));
    }

    @Test
    void anAttachmentOfAComplaintIsDownloadedThroughTheComplaintForm() throws Exception {
        String tbNo = "KS" + System.nanoTime();
        upload("FrmTranKS", tbNo);
        String page = SignedIn.body(http, "FrmTranKS.uploadFile?tbNo=" + tbNo + "&status=0");
        // The href is HTML-encoded, so the captured link has "&amp;" turned back into "&" before
        // it is requested.
        Matcher link = Pattern.compile("href=\"(FrmTranKS\\.download\\?[^\"]+)\"").matcher(page);
        assertTrue(link.find(), page);
        assertEquals("a,b", SignedIn.body(http, link.group(1).replace("&amp;", "&")));
    }

    @Test
    void aDownloadOfAnAttachmentIsCountedOnTheFileAndOnItsLink() throws Exception {
        MyOss oss = new MyOss(SignedIn.handle());
        // The three bytes are declared as size 3. orElseThrow fails the test if no file id comes
        // back.
        String fileId = oss.upload("T" + System.nanoTime() + ".txt", new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8)), 3L)
                .orElseThrow();
        String key0 = "BC" + System.nanoTime();
        // Links the new file under key0 so that the download call below has a link record to count
        // on.
        assertTrue(oss.appendLink(fileId, key0, null));

        // One call is expected to leave both counters at exactly 1: the one on the file document
        // and the one on the link document found by key0_.
        assertTrue(oss.updateDownloadTimes(fileId, key0, null, null));
        var file = MongoConfig.getDatabase().getCollection(MyOss.FileList).find(Filters.eq("_id", new ObjectId(fileId))).first();
        assertEquals(1, file.getInteger("download_times_"));
        var link = MongoConfig.getDatabase().getCollection(MyOss.FileLink).find(Filters.eq("key0_", key0)).first();
        assertEquals(1, link.getInteger("download_times_"));
    }
}
