package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The pages of users, roles and their sign-ins answer a signed-in user with their content. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UserRolePagesTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void userRoles() throws Exception {
        assertTrue(SignedIn.body(http, "FrmUserRoles").contains("授权菜单"));
    }

    @Test
    void roleMenu() throws Exception {
        assertTrue(SignedIn.body(http, "FrmRoleMenu").contains("4个快捷菜单"));
    }

    @Test
    void userDeptSet() throws Exception {
        assertTrue(SignedIn.body(http, "FrmUserDeptSet").contains("设置用户账号挂靠的部门"));
    }

    @Test
    void userDeptPosition() throws Exception {
        assertTrue(SignedIn.body(http, "FrmUserDeptPosition").contains("未查询到用户签核部门"));
    }

    @Test
    void cusResourceAuth() throws Exception {
        assertTrue(SignedIn.body(http, "FrmCusResourceAuth").contains("客户名称"));
    }

    @Test
    void loginUserListsTodaysSignIns() throws Exception {
        assertTrue(SignedIn.body(http, "TSchLoginUser").contains("登录汇总"));
    }

    @Test
    void userLoginSearch() throws Exception {
        assertTrue(SignedIn.body(http, "FrmUserLoginSearch").contains("在线时长"));
    }
}
