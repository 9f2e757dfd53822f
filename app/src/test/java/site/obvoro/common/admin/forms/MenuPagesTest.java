package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

import org.springframework.jdbc.core.JdbcTemplate;

/** The menu pages answer with their lists; a module's manual is shown by its id. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MenuPagesTest {

    @Autowired
    private TestRestTemplate http;

    @Autowired
    private JdbcTemplate db;

    @Test
    void corpMenu() throws Exception {
        assertTrue(SignedIn.body(http, "FrmCorpMenu").contains("导出菜单XML"));
    }

    @Test
    void orderMenu() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmOrderMenu").contains("模组列表"));
    }

    @Test
    void menusProcApply() throws Exception {
        assertTrue(SignedIn.body(http, "FrmMenusProcApply").contains("查询提交的菜单权限申请记录"));
    }

    @Test
    void menuReport() throws Exception {
        assertTrue(SignedIn.body(http, "qc-report").contains("\"result\":true"));
    }

    @Test
    void searchMenu() throws Exception {
        assertTrue(SignedIn.body(http, "FrmSearchMenu").contains("搜索系统菜单"));
    }

    @Test
    void docMenu() throws Exception {
        assertTrue(SignedIn.body(http, "FrmDocMenu").contains("文档标题"));
    }

    @Test
    void aModulesManualIsShownByItsIdAndAnUnknownOneRefused() throws Exception {
        String module = "M" + System.nanoTime();
        db.update("INSERT INTO t_modulemanual (ModuleID_, DataType_, Title_, Value_, CreateDate_, CreateUser_,"
                + " UpdateDate_, UpdateUser_) VALUES (?, 0, ?, 'text', now(), 'x', now(), 'x')", module, "T" + module);
        assertTrue(SignedIn.body(http, "TFrmModuleManualShow?moduleId=" + module + "&DataType=0").contains("T" + module));
        String refused = SignedIn.page(http, "TFrmModuleManualShow?moduleId=" + module + "X&DataType=0").getBody();
        assertTrue(refused.contains("模组不存在"), refused);
    }
}
