package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The user centre: the signed-in user's own pages, and the password change's refusals. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UserCentreTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    @ParameterizedTest
    @CsvSource({ "My, 个人中心", "TFrmYGTMyAccount, 更改我的资料", "UserInfo, 用户基本资料",
            "FrmModifyPassword, 修改密码", "FrmUserLoginMobile?userCode=99900102, 修改用户登录手机",
            "FrmUserSecretMobile?userCode=99900102, 修改用户密保手机", "FrmCancelAccount, 注销账号",
            "FrmMyContact, 通讯录", "TFrmHardware, 硬件配置", "SelectDeptInfo, 选择部门",
            "TSchViewUserLogs, 查看操作日志", "FrmUserDevice, 我的登录设备", "FrmUserTerminal, 我的终端管理",
            "FrmMyPrinterInfo, 设置我的打印机" })
    void aPageOfTheUserCentreAnswers(String uri, String title) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, uri);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains("<title>1.0.0-" + title + "</title>"), page.getBody());
    }

    @Test
    void theAccountPagesShowTheUsersCodeAndName() throws Exception {
        String page = SignedIn.page(http, "FrmModifyPassword").getBody();
        assertTrue(page.contains("用户代码：" + SignedIn.USER), page);
        assertTrue(page.contains("用户名称：admin"), page);
    }

    @Test
    void aWrongOldPasswordIsRefusedAndTheUserStaysSignedIn() throws Exception {
        String page = SignedIn.page(http,
                "FrmModifyPassword?confirm=update&password=wrong&newpassword=abc123&repassword=abc123").getBody();
        assertTrue(page.contains("原密码输入错误，请重新输入！"), page);
        assertTrue(SignedIn.signIn(SignedIn.USER, "admin").isOk());
    }

    @Test
    void onlyAWebAddressBecomesTheBackLink() throws Exception {
        assertTrue(SignedIn.page(http, "FrmModifyPassword?returnUrl=TFrmYGTMyAccount").getBody()
                .contains("<a href=\"TFrmYGTMyAccount\" title=\"上级页面"));
        assertFalse(SignedIn.page(http, "FrmModifyPassword?returnUrl=javascript:alert(1)").getBody()
                .contains("javascript:alert(1)"));
    }

    @Test
    void aPrintTokenIsAskedForAndListedWithItsRemark() throws Exception {
        String remark = "T" + System.nanoTime();
        SignedIn.page(http, "FrmMyPrinterInfo.appendToken?opera=append&Remark_=" + remark);
        assertTrue(SignedIn.page(http, "FrmMyPrinterInfo").getBody().contains(remark));
    }

    @Test
    void aUsersLoginMobileIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        String user = "T" + System.nanoTime() % 1000000000L;
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_) VALUES ('999001', ?, UUID(), 'mobile', '', 1, 0, 0, 'pw', 0)", user);
        assertTrue(SignedIn.page(http, "FrmUserLoginMobile.sendVerifyCode?mobile=1" + "&userCode=" + user).getBody()
                .contains("新手机号格式错误"));
        assertTrue(SignedIn.page(http, "FrmUserLoginMobile.sendVerifyCode?mobile=" + mobile + "&userCode=" + user)
                .getBody().contains("\"result\":true"));
        String code;
        try (Jedis redis = JedisFactory.getJedis()) {
            code = redis.get(MemoryBuffer.buildObjectKey(FrmUserLoginMobile.class, mobile));
        }
        String submit = "FrmUserLoginMobile?opera=true&userCode=" + user + "&mobile=" + mobile + "&verifyCode=";
        assertTrue(SignedIn.page(http, submit + "x").getBody().contains("验证码无效，请重新获取"));
        SignedIn.page(http, submit + code);
        assertEquals(mobile, db.queryForObject("SELECT Mobile_ FROM s_userinfo WHERE Code_ = ?", String.class, user));
    }

    @Test
    void anAccountsSecretMobileIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        String user = "T" + System.nanoTime() % 1000000000L;
        String account = "A" + System.nanoTime();
        String mobile = "136" + String.format("%08d", System.nanoTime() % 100000000L);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_) VALUES ('999001', ?, ?, 'secret', '', 1, 0, 0, 'pw', 0)", user, account);
        db.update("INSERT INTO s_account (AccountID_, SecretMobile_, Enabled_) VALUES (?, '13900000000', 1)", account);
        assertTrue(SignedIn.page(http, "FrmUserSecretMobile.sendVerifyCode?mobile=" + mobile + "&userCode=" + user)
                .getBody().contains("\"result\":true"));
        String code;
        try (Jedis redis = JedisFactory.getJedis()) {
            code = redis.get(MemoryBuffer.buildObjectKey(FrmUserSecretMobile.class, mobile));
        }
        String submit = "FrmUserSecretMobile?opera=true&userCode=" + user + "&mobile=" + mobile + "&verifyCode=";
        assertTrue(SignedIn.page(http, submit).getBody().contains("验证码不允许为空"));
        SignedIn.page(http, submit + code);
        assertEquals(mobile, db.queryForObject("SELECT SecretMobile_ FROM s_account WHERE AccountID_ = ?", String.class,
                account));
    }

    @Test
    void anUnknownUserCodeIsRefused() throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, "FrmUserLoginMobile?userCode=T" + System.nanoTime());
        assertTrue(page.getBody().contains("用户代码不存在"), page.getBody());
    }
}
