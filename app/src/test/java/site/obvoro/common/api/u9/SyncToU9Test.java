package site.obvoro.common.api.u9;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Documents sent to U9: a sync is recorded as waiting, then the queue records how it went. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SyncToU9Test {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private SyncToU9_Corp sync;

    private Map<String, Object> recordAfterQueue(String tbNo) throws InterruptedException {
        Map<String, Object> row = Map.of();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(200);
            List<Map<String, Object>> rows = db.queryForList("SELECT * FROM t_sync_record WHERE sync_number_ = ?", tbNo);
            if (!rows.isEmpty() && !"0".equals(String.valueOf(rows.get(0).get("sync_state_"))))
                return rows.get(0);
            if (!rows.isEmpty())
                row = rows.get(0);
        }
        return row;
    }

    @Test
    void aReceiptThatIsNotThereIsRecordedAsFailed() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = "AB" + System.nanoTime();
        sync.batchSyncToU9(handle, "AB", List.of(tbNo), 1);
        Map<String, Object> row = recordAfterQueue(tbNo);
        assertEquals("queueSyncToU9AddAB", row.get("sync_class_"));
        assertEquals("找不到单据 " + tbNo + "!", row.get("remark_"), row.toString());
    }
}
