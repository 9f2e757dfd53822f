/*
 * Checks the menu pages of a signed-in firm. Several tests only load a page and look for a fixed
 * text. The others insert s_menus, MenuOrder, userroles, useraccess and s_menu_apply rows with
 * codes built from SignedIn.digits, drive the forms over HTTP, and then read the tables back to
 * see what the forms wrote. In the menu-request test the order matters: the menu cache is flushed
 * after the new menu row is inserted and before the request is opened.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.mis.core.Application;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.cache.MenuList;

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
    void aFirmsOwnMenuIsAddedAsItsOwnListedAndRenamed() throws Exception {
        String name = "M" + SignedIn.digits(9);
        // Appends a firm menu under module "it" that runs the "users" page. The next query finds
        // it by name as an active menu with OrderType_ 3, and queryForObject fails unless exactly
        // one row matches.
        SignedIn.page(http, "FrmCorpMenu.append?opera=append&Module_=it&ProcCode_=users&MenuIconType_=0&Name_=" + name);
        String code = db.queryForObject("SELECT Code_ FROM s_menus WHERE Name_ = ? AND OrderType_ = 3 AND Status_ = 1"
                + " AND ProcCode_ = 'users'", String.class, name);
        // Exactly one s_menus_special row ties the firm to the new menu.
        assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM s_menus_special WHERE CorpNo_ = ? AND MenuCode_ = ?", Integer.class,
                SignedIn.CORP, code));
        assertTrue(SignedIn.body(http, "FrmCorpMenu?submit=1&SearchText_=" + name).contains(name));
        // modify renames it to "R" plus the old name, which is then read straight from s_menus.
        SignedIn.page(http, "FrmCorpMenu.modify?opera=modify&code=" + code + "&Module_=it&ProcCode_=users&Name_=R" + name);
        assertEquals("R" + name, db.queryForObject("SELECT Name_ FROM s_menus WHERE Code_ = ?", String.class, code));
    }

    @Test
    void aPricedMenuStaysUnpaidAndUnorderedWhileAFreeOneIsOrdered() throws Exception {
        String n = SignedIn.digits(9), module = "D" + n, priced = "B" + n, free = "F" + n;
        // The parameters run in this order: Code_, Name_, Module_, Level_, OrderType_, Price_.
        // Status_ is always 1 and ProcCode_ is always 'users'.
        String menu = "INSERT INTO s_menus (Code_, Name_, Module_, ProcCode_, Level_, Status_, OrderType_, It_, Price_)"
                + " VALUES (?, ?, ?, 'users', ?, 1, ?, 1, ?)";
        // A level-1 module row with no parent. The priced menu (OrderType_ 2, price 5) and the
        // free menu (OrderType_ 0, price 0) sit under it at level 2.
        db.update(menu, module, "N" + module, "", 1, 0, 0);
        db.update(menu, priced, "N" + priced, module, 2, 2, 5);
        db.update(menu, free, "N" + free, module, 2, 0, 0);
        // Ordering the priced menu leaves it unpaid and not opened. Its details still show the
        // price of 5 per month.
        SignedIn.page(http, "TFrmOrderMenu.orderMenu?code_=" + priced);
        String details = SignedIn.body(http, "TFrmOrderMenu.menuDetails?code_=" + priced);
        assertTrue(details.contains("尚未付款") && details.contains("价格(藤币/月)：5") && details.contains(">未开通<"), details);
        SignedIn.page(http, "TFrmOrderMenu.orderMenu?code_=" + free);
        assertTrue(SignedIn.body(http, "TFrmOrderMenu.menuDetails?code_=" + free).contains(">已开通<"));
        // Only the free menu has a MenuOrder row with Status_ 1. The list holds exactly that one
        // code, so the priced menu has no active order.
        assertEquals(List.of(free), db.queryForList("SELECT MenuCode_ FROM MenuOrder WHERE CorpNo_ = ? AND MenuCode_ IN (?, ?)"
                + " AND Status_ = 1", String.class, SignedIn.CORP, priced, free));
        // The store groups menus under their module's name.
        assertTrue(SignedIn.body(http, "TFrmOrderMenu").contains("<span>N" + module + "</span>"));
    }

    @Test
    void theStoreShowsEachMenusCardWithItsNamePriceAndWhetherItIsOrdered() throws Exception {
        String n = SignedIn.digits(9), module = "D" + n, open = "B" + n, ordered = "C" + n;
        // Same layout as the menus above plus Remark_. The open menu has price 5 and an empty
        // remark. The ordered menu has price 3 and the remark "R" plus its code.
        String menu = "INSERT INTO s_menus (Code_, Name_, Module_, ProcCode_, Level_, Status_, OrderType_, It_, Price_, Remark_)"
                + " VALUES (?, ?, ?, 'users', ?, 1, ?, 1, ?, ?)";
        db.update(menu, module, "N" + module, "", 1, 0, 0, "");
        db.update(menu, open, "N" + open, module, 2, 2, 5, "");
        db.update(menu, ordered, "N" + ordered, module, 2, 2, 3, "R" + ordered);
        // An active order (Status_ 1) for the second menu, so its store card is the one expected
        // to carry the isOrder class.
        db.update("INSERT INTO MenuOrder (CorpNo_, MenuCode_, MenuName_, MenuPrice_, OrderDate_, Status_, Type_, AppUser_, AppDate_,"
                + " UpdateUser_, UpdateDate_) VALUES (?, ?, ?, 3, NOW(), 1, 0, ?, NOW(), ?, NOW())", SignedIn.CORP, ordered,
                "N" + ordered, SignedIn.USER, SignedIn.USER);
        String store = SignedIn.body(http, "TFrmOrderMenu");
        // (?s) lets .* run across lines. The pattern also fixes the order: the open card comes
        // before the ordered card. An empty remark shows the default description text, and the
        // parentheses in the price label are escaped.
        assertTrue(store.matches("(?s).*<div class=\"storeItem \" data-code=\"" + open + "\">.*<label>N" + open
                + "</label>\\s*<span>暂无菜单描述</span>\\s*<span>价格\\(藤币/月\\)：5.*"
                + "<div class=\"storeItem isOrder\" data-code=\"" + ordered + "\">.*<label>N" + ordered
                + "</label>\\s*<span>R" + ordered + "</span>\\s*<span>价格\\(藤币/月\\)：3.*"), store);
    }

    @Test
    void anAgreedMenuRequestGivesTheApplicantHisOwnRoleWithThatMenu() throws Exception {
        String n = SignedIn.digits(9), role = "R" + n, user = "U" + n, menu = "M" + n, tbNo = "MA" + n;
        // A role that can run "P" plus n, and a user who holds that role.
        db.update("INSERT INTO userroles (CorpNo_, Code_, Name_, It_, RoleType_, System_, Default_, Disable_)"
                + " VALUES (?, ?, ?, 0, 0, 0, 0, 0)", SignedIn.CORP, role, "N" + role);
        db.update("INSERT INTO useraccess (RoleCode_, ProcCode_, Execute_) VALUES (?, ?, 1)", role, "P" + n);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, SuperUser_)"
                + " VALUES (?, ?, UUID(), ?, ?, 1, 0, 0, 'pw', 0)", SignedIn.CORP, user, "N" + user, role);
        // The requested menu runs "Q" plus n, a page the role does not grant yet.
        db.update("INSERT INTO s_menus (Code_, Name_, Module_, ProcCode_, Level_, Status_, OrderType_, It_)"
                + " VALUES (?, ?, 'it', ?, 2, 1, 0, 1)", menu, "N" + menu, "Q" + n);
        // Flushing the menu list means the form can find the menu inserted just above.
        Application.getBean(MenuList.class).flush();
        // A pending request (apply_status_ 0) made by the new user for that menu.
        db.update("INSERT INTO s_menu_apply (tb_no_, corp_no_, menu_code_, proc_code_, app_user_, app_date_, execute_,"
                + " apply_status_, version_) VALUES (?, ?, ?, ?, ?, NOW(), 1, 0, 0)", tbNo, SignedIn.CORP, menu, "Q" + n, user);
        String form = SignedIn.body(http, "FrmMenusProcApply.modify?tbNo=" + tbNo);
        assertTrue(form.contains("N" + menu) && form.contains("name=\"agree\""), form);
        // Agrees with execute_ set. The request becomes status 1, with the signed-in user as
        // checker, and the form then shows as a disabled fieldset.
        SignedIn.page(http, "FrmMenusProcApply.modify?tbNo=" + tbNo + "&agree=1&execute_=true");
        assertEquals(Map.of("apply_status_", 1, "check_user_", SignedIn.USER), db.queryForMap(
                "SELECT apply_status_, check_user_ FROM s_menu_apply WHERE tb_no_ = ?", tbNo));
        assertTrue(SignedIn.body(http, "FrmMenusProcApply.modify?tbNo=" + tbNo).contains("<fieldset disabled>"));
        // The applicant now holds a role whose code equals his user code. That role has RoleType_
        // 3, records the old role as StandardRole_, and grants both pages. "P" sorts before "Q",
        // so the expected list is P then Q.
        assertEquals(user, db.queryForObject("SELECT RoleCode_ FROM s_userinfo WHERE Code_ = ?", String.class, user));
        assertEquals(role, db.queryForObject("SELECT StandardRole_ FROM userroles WHERE Code_ = ? AND RoleType_ = 3", String.class,
                user));
        assertEquals(List.of("P" + n, "Q" + n), db.queryForList("SELECT ProcCode_ FROM useraccess WHERE RoleCode_ = ?"
                + " AND Execute_ = 1 ORDER BY ProcCode_", String.class, user));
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
        // The report answers JSON whose result is true.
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
        // A manual of DataType_ 0 for a fresh module id. Asking for the same id with an extra "X"
        // must give the not-found message.
        String module = "M" + System.nanoTime();
        db.update("INSERT INTO t_modulemanual (ModuleID_, DataType_, Title_, Value_, CreateDate_, CreateUser_,"
                + " UpdateDate_, UpdateUser_) VALUES (?, 0, ?, 'text', now(), 'x', now(), 'x')", module, "T" + module);
        assertTrue(SignedIn.body(http, "TFrmModuleManualShow?moduleId=" + module + "&DataType=0").contains("T" + module));
        String refused = SignedIn.page(http, "TFrmModuleManualShow?moduleId=" + module + "X&DataType=0").getBody();
        assertTrue(refused.contains("模组不存在"), refused);
    }
}
