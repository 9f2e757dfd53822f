/*
 * Each test opens one settings page through SignedIn.body and checks for a fixed text.
 * TFrmAccountSet2 is opened twice: once with the signed-in user's code and once with an empty
 * userCode, which must give the refusal message.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The settings pages answer with their options. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SettingsPagesTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void vineOptions() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmVineOptions").contains("远程接入授权管理"));
    }

    @Test
    void accountSetOfAUserAndRefusedWithoutOne() throws Exception {
        // The same page shows the user's options when a code is given and refuses when it is
        // empty.
        assertTrue(SignedIn.body(http, "TFrmAccountSet2?userCode=" + SignedIn.USER).contains("隐藏系统历史交易数据"));
        assertTrue(SignedIn.body(http, "TFrmAccountSet2?userCode=").contains("用户代码不允许为空！"));
    }

    @Test
    void tbOptions() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmTBOptions").contains("重置单别"));
    }

    @Test
    void systemCustomField() throws Exception {
        assertTrue(SignedIn.body(http, "FrmSystemCustomField").contains("栏位名称"));
    }

    @Test
    void salaryFuncColDefine() throws Exception {
        assertTrue(SignedIn.body(http, "FrmSalaryFuncColDefine").contains("必填栏位不可修改"));
    }

    @Test
    void acLockedSet() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmACLockedSet").contains("锁账及解锁"));
    }
}
