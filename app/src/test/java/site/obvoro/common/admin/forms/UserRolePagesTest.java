/*
 * Checks the user, role, department and sign-in forms of a signed-in user by the text they return.
 * Two tests go beyond a page check: one adds a role through the form, reads its generated code
 * back from userroles and opens that role's edit and menu views. The other inserts a role and a
 * user directly, assigns the role through resetRole, and then checks the stored RoleCode_ and the
 * user count shown in the role list.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The pages of users, roles and their sign-ins answer a signed-in user with their content. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UserRolePagesTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    @Test
    void userRoles() throws Exception {
        assertTrue(SignedIn.body(http, "FrmUserRoles").contains("授权菜单"));
    }

    @Test
    void anAddedRoleIsShownAndItsMenusOpen() throws Exception {
        String name = "N" + SignedIn.digits(9);
        // The page assigns the role code itself, so the code is read back by the unique name
        // within the signed-in corp.
        SignedIn.page(http, "FrmUserRoles.appendRole?opera=append&It_=1&Name_=" + name);
        String code = db.queryForObject("SELECT Code_ FROM userroles WHERE Name_ = ? AND CorpNo_ = ?", String.class, name,
                SignedIn.CORP);
        String view = SignedIn.body(http, "FrmUserRoles.modifyRoleView?roleCode=" + code);
        // The edit view must show the stored name as the value of an input.
        assertTrue(view.contains("value=\"" + name + "\""), view);
        assertTrue(SignedIn.body(http, "FrmUserRoles.setMenu?roleCode=" + code).contains("设置角色授权菜单和收藏菜单"));
    }

    @Test
    void aUserGivenARoleHasItAndTheRoleCountsHim() throws Exception {
        String role = "R" + SignedIn.digits(9), user = "U" + SignedIn.digits(9);
        // A plain role: every flag (It_, RoleType_, System_, Default_, Disable_) is zero.
        db.update("INSERT INTO userroles (CorpNo_, Code_, Name_, It_, RoleType_, System_, Default_, Disable_)"
                + " VALUES (?, ?, ?, 0, 0, 0, 0, 0)", SignedIn.CORP, role, "N" + role);
        // The user starts with an empty RoleCode_ and is enabled and unlocked, so the role can
        // only come from resetRole.
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, SuperUser_)"
                + " VALUES (?, ?, UUID(), ?, '', 1, 0, 0, 'pw', 0)", SignedIn.CORP, user, "N" + user);
        SignedIn.page(http, "FrmUserRoles.resetRole?roleCode=" + role + "&userCodes=" + user);
        assertEquals(role, db.queryForObject("SELECT RoleCode_ FROM s_userinfo WHERE Code_ = ?", String.class, user));
        String list = SignedIn.body(http, "FrmUserRoles?submit=1&SearchText_=" + role);
        // In the role list the count sits inside the link that carries roleCode and roleName; the
        // &amp; is how the HTML escapes the ampersand, and ">1<" is the one user just given the
        // role.
        assertTrue(list.contains("roleCode=" + role + "&amp;roleName=N" + role + "\">1<"), list);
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
