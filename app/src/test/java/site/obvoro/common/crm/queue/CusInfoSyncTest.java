/*
 * Checks the customer sync queue by what it tells the user. syncNotice registers a sync setting
 * for the customer menu under a fresh sync code, with the signed-in token and user. It sends one
 * queue message for a customer code and polls message_temp for the notice whose subject carries
 * that code. It removes the setting in finally whether or not a notice came.
 */
package site.obvoro.common.crm.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.MessageData;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/**
 * QueueSyncCusInfo: a customer published under a sync code is read from the publishing firm (ErpServer,
 * ApiCusInfo.getCusInfo) and appended here; the user is told how it went. Here the publisher is the firm
 * itself, so the copy meets its own short name.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CusInfoSyncTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private QueueSyncCusInfo queue;

    private String syncNotice(String cusCode) throws Exception {
        IHandle handle = SignedIn.handle();
        String syncCode = "S" + System.nanoTime();
        db.update("INSERT INTO s_menu_sync_set (corp_no_, menu_code_, sync_type_, sync_code_, sync_token_, sync_user_)"
                + " VALUES (?, 'TFrmCusInfo', 0, ?, ?, ?)", SignedIn.CORP, syncCode, SignedIn.token(), SignedIn.USER);
        try {
            // getToLocal builds the queue data from the customer code and sync code. Wrapping it
            // in MessageData lets it be sent with a sleep-until time of now, so it is not held
            // back.
            MessageData message = new MessageData(queue,
                    queue.getToLocal(handle, DataRow.of("Code_", cusCode, "sync_code_", syncCode)).getData());
            AbstractQueue.send(message.setSleepTo(new Datetime()));
            // Polls up to 100 × 200 ms = 20 s. An empty string means no notice came and fails the
            // caller's equality check.
            for (int i = 0; i < 100; i++) {
                List<String> found = db.queryForList("SELECT Content_ FROM message_temp WHERE Subject_=?", String.class,
                        "客户资料同步-" + cusCode);
                if (!found.isEmpty())
                    return found.get(0);
                Thread.sleep(200);
            }
            return "";
        } finally {
            db.update("DELETE FROM s_menu_sync_set WHERE sync_code_=?", syncCode);
        }
    }

    @Test
    void publishedCustomerIsReadFromThePublisherAndAppended() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "Y" + System.nanoTime();
        ServiceSign svr = new ServiceSign("TAppCusInfo.Append").callLocal(handle, DataRow.of("ShortName_", name,
                "Name_", name + " Ltd", "Mobile_", "13800000000", "OutUPLevel_", 0, "Area1_", "广东省"));
        assertTrue(svr.isOk(), svr.message());
        String code = svr.dataOut().head().getString("Code_");
        // The customer was just appended under this firm, so copying it back meets the same short
        // name and reports the duplicate.
        assertEquals(String.format("上游客户 %s 同步失败：客户简称 %s 已经存在, 不允许重复，请知悉！", code, name), syncNotice(code));
    }

    @Test
    void customerThePublisherLacksIsReported() throws Exception {
        String code = "N" + System.nanoTime();
        // A code never appended has no customer at the publisher, so the notice reports it as not
        // found.
        assertEquals(String.format("上游客户 %s 同步失败：未找到上游客户信息%s，请知悉！", code, code), syncNotice(code));
    }
}
