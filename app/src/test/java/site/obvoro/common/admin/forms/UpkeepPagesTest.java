package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The system upkeep pages answer with their content. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UpkeepPagesTest {

    @Autowired
    private TestRestTemplate http;

    private String page(String uri) throws Exception {
        ResponseEntity<String> answer = SignedIn.page(http, uri);
        assertEquals(200, answer.getStatusCode().value(), answer.getBody());
        return answer.getBody();
    }

    @Test
    void initSystem() throws Exception {
        assertTrue(page("TFrmInitSystem").contains("系统初始化操作"));
    }

    @Test
    void dateBak() throws Exception {
        assertTrue(page("TFrmDateBak").contains("按时间范围将系统数据导出备份"));
    }

    @Test
    void sysDataCheck() throws Exception {
        assertTrue(page("TWebSysDataCheck").contains("库存数量回算"));
    }

    @Test
    void webSource() throws Exception {
        assertTrue(page("FrmWebSource").contains("Web数据源管理"));
    }

    @Test
    void queueSwitchAnswersWithTheTime() throws Exception {
        assertTrue(page("queue-switch").matches("(?s).*\"result\":true,\"message\":\"\\d{4}-\\d{2}-\\d{2} .*"));
    }

    @Test
    void taskFailedList() throws Exception {
        assertTrue(page("FrmTaskFailedList").contains("失败原因"));
    }

    @Test
    void softwareUpdateLog() throws Exception {
        assertTrue(page("FrmSoftwareUpdateLog").contains("系统更新日志"));
    }

    @Test
    void versionLogsManage() throws Exception {
        assertTrue(page("FrmVersionLogsManage").contains("系统版本日志管理"));
    }

    @Test
    void bookTerminal() throws Exception {
        assertTrue(page("FrmBookTerminal").contains("电脑名称"));
    }

    @Test
    void authorizeToken() throws Exception {
        assertTrue(page("FrmAuthorizeToken").contains("授权Token"));
    }

    @Test
    void areaInfo() throws Exception {
        assertTrue(page("FrmAreaInfo").contains("区域"));
    }

    @Test
    void panelCacheManage() throws Exception {
        assertTrue(page("FrmPanelCacheManage").contains("缓存KEY"));
    }

    @Test
    void developing() throws Exception {
        assertTrue(page("FrmDeveloping").contains("正在开发中的菜单"));
    }

    @Test
    void browserRecommend() throws Exception {
        assertTrue(page("FrmBrowserRecommend").contains("Google Chrome"));
    }

    @Test
    void it() throws Exception {
        assertTrue(page("It").contains("管理本公司帐套下的人员帐号"));
    }
}
