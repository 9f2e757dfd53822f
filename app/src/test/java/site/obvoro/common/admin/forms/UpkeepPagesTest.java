/*
 * Checks that the system upkeep forms answer with their expected text, and that the menu-log queue
 * can be stopped and started over HTTP. Most tests fetch one form through SignedIn.body and look
 * for one phrase in the body. The queue test inserts a menu row, stops the queues, appends a log
 * message, checks that nothing is written, then starts the queues again and waits for the row to
 * appear. The production-equipment test posts an append form and expects the refusal that names
 * the user's account.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.queue.data.MenuLogsData;
import site.obvoro.common.queue.QueueSaveMenuLogs;

/** The system upkeep pages answer with their content. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UpkeepPagesTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;
    /**
     * Queue used to append a menu-log message straight to the remote queue, bypassing any page.
     */
    @Autowired
    private QueueSaveMenuLogs queue;

    @Test
    void initSystem() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmInitSystem").contains("系统初始化操作"));
    }

    @Test
    void dateBak() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmDateBak").contains("按时间范围将系统数据导出备份"));
    }

    @Test
    void sysDataCheck() throws Exception {
        assertTrue(SignedIn.body(http, "TWebSysDataCheck").contains("库存数量回算"));
    }

    @Test
    void webSource() throws Exception {
        assertTrue(SignedIn.body(http, "FrmWebSource").contains("Web数据源管理"));
    }

    @Test
    void queueSwitchAnswersWithTheTime() throws Exception {
        // (?s) lets the dot match line breaks; the body must carry result true and a message that
        // begins with a yyyy-MM-dd date and a space, e.g. "2024-05-01 ...", so any time of day
        // matches.
        assertTrue(SignedIn.body(http, "queue-switch").matches("(?s).*\"result\":true,\"message\":\"\\d{4}-\\d{2}-\\d{2} .*"));
    }

    @Test
    void whileTheQueuesAreStoppedNoMessageIsTakenUntilTheyStartAgain() throws Exception {
        // Nine random digits give each run its own menu code, so the log count below only sees the
        // message this run sends.
        String menu = "FrmT" + SignedIn.digits(9);
        db.update("INSERT INTO s_menus (Code_, Name_) VALUES (?, ?)", menu, "N" + menu);
        IHandle handle = SignedIn.handle();
        // The start request sits in finally so that a failed assertion still restarts the queues;
        // otherwise later tests in the same application would find them stopped.
        try {
            assertTrue(SignedIn.body(http, "queue-switch.close").contains("queue terminated"));
            queue.appendToRemote(handle, new CenterToken(handle), new MenuLogsData(SignedIn.CORP, SignedIn.USER, menu, "execute", 1));
            // Two seconds gives a running consumer time to write the log, so a count of zero shows
            // the message was not taken while stopped.
            Thread.sleep(2000);
            assertEquals(0, logs(menu));
        } finally {
            assertTrue(SignedIn.body(http, "queue-switch.start").contains("queue start"));
        }
        // Polls every 200 ms for at most 50 rounds, about ten seconds, and stops early once a log
        // row exists.
        for (int i = 0; i < 50 && logs(menu) == 0; i++)
            Thread.sleep(200);
        // Exactly one row: the held message is written once after the restart, not dropped and not
        // repeated.
        assertEquals(1, logs(menu));
    }

    /**
     * Counts the s_menu_logs rows for one menu code; count(*) always returns a row, so
     * queryForObject does not fail on zero.
     */
    private int logs(String menu) {
        return db.queryForObject("SELECT count(*) FROM s_menu_logs WHERE menu_code_ = ?", Integer.class, menu);
    }

    @Test
    void taskFailedList() throws Exception {
        assertTrue(SignedIn.body(http, "FrmTaskFailedList").contains("失败原因"));
    }

    @Test
    void softwareUpdateLog() throws Exception {
        assertTrue(SignedIn.body(http, "FrmSoftwareUpdateLog").contains("系统更新日志"));
    }

    @Test
    void versionLogsManage() throws Exception {
        assertTrue(SignedIn.body(http, "FrmVersionLogsManage").contains("系统版本日志管理"));
    }

    @Test
    void bookTerminal() throws Exception {
        assertTrue(SignedIn.body(http, "FrmBookTerminal").contains("电脑名称"));
    }

    @Test
    void authorizeToken() throws Exception {
        assertTrue(SignedIn.body(http, "FrmAuthorizeToken").contains("授权Token"));
    }

    @Test
    void areaInfo() throws Exception {
        assertTrue(SignedIn.body(http, "FrmAreaInfo").contains("区域"));
    }

    @Test
    void panelCacheManage() throws Exception {
        assertTrue(SignedIn.body(http, "FrmPanelCacheManage").contains("缓存KEY"));
    }

    @Test
    void developing() throws Exception {
        assertTrue(SignedIn.body(http, "FrmDeveloping").contains("正在开发中的菜单"));
    }

    @Test
    void browserRecommend() throws Exception {
        assertTrue(SignedIn.body(http, "FrmBrowserRecommend").contains("Google Chrome"));
    }

    @Test
    void it() throws Exception {
        assertTrue(SignedIn.body(http, "It").contains("管理本公司帐套下的人员帐号"));
    }

    @Test
    void setCorp() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmSetCorp").contains("主营商品"));
    }

    @Test
    void systemDataDelete() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmSystemDataDelete").contains("确认执行删除"));
    }

    @Test
    void aDeviceIsRegisteredToProductionLineAccountsOnly() throws Exception {
        assertTrue(SignedIn.body(http, "FrmProductionEquipment").contains("生产线帐号"));
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // opera=1 together with the line, machine, workstation and step codes makes up the append
        // request for the signed-in user.
        form.setAll(Map.of("UserCode_", SignedIn.USER, "MachineCode_", "M1", "LineCode_", "L1", "Workstation_", "W1",
                "StepCode_", "S1", "opera", "1"));
        String answer = http.postForObject("/forms/FrmProductionEquipment.append?sid=" + SignedIn.token(), form,
                String.class);
        // The signed-in user is not a production-line account, so the append must be refused with
        // a message that starts with that user's code.
        assertTrue(answer.contains(SignedIn.USER + " 该帐号不是生产线帐号，无法登记设备"), answer);
    }
}
