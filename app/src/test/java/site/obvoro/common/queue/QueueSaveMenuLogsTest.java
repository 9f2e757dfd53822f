/*
 * Tests QueueSaveMenuLogs. A menu is inserted whose name holds a quote and a backslash. A run of
 * that menu is appended to the remote queue with a CenterToken. The test then polls s_menu_logs
 * until the log row appears, and checks its text, its user and its count.
 */
package site.obvoro.common.queue;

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
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.queue.data.MenuLogsData;

/** A run of a menu, appended to the queue as FormExecuteTimeThread does, is logged under the menu's name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QueueSaveMenuLogsTest {

    /**
     * Reads the menu tables directly to insert the menu and to fetch the log row.
     */
    @Autowired
    private JdbcTemplate db;
    /**
     * The queue instance is injected from the Spring context rather than created with new.
     */
    @Autowired
    private QueueSaveMenuLogs queue;

    @Test
    void aMenuRunIsLoggedUnderTheMenusName() throws Exception {
        String menu = "FrmT" + System.nanoTime();
        // a name with a quote and a backslash, which the log's SQL must escape
        db.update("INSERT INTO s_menus (Code_, Name_) VALUES (?, ?)", menu, "it's a\\b");
        IHandle handle = SignedIn.handle();

        MenuLogsData data = new MenuLogsData(SignedIn.CORP, SignedIn.USER, menu, "execute", 3);
        // MenuLogsData carries the corp, user, menu code, action "execute" and a count of 3. The
        // log is written after this call returns.
        queue.appendToRemote(handle, new CenterToken(handle), data);

        List<Map<String, Object>> rows = List.of();
        // Waits up to 50 × 200 ms for the log row to appear.
        for (int i = 0; i < 50 && rows.isEmpty(); i++) {
            Thread.sleep(200);
            rows = db.queryForList("SELECT * FROM s_menu_logs WHERE menu_code_ = ?", menu);
        }
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        // The log text is the menu's name, then the menu code and action in parentheses, then a
        // fixed suffix; the quote and backslash must come through unchanged.
        assertEquals("it's a\\b(" + menu + ".execute) 被执行", row.get("log_"));
        assertEquals(SignedIn.USER, row.get("exec_user_"));
        assertEquals(3, ((Number) row.get("times_")).intValue());
    }
}
