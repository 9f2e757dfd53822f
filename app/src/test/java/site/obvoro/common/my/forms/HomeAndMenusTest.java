/*
 * Covers the signed-in home page and the menu pages. These include redirects to the firm's own
 * path, collecting menus, home-menu toggling, navigation and module menus, menu permission
 * requests, the page shown after sign-in, and a title check for each menu page. Pages whose body
 * is read go through TestRestTemplate via SignedIn's helpers. Where a 302 and its Location header
 * must be seen, get and send use java.net.http instead. Menu and user rows are inserted through
 * JdbcTemplate under nanoTime codes, and MenuList's cache is reset when the program must see a new
 * menu.
 */
package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.ObjectMapper;

import cn.cerc.mis.cache.CacheResetMode;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.cache.MenuList;

/** The home page and the menu pages: the home page sends a user to the firm's own address. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class HomeAndMenusTest {

    @Autowired
    private TestRestTemplate http;
    @LocalServerPort
    private int port;
    @Autowired
    private JdbcTemplate db;
    @Autowired
    private MenuList menus;

    /**
     * Builds an absolute URL carrying the shared token; a uri already ending in "sid=" gets only
     * the token, and any other gets "?sid=" first. A new HttpClient does not follow redirects by
     * default, so the 302 itself reaches the test.
     */
    private HttpResponse<String> get(String uri) throws Exception {
        String url = "http://127.0.0.1:" + port + "/forms/" + uri + (uri.endsWith("sid=") ? "" : "?sid=") + SignedIn.token();
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void theHomePageSendsTheUserToTheFirmsAddress() throws Exception {
        // Both default pages redirect to the path /CORP-obm/FrmDefault.
        for (String uri : new String[] { "WebDefault", "FrmDefault" }) {
            HttpResponse<String> page = get(uri);
            assertEquals(302, page.statusCode(), uri + ": " + page.body());
            String location = page.headers().firstValue("Location").orElse("");
            assertTrue(location.endsWith("/" + SignedIn.CORP + "-obm/FrmDefault"), location);
        }
        // That address answers with the home page itself, titled 首页 and showing 我的常用菜单.
        ResponseEntity<String> home = http.getForEntity("/" + SignedIn.CORP + "-obm/FrmDefault?sid=" + SignedIn.token(),
                String.class);
        assertEquals(200, home.getStatusCode().value(), home.getBody());
        assertTrue(home.getBody().contains("<title>1.0.0-首页</title>") && home.getBody().contains("我的常用菜单"));
    }

    @Test
    void aUserOfOneFirmGoesStraightToItsHomePage() throws Exception {
        // For the shared user, choosing an account answers with a redirect ending in /FrmDefault
        // rather than a page.
        HttpResponse<String> page = get("TFrmChooseAccount");
        assertEquals(302, page.statusCode(), page.body());
        assertTrue(page.headers().firstValue("Location").orElse("").endsWith("/FrmDefault"));
    }

    @Test
    void aMenuIsCollectedAmongTheUsersMenusAndTakenAwayAgain() throws Exception {
        String menu = "FrmT" + System.nanoTime();
        String name = "T" + System.nanoTime();
        // A menu row with only code and name is enough for it to be collected and listed.
        db.update("INSERT INTO s_menus (Code_, Name_) VALUES (?, ?)", menu, name);
        String collect = "TFrmUserMenu.collectMenu?menuCode=" + menu + "&mode=";
        // Append, then cancel: the user's menu page shows the name after the first call and not
        // after the second.
        assertTrue(SignedIn.page(http, collect + "append").getBody().contains("】已收藏成功"));
        assertTrue(SignedIn.page(http, "TFrmUserMenu").getBody().contains(name));
        assertTrue(SignedIn.page(http, collect + "cancel").getBody().contains("】已取消收藏"));
        assertFalse(SignedIn.page(http, "TFrmUserMenu").getBody().contains(name));
        // Without menuCode the collect call is refused with a message saying the menu code may not
        // be empty.
        assertTrue(SignedIn.page(http, "TFrmUserMenu.collectMenu?mode=append").getBody().contains("菜单代码不允许为空"));
    }

    @Test
    void aMenuSetAsAHomeMenuIsSetBackByTheLinkItsAnswerGives() throws Exception {
        String menu = "FrmT" + System.nanoTime();
        String name = "T" + System.nanoTime();
        db.update("INSERT INTO s_menus (Code_, Name_) VALUES (?, ?)", menu, name);
        String set = SignedIn.body(http, "TFrmUserMenu.collectHomeMenu?menuCode=" + menu + "&mode=append");
        assertTrue(set.contains("】已设置首页菜单") && SignedIn.body(http, "TFrmUserMenu").contains(name), set);
        // the star's next click runs the answer's link: the page script's function of an action's name posts to it
        String link = new ObjectMapper().readTree(set).path("url").asText();
        assertEquals("javascript:collectHomeMenu('" + menu + "', 'cancel')", link);
        // The regex turns javascript:fn('code', 'mode') into a page call, e.g.
        // javascript:collectHomeMenu('FrmT1', 'cancel') becomes
        // TFrmUserMenu.collectHomeMenu?menuCode=FrmT1&mode=cancel.
        String call = link.replaceFirst("^javascript:(\\w+)\\('([^']*)', '(\\w+)'\\)$", "TFrmUserMenu.$1?menuCode=$2&mode=$3");
        assertTrue(SignedIn.body(http, call).contains("】已取消首页菜单"));
        assertFalse(SignedIn.body(http, "TFrmUserMenu").contains(name));
    }

    @Test
    void theNavigationListsTheModulesOfTheBuiltPagesAndAModuleItsPages() throws Exception {
        // 导航 lists the modules of the firm's industry's menus, which are made at start from the pages' @Webform
        String nav = SignedIn.body(http, "FrmDefault.selectRole");
        // The navigation links each module to FrmDefault.moduleMenu with its code and shows its
        // name.
        assertTrue(nav.contains("<a href=\"FrmDefault.moduleMenu?module=TOrd\">") && nav.contains("<span>销售管理</span>"), nav);
        // One module's page lists its menus by name and calls appendTodayMenuSummary for each.
        String module = SignedIn.body(http, "FrmDefault.moduleMenu?module=TOrd");
        assertTrue(module.contains("data-name='我的销售订单'") && module.contains("appendTodayMenuSummary(\"FrmMyODOrder\""), module);
        // the form's own script lies beside FrmDefault's class; the page names it by the form's bean id
        assertTrue(module.contains("<script src=\"/frmDefault.js\"></script>")
                && module.contains("collectCommonMenu(this, &#39;TFrmTranOD&#39;"), module);
        // The script the module page names is served from the root path and defines
        // collectCommonMenu with four parameters.
        assertTrue(http.getForObject("/frmDefault.js", String.class).contains("function collectCommonMenu(sender, menuCode, mode, lock)"));
    }

    @Test
    void aRequestForAMenuIsFiledAndCanBeWithdrawn() throws Exception {
        String menu = "FrmT" + System.nanoTime();
        // The menu is inserted with ProcCode_ 'users', so a request for it has something to ask
        // for.
        db.update("INSERT INTO s_menus (Code_, Name_, ProcCode_) VALUES (?, ?, 'users')", menu, "T" + System.nanoTime());
        menus.resetCache(null, CacheResetMode.Update, ""); // as an update of the menus tells every server
        // A code with no menu row is refused, saying the menu does not exist in the system.
        assertTrue(SignedIn.page(http, "FrmMyMenusProcApply.append?menuCode=FrmNone" + System.nanoTime()).getBody()
                .contains("当前申请的菜单不存在于系统！"));
        String form = SignedIn.page(http, "FrmMyMenusProcApply.append?menuCode=" + menu).getBody();
        assertTrue(form.contains("name=\"menu_code_\" value=\"" + menu + "\"") && form.contains("name=\"submit\""), form);
        // The uri ends in "&sid=", so get appends only the token; filing answers with a 302 whose
        // Location carries the new request number.
        HttpResponse<String> filed = get("FrmMyMenusProcApply.append?menuCode=" + menu + "&submit=1&remark_=T&sid=");
        assertEquals(302, filed.statusCode(), filed.body());
        String modify = filed.headers().firstValue("Location").orElse("");
        // Takes everything after "tbNo=", so tbNo must be the last parameter, e.g.
        // ".../FrmMyMenusProcApply.modify?tbNo=MA123" gives "MA123".
        String tbNo = modify.substring(modify.indexOf("tbNo=") + 5);
        assertTrue(SignedIn.page(http, "FrmMyMenusProcApply.modify?tbNo=" + tbNo).getBody()
                .contains("菜单权限申请成功，请耐心等待复核结果。"));
        assertTrue(SignedIn.page(http, "FrmMyMenusProcApply.modify?cancel=1&tbNo=" + tbNo).getBody()
                .contains("菜单权限申请已撤销。"));
        // A withdrawn request is still listed on the request list.
        assertTrue(SignedIn.page(http, "FrmMyMenusProcApply").getBody().contains(tbNo));
    }

    @Test
    void aRequestNumberWithNoRecordIsSaidToBeMissing() throws Exception {
        // A nanoTime number under MA has no row, and the page says the request number does not
        // exist.
        assertTrue(SignedIn.body(http, "FrmMyMenusProcApply.modify?tbNo=MA" + System.nanoTime()).contains("申请单号不存在"));
    }

    @Test
    void thePageAfterSignInIsSavedAndReset() throws Exception {
        // An empty formNo is answered with a prompt for a menu number.
        assertTrue(SignedIn.page(http, "FrmDefaultPage?submit=confirm&formNo=").getBody().contains(">请输入菜单编号<"));
        // a user of its own: the shared user's home page would send every later test there
        String user = "T" + System.nanoTime() % 1000000000L;
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_) VALUES ('999001', ?, UUID(), 'home', '', 1, 0, 0, 'pw', 0)", user);
        // Signs the new user in to get a token of its own, which every later call in this test
        // carries.
        String sid = "sid=" + SignedIn.signIn(user, "pw").head().getString("token");
        db.update("UPDATE accountverify SET Used_=1 WHERE UserCode_=?", user); // its device allowed
        String home = "/" + SignedIn.CORP + "-obm/FrmDefault?" + sid;
        // Saves FrmAbout as the page this user sees after sign-in.
        send("/forms/FrmDefaultPage?submit=confirm&formNo=FrmAbout&" + sid);
        // The home address now redirects to FrmAbout, keeping the same sid.
        assertTrue(send(home).headers().firstValue("Location").orElse("").endsWith("/FrmAbout?" + sid));
        // After the reset, the settings page says the default home page is back, and the home
        // address answers 200 instead of redirecting.
        send("/forms/FrmDefaultPage.reset?" + sid);
        assertTrue(send("/forms/FrmDefaultPage?" + sid).body().contains("已重置为系统默认首页"));
        assertEquals(200, send(home).statusCode());
    }

    /**
     * Like get, but it takes a full path and adds no session id, so the caller supplies the new
     * user's sid.
     */
    private HttpResponse<String> send(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @ParameterizedTest
    @CsvSource({ "FrmDefaultPage, 1.0.0-默认首页设置", "FrmWelcome, 地藤管家", "TFrmUserMenu, 1.0.0-常用菜单设置",
            "FrmUserMenuHobby, 1.0.0-我的菜单", "FrmMenuSyncSet, 1.0.0-菜单资料同步设置",
            "FrmMyMenusProcApply, 1.0.0-系统菜单权限申请列表" })
    void aMenuPageAnswers(String uri, String title) throws Exception {
        // Opens the page as the shared signed-in user; the body is passed as the failure message.
        ResponseEntity<String> page = SignedIn.page(http, uri);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains("<title>" + title + "</title>"), page.getBody());
    }
}
