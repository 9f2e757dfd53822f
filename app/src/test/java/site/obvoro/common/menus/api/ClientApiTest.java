/*
 * Calls the HTTP interfaces under /forms that the desktop client uses with a JSON body, and checks
 * their exact JSON answers and, where something is stored, the database rows. Requests go through
 * TestRestTemplate with a JSON content type. The menu and user-list calls add a session id from
 * SignedIn.token() to the query string. The test that sends none expects a pointer to the sign-in
 * page instead of a result.
 */
package site.obvoro.common.menus.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The interfaces of the desktop client (menus/api): JSON in the request body, JSON back. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ClientApiTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    /**
     * Every post is marked application/json, the content type that carries the client's body.
     */
    private static HttpHeaders json() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return headers;
    }

    private String post(String uri, String json) {
        // Paths are taken relative to /forms/, so the uri may carry a method after a dot and a
        // query string such as ?sid=.
        return http.postForObject("/forms/" + uri, new HttpEntity<>(json, json()), String.class);
    }

    @Test
    void loginAnswersThatTheSystemRuns() {
        assertTrue(http.getForObject("/forms/Login", String.class).startsWith("{\"result\":true,\"message\":\"系统运行正常 "));
    }

    @Test
    void theComputersConfigurationIsSavedFromTheClientsBracketedJson() {
        // The nanoTime remainder keeps the code to at most nine digits after T, e.g.
        // 123456789012345 % 1000000000 = 789012345, giving T789012345, so a run most likely writes
        // a fresh row.
        String user = "T" + (System.nanoTime() % 1000000000L);
        // The body is a one-element JSON array around the usual head object, and the service
        // accepts it in that form.
        String answer = post("Login.saveComputerConfig",
                "[{\"head\":{\"CorpNo_\":\"999001\",\"UserCode_\":\"" + user + "\",\"CPU_\":\"x86\",\"Scale_\":1.25}}]");
        assertEquals("{\"result\":true,\"message\":\"保存成功！\"}", answer);
        Map<String, Object> row = db.queryForMap("SELECT * FROM s_user_computer_info WHERE UserCode_ = ?", user);
        assertEquals("x86", row.get("CPU_"));
        // Scale_ is compared as text so the check does not rest on which Java type the JDBC driver
        // returns for the column.
        assertEquals("1.25", row.get("Scale_").toString());
    }

    @Test
    void theComputersConfigurationWantsAUserAndNoBodyIsRefused() {
        // A head without UserCode_ is refused with a message naming the user account, and an empty
        // body gets its own message about dataIn.
        assertEquals("{\"result\":false,\"message\":\"用户帐号不允许为空\"}",
                post("Login.saveComputerConfig", "{\"head\":{\"CorpNo_\":\"999001\"}}"));
        assertEquals("{\"result\":false,\"message\":\"dataIn 不允许为空\"}", post("Login.saveComputerConfig", ""));
    }

    @Test
    void aMenuRegisteredByTheClientIsDescribedBackAndRegisteredOnce() throws Exception {
        String menu = "FrmT" + System.nanoTime();
        String sid = "?sid=" + SignedIn.token();
        String json = "{\"head\":{\"code\":\"" + menu + "\",\"name\":\"N\",\"platform\":\"general\",\"permission\":\"users\"}}";
        // The same code is posted twice: the first call saves it and the second is refused as an
        // existing menu code.
        assertTrue(post("SystemMenu.appendMenu" + sid, json).contains("\"message\":\"保存成功\""));
        assertTrue(post("SystemMenu.appendMenu" + sid, json).contains("\"message\":\"当前菜单代码已存在\""));
        // Menu info is asked for under the firm's own path, /CORP/, rather than /forms/, with the
        // same session id.
        String info = http.postForObject("/" + SignedIn.CORP + "/SystemMenu.getMenuInfo" + sid,
                new HttpEntity<>("{\"head\":{\"menuCode\":\"" + menu + "\"}}", json()), String.class);
        assertTrue(info.contains("\"code\":\"" + menu + "\"") && info.contains("\"platform\":\"general\""), info);
    }

    @Test
    void withoutSigningInTheClientRegistersNoMenuAndRunsNoStatement() {
        String menu = "FrmT" + System.nanoTime();
        String json = "{\"head\":{\"code\":\"" + menu + "\",\"name\":\"N\",\"platform\":\"general\",\"permission\":\"users\"}}";
        // Without a sid the answer names aui.FrmLogin, and the count shows no s_menus row was
        // written for the code.
        assertTrue(post("SystemMenu.appendMenu", json).contains("aui.FrmLogin"));
        assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM s_menus WHERE Code_ = ?", Integer.class, menu));
        // The SQL statement service answers the same way when no session id is given.
        assertTrue(post("Mssql.select", "{\"head\":{\"sqlText\":\"select * from Dept\"}}").contains("aui.FrmLogin"));
    }

    @Test
    void theFirmsUsersAreListed() throws Exception {
        String answer = post("NetBookInfo?sid=" + SignedIn.token(), "{\"head\":{}}");
        // The signed-in user appears as the array [USER, "admin", false], and the answer ends with
        // the success flag and message.
        assertTrue(answer.contains("[\"" + SignedIn.USER + "\",\"admin\",false]"), answer);
        assertTrue(answer.endsWith("\"result\":true,\"message\":\"查询成功\"}"), answer);
    }
}
